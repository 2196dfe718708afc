// Stand-in for the host's RotationRepresentationFactory: the four rotation representations a rotation combo box offers.
package com.ur.polyscope.internaltcp.rotation;

import com.ur.polyscope.internaltcp.rotation.RotationRepresentation.RotationType;

import java.util.Arrays;
import java.util.List;

public final class RotationRepresentationFactory {

    private RotationRepresentationFactory() {
    }

    /** Rotation vector in radians first (the default), then in degrees, then RPY in degrees and in radians. */
    public static List<RotationRepresentation> createAll() {
        return Arrays.asList(
                new RotationRepresentation(RotationType.VECTOR_RADIANS, "Rotation Vector [rad]"),
                new RotationRepresentation(RotationType.VECTOR_DEGREES, "Rotation Vector [deg]"),
                new RotationRepresentation(RotationType.ANGLES_DEGREES, "RPY [deg]"),
                new RotationRepresentation(RotationType.ANGLES_RADIANS, "RPY [rad]"));
    }
}
