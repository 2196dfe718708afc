// Stand-in for the host's JointPositionVector: six joint angles in radians, undefined until set.
package com.ur.monitor.model;

import java.util.Arrays;

public class JointPositionVector {
    private final double[] joints = new double[6];
    private boolean undefined = true;

    public JointPositionVector() {
    }

    /** Takes the six joint angles (radians), base first. */
    public JointPositionVector(final double[] joints) {
        System.arraycopy(joints, 0, this.joints, 0, 6);
        undefined = false;
    }

    /** Copies the other vector; null makes this one undefined. */
    public void set(final JointPositionVector other) {
        if (other == null) {
            Arrays.fill(joints, 0.0);
            undefined = true;
        } else {
            System.arraycopy(other.joints, 0, joints, 0, 6);
            undefined = other.undefined;
        }
    }

    public boolean isUndefined() {
        return undefined;
    }

    public double getJoint(final int jointNumber) {
        return joints[jointNumber];
    }

    public double getJoint(final JointType jointType) {
        return joints[jointType.getJointNumber()];
    }

    /** Setting a joint makes the vector defined. */
    public void setJoint(final JointType jointType, final double value) {
        joints[jointType.getJointNumber()] = value;
        undefined = false;
    }

    /** A copy of the six angles. */
    public double[] getJoints() {
        return joints.clone();
    }

    /** True when both are defined and no joint differs by more than epsilon. */
    public boolean epsilonEquals(final JointPositionVector other, final double epsilon) {
        if (other == null || undefined || other.undefined) {
            return false;
        }
        for (int i = 0; i < joints.length; i++) {
            if (Math.abs(joints[i] - other.joints[i]) > epsilon) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JointPositionVector)) {
            return false;
        }
        final JointPositionVector other = (JointPositionVector) o;
        return undefined == other.undefined && Arrays.equals(joints, other.joints);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(joints) + (undefined ? 1 : 0);
    }

    @Override
    public String toString() {
        return "[" + joints[0] + ", " + joints[1] + ", " + joints[2] + ", " + joints[3] + ", " + joints[4] + ", "
                + joints[5] + "]";
    }
}
