// Stand-in for the host's Length: a length value, kept in metres.
package com.ur.polyscope.valueobjects;

public final class Length {
    public enum Unit {
        M
    }

    private final double metres;

    private Length(final double metres) {
        this.metres = metres;
    }

    public static Length from(final double value, final Unit unit) {
        return new Length(value);
    }

    public double getAs(final Unit unit) {
        return metres;
    }
}
