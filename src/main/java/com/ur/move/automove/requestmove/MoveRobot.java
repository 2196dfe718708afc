/*
 * Sends a single bare move line to the controller with no def wrapper: movel for a request that
 * has a pose, and movej otherwise. It also stops the running program through
 * ProgramUiControl.
 */
package com.ur.move.automove.requestmove;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.automove.RobotMoveSpeedConverter;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.move.MoveRequest;
import com.ur.polyscope.viewfacade.program.ProgramUiControl;

import javax.inject.Inject;

class MoveRobot {

    private final ControllerInterface controllerInterface;
    private final ProgramUiControl programUiControl;
    private final RobotMoveSpeedConverter robotMoveSpeedConverter;

    @Inject
    public MoveRobot(ControllerInterface controllerInterface, ProgramUiControl programUiControl) {
        this.controllerInterface = controllerInterface;
        this.programUiControl = programUiControl;
        this.robotMoveSpeedConverter = new RobotMoveSpeedConverter();
    }

    public void moveRobotToTarget(MoveRequest moveRequest) {
        // A request with a pose takes the movel branch, its joint configuration being then only
        // a qNear hint. The else branch therefore needs a non-null joint configuration.
        if (hasPose(moveRequest)) {
            // Rebuilt as a Pose6d from the request's array, and its toString is what goes into the
            // script.
            Pose6d targetPose = new Pose6d(moveRequest.getTargetPose().asArray());
            double toolSpeedForPose = getToolSpeedForPose(moveRequest);
            StringBuilder sb = new StringBuilder();
            sb.append("movel(");
            sb.append(targetPose.toString());
            sb.append(", a=0.1");
            sb.append(", v=").append(toolSpeedForPose).append(")");
            sb.append("\n");
            controllerInterface.runScript(sb.toString());
        } else {
            JointPositionVector targetJpv = new JointPositionVector(moveRequest.getTargetJointConfiguration().asArray());
            StringBuilder sb = new StringBuilder();
            sb.append("movej(");
            sb.append(targetJpv.toString());
            // The joint move uses fixed a=0.3 and v=0.1, while the linear move uses a=0.1 and the
            // converted speed.
            sb.append(", a=0.3, v=0.1)");
            sb.append("\n");
            controllerInterface.runScript(sb.toString());
        }
    }

    private boolean hasPose(MoveRequest moveRequest) {
        return moveRequest.getTargetPose() != null;
    }

    public void stopProgram() {
        programUiControl.stopProgram();
    }

    private double getToolSpeedForPose(MoveRequest moveRequest) {
        // An absent speed is passed as null, which the converter maps to the 0.1 default.
        return robotMoveSpeedConverter.getToolSpeedInControllerFormat(moveRequest.getSpeed().orElse(null));
    }

}
