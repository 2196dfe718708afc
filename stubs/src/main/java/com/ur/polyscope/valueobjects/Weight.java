// Stand-in for the host's Weight: a mass in kilograms, compared by value.
package com.ur.polyscope.valueobjects;

public final class Weight {
    public static final Weight ZERO = ofKilograms(0.0);

    private final double kilograms;

    private Weight(final double kilograms) {
        this.kilograms = kilograms;
    }

    public static Weight ofKilograms(final double kilograms) {
        return new Weight(kilograms);
    }

    public double getKilograms() {
        return kilograms;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Weight && Double.compare(((Weight) o).kilograms, kilograms) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(kilograms);
    }
}
