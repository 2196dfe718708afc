// Stand-in for the host's Angle: an angle value, kept in radians and given in degrees or radians.
package com.ur.polyscope.valueobjects;

public final class Angle {
    public enum Unit {
        DEGREES,
        RADIANS
    }

    private final double radians;

    private Angle(final double radians) {
        this.radians = radians;
    }

    public static Angle from(final double value, final Unit unit) {
        return new Angle(unit == Unit.DEGREES ? Math.toRadians(value) : value);
    }

    public double getAs(final Unit unit) {
        return unit == Unit.DEGREES ? Math.toDegrees(radians) : radians;
    }
}
