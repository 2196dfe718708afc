/*
 * Answers the checks that decide whether a requested move is needed or possible. It compares the
 * arm's current position with a MoveRequest target, once in tool (TCP) pose space and once in
 * joint space, using forward and inverse kinematics from KinematicsController to fill in whichever
 * side the request leaves out. It also exposes the request-shape tests (pose only, pose plus
 * joints, joints), inverse kinematics and MoveL reachability, the current Arm from the injected
 * recipe, and joint-configuration validation.
 */
package com.ur.move.automove.requestmove;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.Joint;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.requirements.RunningRobotRequirement;
import com.ur.move.KinematicsController;
import com.ur.polyscope.move.MoveRequest;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.util.logging.Log;

import javax.inject.Inject;
import javax.inject.Provider;

class ValidateMove {
    /**
     * Each pair is a threshold for one check: the DIST values bound the aggregated pose distance
     * and the RAD values bound the per-vector joint comparison. The AT pair is far tighter than
     * the NEAR pair.
     */
    private static final double AT_TARGET_DIST = 1e-5;
    private static final double NEAR_TARGET_DIST = 0.005;
    private static final double AT_TARGET_RAD = 1e-4;
    private static final double NEAR_TARGET_RAD = 0.005;

    private RunningRobotRequirement runningRobotRequirement;
    private KinematicsController kinematicsController;
    private Provider<Arm> armProvider;
    private JointConfigurationValidator jointConfigurationValidator;

    @Inject
    public ValidateMove(RunningRobotRequirement runningRobotRequirement, KinematicsController kinematicsController,
            @Source(Arm.class) Recipe<Arm> recipeArm, JointConfigurationValidator jointConfigurationValidator) {
        this.runningRobotRequirement = runningRobotRequirement;
        this.kinematicsController = kinematicsController;
        // Keeps the recipe's provider rather than one Arm value, so each currentArm() call asks
        // the provider again.
        this.armProvider = recipeArm.lastProvider();
        this.jointConfigurationValidator = jointConfigurationValidator;
    }

    public boolean robotNotRunning() {
        // Inverts the requirement check, so true means the requirement was not met.
        return !runningRobotRequirement.checkAndNotify();
    }

    public boolean isNearTarget(MoveRequest moveRequest, Arm arm) {
        return isEpsilonFromTarget(moveRequest, arm, NEAR_TARGET_DIST, NEAR_TARGET_RAD);
    }

    public boolean isAlreadyAtTarget(MoveRequest moveRequest, Arm arm) {
        return isEpsilonFromTarget(moveRequest, arm, AT_TARGET_DIST, AT_TARGET_RAD);
    }

    /**
     * Builds both a target pose and target joint vector, then requires the current position to be
     * within the given epsilons in both spaces. A missing side of the request is derived: joints
     * by inverse kinematics from the pose, or pose by forward kinematics from the joints.
     */
    private boolean isEpsilonFromTarget(MoveRequest moveRequest, Arm arm, double poseEpsilon, double jointEpsilon) {
        // The current joints feed both the current TCP pose and, in the pose-only branch, the
        // inverse-kinematics seed.
        JointPositionVector currentJPV = getCurrentJPV(arm);
        Pose6d currentPose = kinematicsController.getTCPPose(currentJPV);

        Pose6d targetPose;
        JointPositionVector targetJPV;

        // When the request carries both, its joints are used as given rather than recomputed, so a
        // different IK solution for the same pose cannot cause a mismatch.
        if (hasPoseAndQNear(moveRequest)) {
            targetPose = new Pose6d(moveRequest.getTargetPose().asArray());
            targetJPV = new JointPositionVector(moveRequest.getTargetJointConfiguration().asArray());
        } else if (hasPoseOnly(moveRequest)) {
            targetPose = new Pose6d(moveRequest.getTargetPose().asArray());
            // Seeding inverse kinematics with the current joints picks the solution closest to
            // where the arm is now.
            targetJPV = kinematicsController.getInverseKinematics(targetPose, currentJPV);
        } else {
            targetJPV = new JointPositionVector(moveRequest.getTargetJointConfiguration().asArray());
            targetPose = kinematicsController.getTCPPose(targetJPV);
        }

        // A null from any kinematics call is logged and reported as not within range, so the
        // caller treats the target as not reached.
        if (currentPose == null || targetPose == null || targetJPV == null) {
            Log.error("Failed to query via HMC call");
            return false;
        }

        // Both tests must pass, for example a pose distance of 0.003 passes the near check (0.003
        // < 0.005) but fails the at-target check (0.003 is not below 1e-5).
        return isEpsilonThereByPose6d(targetPose, currentPose, poseEpsilon)
                && isEpsilonThereByJPV(targetJPV, currentJPV, jointEpsilon);
    }

    private JointPositionVector getCurrentJPV(Arm arm) {
        JointPositionVector result = new JointPositionVector();
        for (Joint joint : arm.getJoints()) {
            // The vector is built from each joint's target position, not a measured position.
            result.setJoint(joint.getJointType(), joint.getTargetPosition());
        }
        return result;
    }

    private boolean isEpsilonThereByPose6d(Pose6d targetPose, Pose6d currentPose, double epsilon) {
        // Strict comparison: a distance exactly equal to epsilon counts as not there.
        return Pose6dTransformUtils.aggregatedDistanceTo(currentPose, targetPose) < epsilon;
    }

    private boolean isEpsilonThereByJPV(JointPositionVector targetPosition, JointPositionVector currentPosition, double epsilon) {
        return currentPosition.epsilonEquals(targetPosition, epsilon);
    }

    public boolean hasPoseOnly(MoveRequest moveRequest) {
        return moveRequest.getTargetPose() != null && moveRequest.getTargetJointConfiguration() == null;
    }

    public boolean hasPoseAndQNear(MoveRequest moveRequest) {
        return moveRequest.getTargetPose() != null && moveRequest.getTargetJointConfiguration() != null;
    }

    public boolean hasJointConfiguration(MoveRequest moveRequest) {
        return moveRequest.getTargetJointConfiguration() != null;
    }

    public JointPositionVector getInverseKinematics(MoveRequest moveRequest, JointPositionVector qNear) {
        return kinematicsController.getInverseKinematics(new Pose6d(moveRequest.getTargetPose().asArray()), qNear);
    }

    public boolean isReachableByMoveL(MoveRequest moveRequest, JointPositionVector currentPosition,
            JointPositionVector qTargetComputed) {
        return kinematicsController.canBeReachedByMoveL(new Pose6d(moveRequest.getTargetPose().asArray()), currentPosition,
                qTargetComputed);
    }

    public Arm currentArm() {
        return armProvider.get();
    }

    public boolean validJointConfiguration(MoveRequest moveRequest) {
        return jointConfigurationValidator.isValid(moveRequest.getTargetJointConfiguration());
    }
}
