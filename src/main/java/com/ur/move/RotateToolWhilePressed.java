/*
 * Bound to a tool rotation label: pressing sends a speedl that turns the tool about the direction's
 * axis of the selected feature, turned into base coordinates; releasing stops the tool.
 */
package com.ur.move;

import com.ur.polyscope.controllerinterface.ControllerInterface;

public class RotateToolWhilePressed extends TranslateToolWhilePressed {

    /** Angular tool speed of a rotation jog, in rad/s. */
    private static final double SPEED = 0.3;

    RotateToolWhilePressed(MoveTabRobotModel robotModel, TCPDirection direction,
            ControllerInterface controllerInterface) {
        super(robotModel, direction, controllerInterface, SPEED);
    }
}
