/*
 * The twelve tool jog directions of the Move tab. Each carries its unit axis in the frame of the
 * selected feature: the translations move along it (Z- DOWN, Z+ UP, X- BACKWARD, X+ FORWARD,
 * Y- LEFT, Y+ RIGHT) and the rotations turn about it, the sign giving the sense of rotation.
 */
package com.ur.move;

public enum TCPDirection {
    UP(false, 0, 0, 1),
    DOWN(false, 0, 0, -1),
    LEFT(false, 0, -1, 0),
    RIGHT(false, 0, 1, 0),
    FORWARD(false, 1, 0, 0),
    BACKWARD(false, -1, 0, 0),
    RXPLUS(true, 1, 0, 0),
    RXMINUS(true, -1, 0, 0),
    RYPLUS(true, 0, 1, 0),
    RYMINUS(true, 0, -1, 0),
    RZPLUS(true, 0, 0, 1),
    RZMINUS(true, 0, 0, -1);

    private final boolean rotation;
    private final double x;
    private final double y;
    private final double z;

    TCPDirection(boolean rotation, double x, double y, double z) {
        this.rotation = rotation;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * True for the RX, RY and RZ directions, which turn the tool instead of moving it.
     */
    public boolean isRotation() {
        return rotation;
    }

    /**
     * The unit axis in the feature frame, as {x, y, z}; a new array on every call.
     */
    public double[] getAxis() {
        return new double[] {x, y, z};
    }
}
