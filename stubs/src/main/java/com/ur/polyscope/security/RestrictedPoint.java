// Stand-in for the host's RestrictedPoint: names a restricted point and the level it has while no one restricts it.
package com.ur.polyscope.security;

/**
 * A point whose level is an enum; a constant with a higher ordinal is more restrictive.
 */
public class RestrictedPoint<T extends Enum<T>> {
    private final String name;
    private final T defaultLevel;

    public RestrictedPoint(final String name, final T defaultLevel) {
        this.name = name;
        this.defaultLevel = defaultLevel;
    }

    public T getDefaultLevel() {
        return defaultLevel;
    }

    @Override
    public String toString() {
        return name;
    }
}
