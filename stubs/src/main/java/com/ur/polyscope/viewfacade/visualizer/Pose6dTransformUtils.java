// Stand-in for the host's Pose6dTransformUtils: pose math (distance between poses, pose to Java 3D transform and back).
package com.ur.polyscope.viewfacade.visualizer;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public final class Pose6dTransformUtils {

    private Pose6dTransformUtils() {
    }

    /**
     * Distance in metres between the positions plus the angle in radians of the rotation that turns
     * one orientation into the other.
     */
    public static double aggregatedDistanceTo(final Pose6d a, final Pose6d b) {
        return a.getPos().distance(b.getPos()) + rotationAngleBetween(a, b);
    }

    /** The pose as a rigid transform: rotation from the rotation vector, translation from the position. */
    public static Transform3D getTransform3D(final Pose6d pose) {
        final Matrix3d rotation = new Matrix3d();
        final Vector3d rotationVector = new Vector3d(pose.getRot());
        final double angle = rotationVector.length();
        if (angle < 1e-12) {
            rotation.setIdentity();
        } else {
            rotation.set(new AxisAngle4d(rotationVector.x / angle, rotationVector.y / angle, rotationVector.z / angle,
                    angle));
        }
        return new Transform3D(rotation, new Vector3d(pose.getPos()), 1.0);
    }

    /** The translation of a transform. */
    public static Vector3d getPos(final Transform3D transform) {
        final Vector3d position = new Vector3d();
        transform.get(position);
        return position;
    }

    private static double rotationAngleBetween(final Pose6d a, final Pose6d b) {
        final double[] qa = quaternion(a);
        final double[] qb = quaternion(b);
        // relative rotation conj(qa) * qb
        final double w = qa[0] * qb[0] + qa[1] * qb[1] + qa[2] * qb[2] + qa[3] * qb[3];
        final double x = qa[0] * qb[1] - qa[1] * qb[0] - qa[2] * qb[3] + qa[3] * qb[2];
        final double y = qa[0] * qb[2] + qa[1] * qb[3] - qa[2] * qb[0] - qa[3] * qb[1];
        final double z = qa[0] * qb[3] - qa[1] * qb[2] + qa[2] * qb[1] - qa[3] * qb[0];
        return 2.0 * Math.atan2(Math.sqrt(x * x + y * y + z * z), Math.abs(w));
    }

    /** Unit quaternion {w, x, y, z} of the pose's rotation vector. */
    private static double[] quaternion(final Pose6d pose) {
        final double rx = pose.getRX();
        final double ry = pose.getRY();
        final double rz = pose.getRZ();
        final double angle = Math.sqrt(rx * rx + ry * ry + rz * rz);
        if (angle < 1e-12) {
            return new double[] {1.0, 0.0, 0.0, 0.0};
        }
        final double s = Math.sin(angle / 2.0) / angle;
        return new double[] {Math.cos(angle / 2.0), rx * s, ry * s, rz * s};
    }
}
