// Stand-in for the host's RotationRepresentation: shows an orientation as a rotation vector or as roll-pitch-yaw, in radians or degrees, and converts between them.
package com.ur.polyscope.internaltcp.rotation;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

/**
 * Values are three numbers in this representation's unit: the rotation vector (axis times angle)
 * or roll, pitch, yaw about the fixed X, Y, Z axes (R = Rz(yaw) Ry(pitch) Rx(roll)).
 */
public class RotationRepresentation {

    public enum RotationType {
        VECTOR_RADIANS,
        VECTOR_DEGREES,
        ANGLES_DEGREES,
        ANGLES_RADIANS
    }

    private static final double EPS = 1e-12;

    private final RotationType rotationType;
    private final String name;
    private final Vector3d values = new Vector3d();

    RotationRepresentation(final RotationType rotationType, final String name) {
        this.rotationType = rotationType;
        this.name = name;
    }

    public RotationType getRotationType() {
        return rotationType;
    }

    /** The values of a rotation vector (radians) in this representation. */
    public Vector3d computeRotation(final Tuple3d rotationVector) {
        if (isVector()) {
            return toUnit(new Vector3d(rotationVector));
        }
        return computeRotation(matrixOfRotationVector(new Vector3d(rotationVector)));
    }

    /** The values of a rotation matrix in this representation. */
    public Vector3d computeRotation(final Matrix3d rotation) {
        final Vector3d radians = isVector() ? rotationVectorOf(rotation) : rpyOf(rotation);
        return toUnit(radians);
    }

    public void setValues(final Vector3d newValues) {
        values.set(newValues);
    }

    /** A copy of the current values. */
    public Vector3d getValues() {
        return new Vector3d(values);
    }

    /** The rotation matrix of the current values. */
    public Matrix3d getRotationMatrix() {
        return matrixOf(values);
    }

    /** The rotation vector (radians) of values given in this representation. */
    public Point3d getRotationVector(final Vector3d valuesInThisRepresentation) {
        if (isVector()) {
            return new Point3d(toRadians(valuesInThisRepresentation));
        }
        return new Point3d(rotationVectorOf(matrixOf(valuesInThisRepresentation)));
    }

    /** Forgets the current values (back to no rotation). */
    public void resetState() {
        values.set(0.0, 0.0, 0.0);
    }

    @Override
    public String toString() {
        return name;
    }

    private boolean isVector() {
        return rotationType == RotationType.VECTOR_RADIANS || rotationType == RotationType.VECTOR_DEGREES;
    }

    private boolean isDegrees() {
        return rotationType == RotationType.VECTOR_DEGREES || rotationType == RotationType.ANGLES_DEGREES;
    }

    private Vector3d toUnit(final Vector3d radians) {
        if (isDegrees()) {
            return new Vector3d(Math.toDegrees(radians.x), Math.toDegrees(radians.y), Math.toDegrees(radians.z));
        }
        return radians;
    }

    private Vector3d toRadians(final Vector3d inUnit) {
        if (isDegrees()) {
            return new Vector3d(Math.toRadians(inUnit.x), Math.toRadians(inUnit.y), Math.toRadians(inUnit.z));
        }
        return new Vector3d(inUnit);
    }

    private Matrix3d matrixOf(final Vector3d valuesInThisRepresentation) {
        final Vector3d radians = toRadians(valuesInThisRepresentation);
        return isVector() ? matrixOfRotationVector(radians) : matrixOfRpy(radians);
    }

    private static Matrix3d matrixOfRotationVector(final Vector3d rotationVector) {
        final Matrix3d m = new Matrix3d();
        final double angle = rotationVector.length();
        if (angle < EPS) {
            m.setIdentity();
        } else {
            m.set(new AxisAngle4d(rotationVector.x / angle, rotationVector.y / angle, rotationVector.z / angle, angle));
        }
        return m;
    }

    private static Matrix3d matrixOfRpy(final Vector3d rpy) {
        final double cr = Math.cos(rpy.x);
        final double sr = Math.sin(rpy.x);
        final double cp = Math.cos(rpy.y);
        final double sp = Math.sin(rpy.y);
        final double cy = Math.cos(rpy.z);
        final double sy = Math.sin(rpy.z);
        return new Matrix3d(
                cy * cp, cy * sp * sr - sy * cr, cy * sp * cr + sy * sr,
                sy * cp, sy * sp * sr + cy * cr, sy * sp * cr - cy * sr,
                -sp, cp * sr, cp * cr);
    }

    private static Vector3d rpyOf(final Matrix3d m) {
        final double cosPitch = Math.sqrt(m.m00 * m.m00 + m.m10 * m.m10);
        final double pitch = Math.atan2(-m.m20, cosPitch);
        if (cosPitch > 1e-9) {
            return new Vector3d(Math.atan2(m.m21, m.m22), pitch, Math.atan2(m.m10, m.m00));
        }
        // pitch at +-90 degrees: roll and yaw turn about the same axis, so yaw is taken as 0
        return new Vector3d(Math.atan2(-m.m12, m.m11), pitch, 0.0);
    }

    /** Rotation vector with angle in [0, pi], through the matrix's unit quaternion. */
    private static Vector3d rotationVectorOf(final Matrix3d m) {
        final double trace = m.m00 + m.m11 + m.m22;
        double w;
        double x;
        double y;
        double z;
        if (trace > 0) {
            final double s = Math.sqrt(trace + 1.0) * 2.0;
            w = 0.25 * s;
            x = (m.m21 - m.m12) / s;
            y = (m.m02 - m.m20) / s;
            z = (m.m10 - m.m01) / s;
        } else if (m.m00 > m.m11 && m.m00 > m.m22) {
            final double s = Math.sqrt(1.0 + m.m00 - m.m11 - m.m22) * 2.0;
            w = (m.m21 - m.m12) / s;
            x = 0.25 * s;
            y = (m.m01 + m.m10) / s;
            z = (m.m02 + m.m20) / s;
        } else if (m.m11 > m.m22) {
            final double s = Math.sqrt(1.0 + m.m11 - m.m00 - m.m22) * 2.0;
            w = (m.m02 - m.m20) / s;
            x = (m.m01 + m.m10) / s;
            y = 0.25 * s;
            z = (m.m12 + m.m21) / s;
        } else {
            final double s = Math.sqrt(1.0 + m.m22 - m.m00 - m.m11) * 2.0;
            w = (m.m10 - m.m01) / s;
            x = (m.m02 + m.m20) / s;
            y = (m.m12 + m.m21) / s;
            z = 0.25 * s;
        }
        if (w < 0) {
            w = -w;
            x = -x;
            y = -y;
            z = -z;
        }
        final double sinHalf = Math.sqrt(x * x + y * y + z * z);
        if (sinHalf < EPS) {
            return new Vector3d();
        }
        final double angle = 2.0 * Math.atan2(sinHalf, w);
        return new Vector3d(x / sinHalf * angle, y / sinHalf * angle, z / sinHalf * angle);
    }
}
