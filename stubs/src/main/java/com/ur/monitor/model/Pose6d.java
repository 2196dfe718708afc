// Stand-in for the host's Pose6d: a tool pose, position x, y, z in metres and a rotation vector rx, ry, rz (axis times angle, radians).
package com.ur.monitor.model;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

public class Pose6d {
    private final Point3d pos = new Point3d();
    private final Point3d rot = new Point3d();

    public Pose6d() {
    }

    public Pose6d(final double x, final double y, final double z, final double rx, final double ry, final double rz) {
        pos.set(x, y, z);
        rot.set(rx, ry, rz);
    }

    /** Takes {x, y, z, rx, ry, rz}. */
    public Pose6d(final double[] pose) {
        this(pose[0], pose[1], pose[2], pose[3], pose[4], pose[5]);
    }

    public Pose6d(final Pose6d other) {
        set(other);
    }

    public void set(final Pose6d other) {
        pos.set(other.pos);
        rot.set(other.rot);
    }

    /** The position itself (not a copy): changing it changes the pose. */
    public Point3d getPos() {
        return pos;
    }

    /** The rotation vector itself (not a copy): changing it changes the pose. */
    public Point3d getRot() {
        return rot;
    }

    public void setPos(final Tuple3d position) {
        pos.set(position);
    }

    public void setRot(final Tuple3d rotationVector) {
        rot.set(rotationVector);
    }

    public double getX() {
        return pos.x;
    }

    public double getY() {
        return pos.y;
    }

    public double getZ() {
        return pos.z;
    }

    public double getRX() {
        return rot.x;
    }

    public double getRY() {
        return rot.y;
    }

    public double getRZ() {
        return rot.z;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pose6d)) {
            return false;
        }
        final Pose6d other = (Pose6d) o;
        return pos.equals(other.pos) && rot.equals(other.rot);
    }

    @Override
    public int hashCode() {
        return 31 * pos.hashCode() + rot.hashCode();
    }

    @Override
    public String toString() {
        return "p[" + pos.x + ", " + pos.y + ", " + pos.z + ", " + rot.x + ", " + rot.y + ", " + rot.z + "]";
    }
}
