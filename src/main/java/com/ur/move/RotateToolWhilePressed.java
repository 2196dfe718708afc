/*
 * Bound to a tool rotation label: pressing sends a speedl that turns the tool about the direction's
 * axis of the selected feature, turned into base coordinates; releasing stops the tool.
 */
package com.ur.move;

import com.ur.polyscope.controllerinterface.ControllerInterface;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class RotateToolWhilePressed extends MouseAdapter {

    /** Angular tool speed of a rotation jog, in rad/s. */
    private static final double SPEED = 0.3;

    private final MoveTabRobotModel robotModel;
    private final TCPDirection direction;
    private final ControllerInterface controllerInterface;

    RotateToolWhilePressed(MoveTabRobotModel robotModel, TCPDirection direction,
            ControllerInterface controllerInterface) {
        this.robotModel = robotModel;
        this.direction = direction;
        this.controllerInterface = controllerInterface;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        TranslateToolWhilePressed.sendToolSpeed(robotModel, direction, controllerInterface, SPEED);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        robotModel.linearStop();
    }
}
