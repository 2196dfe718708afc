// Stand-in helper for the host's feature frames: turns a Transform3D back into a Pose6d (position and rotation vector) and composes frames.
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;

final class FrameMath {

    private static final double EPSILON = 1e-12;

    private FrameMath() {
    }

    /** The rotation comes back as a rotation vector of length at most pi, through a quaternion taken from the largest diagonal term (exact near pi). */
    static Pose6d toPose(Transform3D transform) {
        final Matrix4d m = new Matrix4d();
        transform.get(m);
        final double trace = m.m00 + m.m11 + m.m22;
        final double w;
        final double x;
        final double y;
        final double z;
        if (trace > m.m00 && trace > m.m11 && trace > m.m22) {
            final double s = 2.0 * Math.sqrt(1.0 + trace);
            w = 0.25 * s;
            x = (m.m21 - m.m12) / s;
            y = (m.m02 - m.m20) / s;
            z = (m.m10 - m.m01) / s;
        } else if (m.m00 >= m.m11 && m.m00 >= m.m22) {
            final double s = 2.0 * Math.sqrt(1.0 + m.m00 - m.m11 - m.m22);
            w = (m.m21 - m.m12) / s;
            x = 0.25 * s;
            y = (m.m01 + m.m10) / s;
            z = (m.m02 + m.m20) / s;
        } else if (m.m11 >= m.m22) {
            final double s = 2.0 * Math.sqrt(1.0 + m.m11 - m.m00 - m.m22);
            w = (m.m02 - m.m20) / s;
            x = (m.m01 + m.m10) / s;
            y = 0.25 * s;
            z = (m.m12 + m.m21) / s;
        } else {
            final double s = 2.0 * Math.sqrt(1.0 + m.m22 - m.m00 - m.m11);
            w = (m.m10 - m.m01) / s;
            x = (m.m02 + m.m20) / s;
            y = (m.m12 + m.m21) / s;
            z = 0.25 * s;
        }
        final double sine = Math.sqrt(x * x + y * y + z * z);
        double rx = 0.0;
        double ry = 0.0;
        double rz = 0.0;
        if (sine > EPSILON) {
            double angle = 2.0 * Math.atan2(sine, w);
            if (angle > Math.PI) {
                angle -= 2.0 * Math.PI;
            }
            rx = x / sine * angle;
            ry = y / sine * angle;
            rz = z / sine * angle;
        }
        return new Pose6d(m.m03, m.m13, m.m23, rx, ry, rz);
    }

    /** frame * pose: a pose given in the frame, expressed in the frame's parent (base) coordinates. */
    static Pose6d compose(Pose6d frame, Pose6d pose) {
        final Transform3D result = Pose6dTransformUtils.getTransform3D(frame);
        result.mul(Pose6dTransformUtils.getTransform3D(pose));
        return toPose(result);
    }

    /** inverse(frame) * pose: a pose given in base coordinates, expressed in the frame. */
    static Pose6d relativeTo(Pose6d frame, Pose6d pose) {
        final Transform3D result = Pose6dTransformUtils.getTransform3D(frame);
        result.invert();
        result.mul(Pose6dTransformUtils.getTransform3D(pose));
        return toPose(result);
    }
}
