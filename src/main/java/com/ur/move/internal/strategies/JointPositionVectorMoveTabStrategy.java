/*
 * The Move tab entered with a joint position: the position is shown as the target of the joint
 * indicators and on the canvas, and OK writes the robot's current joints into it.
 */
package com.ur.move.internal.strategies;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;

public class JointPositionVectorMoveTabStrategy extends TargetMoveTabStrategy {

    @Override
    public boolean useStrategy(Object argument) {
        return argument instanceof JointPositionVector;
    }

    @Override
    public void setPosition(Object argument, RobotState rs) {
        ((JointPositionVector) argument).set(rs.jointPosition);
    }

    /**
     * The position itself, or null while it is undefined (a position not yet taught has no target).
     */
    @Override
    public JointPositionVector getShadowJPV(Object argument) {
        final JointPositionVector position = (JointPositionVector) argument;
        return position.isUndefined() ? null : position;
    }
}
