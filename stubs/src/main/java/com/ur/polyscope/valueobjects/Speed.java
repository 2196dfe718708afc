// Stand-in for the host's Speed: a tool speed, kept in SI units (metres per second).
package com.ur.polyscope.valueobjects;

public final class Speed {
    public enum Unit {
        SI
    }

    private final double metresPerSecond;

    private Speed(final double metresPerSecond) {
        this.metresPerSecond = metresPerSecond;
    }

    public static Speed from(final double value, final Unit unit) {
        return new Speed(value);
    }

    public double getIn(final Unit unit) {
        return metresPerSecond;
    }
}
