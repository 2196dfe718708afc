/*
 * Handles move requests: it checks that the robot can be moved, stops the running program and then
 * picks how to reach the target. A target that is near is moved to at once and reported complete.
 * Otherwise a pose with or without a qNear hint is solved by inverse kinematics, or a joint
 * configuration is validated. The result is handed to AutoMoveTab on a new thread through
 * FlipManager. Errors reach the request's callback on the Swing event thread.
 */
package com.ur.move.automove.requestmove;

import com.ur.monitor.model.Arm;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.MoveRequestImpl;
import com.ur.move.automove.AlreadyAtPositionCallback;
import com.ur.move.automove.AutoMoveTab;
import com.ur.polyscope.move.MoveRequest;
import com.ur.polyscope.move.MoveRequestErrorType;
import com.ur.polyscope.move.RobotMovement;
import com.ur.polyscope.valueobjects.value.JointConfiguration;
import com.ur.swing.FlipManager;
import com.ur.swing.FlipManagerProvider;
import com.ur.swing.SwingUtil;

import javax.inject.Inject;
import javax.inject.Provider;

public class RobotMovementImpl implements RobotMovement {

    private final ValidateMove movementValidation;
    private MoveRobot moveRobot;
    private final Provider<FlipManager> fmProvider;
    private final AlreadyAtPositionCallback alreadyAtPositionCallback;

    @Inject
    public RobotMovementImpl(
            ValidateMove movementValidation,
            MoveRobot moveRobot,
            FlipManagerProvider flipManagerProvider,
            AlreadyAtPositionCallback alreadyAtPositionCallback) {
        this.movementValidation = movementValidation;
        this.moveRobot = moveRobot;
        this.fmProvider = flipManagerProvider;
        this.alreadyAtPositionCallback = alreadyAtPositionCallback;
    }

    @Override
    public void moveTo(MoveRequest moveRequest) {
        // When robotNotRunning holds, the request is cancelled before any program is stopped or
        // move is sent.
        if (movementValidation.robotNotRunning()) {
            moveRequest.getCallback().onCancel();
            return;
        }

        // From here on the program is stopped for every request, including ones later rejected
        // with an error.
        moveRobot.stopProgram();

        Arm robotArm = movementValidation.currentArm();

        // A near target is moved to directly without the auto-move tab, and onComplete fires at
        // once without waiting for the motion. An exact match also shows the already-at-position
        // dialog after onComplete.
        if (movementValidation.isNearTarget(moveRequest, robotArm)) {
            if (movementValidation.isAlreadyAtTarget(moveRequest, robotArm)) {
                moveRobot.moveRobotToTarget(moveRequest);
                moveRequest.getCallback().onComplete();
                alreadyAtPositionCallback.call();
            } else {
                moveRobot.moveRobotToTarget(moveRequest);
                moveRequest.getCallback().onComplete();
            }
            return;
        }

        // Checked in this order: pose with qNear, then pose only, then joint configuration. A
        // request matching none of them gets no callback at all.
        if(movementValidation.hasPoseAndQNear(moveRequest)) {
            moveRobotUsingPoseAndQNear(moveRequest, robotArm);
            return;
        }

        if(movementValidation.hasPoseOnly(moveRequest)) {
            moveRobotUsingPose(moveRequest, robotArm);
            return;
        }

        if (movementValidation.hasJointConfiguration(moveRequest)) {
            moveRobotUsingJointConfiguration(moveRequest);
        }
    }

    private void moveRobotUsingJointConfiguration(MoveRequest moveRequest) {
        if (movementValidation.validJointConfiguration(moveRequest)) {
            doSwitchToAutoMoveTab(moveRequest);
        } else {
            invokeLaterOnError(moveRequest, MoveRequestErrorType.INVALID_JOINT_POSITIONS);
        }
    }

    private void doSwitchToAutoMoveTab(MoveRequest moveRequest) {
        FlipManager fm = fmProvider.get();
        // The card switch runs on a new thread, so moveTo returns before the tab is shown; the
        // request travels to the tab as an argument.
        Thread t = new Thread(() -> fm.stackCurrentCardAndSwitchTo(AutoMoveTab.class, moveRequest));
        t.start();
    }

    protected void invokeLaterOnError(MoveRequest moveRequest, MoveRequestErrorType moveRequestErrorType) {
        // Queued onto the Swing event thread instead of calling onError on the caller's thread.
        SwingUtil.invokeLater(() -> moveRequest.getCallback().onError(moveRequestErrorType));
    }

    private void moveRobotUsingPoseAndQNear(MoveRequest moveRequest, Arm robotArm) {
        // The request's joint configuration serves only as the qNear hint for inverse kinematics,
        // not as the target.
        JointPositionVector qNear = new JointPositionVector(moveRequest.getTargetJointConfiguration().asArray());
        switchToAutoMoveUsingPose(moveRequest, robotArm.getActualJointsPosition(), qNear);
    }

    private void moveRobotUsingPose(MoveRequest moveRequest, Arm robotArm) {
        // With no hint given, the current joints serve as both the start and the
        // inverse-kinematics hint.
        switchToAutoMoveUsingPose(moveRequest, robotArm.getActualJointsPosition(), robotArm.getActualJointsPosition());
    }

    private void switchToAutoMoveUsingPose(MoveRequest moveRequest, JointPositionVector currentPosition, JointPositionVector qNear) {
        JointPositionVector qTargetComputed = movementValidation.getInverseKinematics(moveRequest, qNear);
        // A null inverse-kinematics result is reported as an unreachable pose.
        if (qTargetComputed == null) {
            invokeLaterOnError(moveRequest, MoveRequestErrorType.UNREACHABLE_POSE);
        } else {
            // If a linear move works, the tab receives a pose-only request with the original
            // speed; otherwise it receives the computed joints with no pose and no speed, so a
            // joint move is used.
            if (movementValidation.isReachableByMoveL(moveRequest, currentPosition, qTargetComputed)) {
                doSwitchToAutoMoveTab(
                        new MoveRequestImpl(
                                null,
                                moveRequest.getTargetPose(),
                                moveRequest.getCallback(),
                                moveRequest.getSpeed().orElse(null)
                        )
                );
            } else {
                doSwitchToAutoMoveTab(
                        new MoveRequestImpl(
                                new JointConfiguration(qTargetComputed.getJoints()),
                                null,
                                moveRequest.getCallback()
                        )
                );
            }
        }
    }
}
