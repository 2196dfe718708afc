// Stand-in helper for the host's feature frames: turns a Transform3D back into a Pose6d (position and rotation vector) and composes frames.
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.internaltcp.rotation.RotationRepresentation;
import com.ur.polyscope.internaltcp.rotation.RotationRepresentationFactory;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

final class FrameMath {

    /** The rotation vector in radians, as the host's rotation combo box shows it first. */
    private static final RotationRepresentation ROTATION_VECTOR = RotationRepresentationFactory.createAll().get(0);

    private FrameMath() {
    }

    static Pose6d toPose(Transform3D transform) {
        final Matrix3d rotation = new Matrix3d();
        transform.getRotationScale(rotation);
        final Vector3d rotationVector = ROTATION_VECTOR.computeRotation(rotation);
        final Vector3d position = Pose6dTransformUtils.getPos(transform);
        return new Pose6d(position.x, position.y, position.z, rotationVector.x, rotationVector.y, rotationVector.z);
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
