// Stand-in for the host's PrimitiveUtils: clamping and number parsing.
package com.ur.lang;

public final class PrimitiveUtils {
    private PrimitiveUtils() {
    }

    /** The value limited to [minimum, maximum]. */
    public static int between(final int value, final int minimum, final int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /** Parses a decimal number (surrounding blanks ignored); NumberFormatException when it is none. */
    public static double parseDouble(final String text) {
        if (text == null) {
            throw new NumberFormatException("null");
        }
        return Double.parseDouble(text.trim());
    }
}
