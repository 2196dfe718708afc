// Stand-in for the host's EqualsUtil: null-safe equality helpers.
package com.ur.lang;

import java.util.Objects;

public final class EqualsUtil {
    private EqualsUtil() {
    }

    public static boolean equals(final Object first, final Object second) {
        return Objects.equals(first, second);
    }

    /** True when the value equals any of the candidates. */
    @SafeVarargs
    public static <T> boolean equalsOneOf(final T value, final T... candidates) {
        for (final T candidate : candidates) {
            if (Objects.equals(value, candidate)) {
                return true;
            }
        }
        return false;
    }
}
