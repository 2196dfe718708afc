// Stand-in for the host's Joint: one joint of the published Arm, its type and the position the controller drives it to.
package com.ur.monitor.model;

public class Joint {
    private final JointType jointType;
    private final double targetPosition;

    public Joint(final JointType jointType, final double targetPosition) {
        this.jointType = jointType;
        this.targetPosition = targetPosition;
    }

    public JointType getJointType() {
        return jointType;
    }

    public double getTargetPosition() {
        return targetPosition;
    }
}
