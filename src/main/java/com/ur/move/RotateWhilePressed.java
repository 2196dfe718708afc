/*
 * Bound to a joint's arrow label: pressing starts turning that joint in the given direction and
 * releasing stops it.
 */
package com.ur.move;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class RotateWhilePressed extends MouseAdapter {

    private final MoveTabRobotModel robotModel;
    private final int jointNumber;
    private final int direction;

    /**
     * @param jointNumber 0 (base) to 5 (wrist 3)
     * @param direction -1 or 1
     */
    RotateWhilePressed(MoveTabRobotModel robotModel, int jointNumber, int direction) {
        this.robotModel = robotModel;
        this.jointNumber = jointNumber;
        this.direction = direction;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        robotModel.jointRotate(jointNumber, direction);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        robotModel.jointStop();
    }
}
