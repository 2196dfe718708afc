/*
 * The Move tab entered with a tool pose: the joints that reach the pose from the current joints
 * are shown as the target, and OK writes the robot's current tool pose into the pose.
 */
package com.ur.move.internal.strategies;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;

import javax.inject.Inject;

public class Pose6dMoveTabStrategy extends TargetMoveTabStrategy {
    private final InverseKinematicProviderExt inverseKinematicProviderExt;

    @Inject
    public Pose6dMoveTabStrategy(InverseKinematicProviderExt inverseKinematicProviderExt) {
        this.inverseKinematicProviderExt = inverseKinematicProviderExt;
    }

    @Override
    public boolean useStrategy(Object argument) {
        return argument instanceof Pose6d;
    }

    @Override
    public void setPosition(Object argument, RobotState rs) {
        ((Pose6d) argument).set(rs.tool);
    }

    /**
     * The joints that reach the pose nearest the robot's current joints, or null where the pose
     * cannot be reached.
     */
    @Override
    public JointPositionVector getShadowJPV(Object argument) {
        return inverseKinematicProviderExt.getInverseKinematics((Pose6d) argument,
                RobotState.getLatestRobotState().jointPosition);
    }
}
