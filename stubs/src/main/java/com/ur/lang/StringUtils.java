// Stand-in for the host's StringUtils: shortens a text to a maximum length, ending it with dots when cut.
package com.ur.lang;

public final class StringUtils {
    private static final String DOTS = "...";

    private StringUtils() {
    }

    /** The text itself when it fits in maxLength characters, else its start plus "..." in maxLength characters; "" for null. */
    public static String safeLimitedSizeStringWithDots(final int maxLength, final String text) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        if (maxLength <= DOTS.length()) {
            return text.substring(0, Math.max(0, maxLength));
        }
        return text.substring(0, maxLength - DOTS.length()) + DOTS;
    }
}
