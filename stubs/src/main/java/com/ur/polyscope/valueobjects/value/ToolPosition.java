// Stand-in for the host's ToolPosition: a tool pose {x, y, z, rx, ry, rz} (metres, rotation vector in radians) as a move request target.
package com.ur.polyscope.valueobjects.value;

public final class ToolPosition {
    private final double[] pose;

    public ToolPosition(final double[] pose) {
        this.pose = pose.clone();
    }

    public double[] asArray() {
        return pose.clone();
    }
}
