/*
 * The Move tab entered with a joint position: the position is shown as the target of the joint
 * indicators and on the canvas, and OK writes the robot's current joints into it.
 */
package com.ur.move.internal.strategies;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.JointPaintStrategy;
import com.ur.move.MoveTabPanel;
import com.ur.move.MoveTabPointStrategy;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;

public class JointPositionVectorMoveTabStrategy implements MoveTabPointStrategy {

    @Override
    public boolean useStrategy(Object argument) {
        return argument instanceof JointPositionVector;
    }

    @Override
    public void setPosition(Object argument, RobotState rs) {
        ((JointPositionVector) argument).set(rs.jointPosition);
    }

    @Override
    public void onEnter(Object argument, JointPaintStrategy jointStrategy, MoveTabPanel moveTab) {
        final JointPositionVector shadow = getShadowJPV(argument);
        if (shadow != null) {
            jointStrategy.setTargetPositions(shadow);
        } else {
            jointStrategy.hideTargetPositions();
        }
        moveTab.showOkCancelPanel();
    }

    @Override
    public void onExit() {
        // Nothing to do
    }

    /**
     * The position itself, or null while it is undefined (a position not yet taught has no target).
     */
    @Override
    public JointPositionVector getShadowJPV(Object argument) {
        final JointPositionVector position = (JointPositionVector) argument;
        return position.isUndefined() ? null : position;
    }

    @Override
    public boolean hasVisualComponent() {
        return false;
    }

    @Override
    public J3DComponent getComponent() {
        return null;
    }
}
