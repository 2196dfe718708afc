// Stand-in for the host's JointConfiguration: six joint angles (radians) as a move request target.
package com.ur.polyscope.valueobjects.value;

public final class JointConfiguration {
    private final double[] joints;

    public JointConfiguration(final double[] joints) {
        this.joints = joints.clone();
    }

    public double[] asArray() {
        return joints.clone();
    }
}
