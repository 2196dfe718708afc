// Stand-in for the host's DecimalFormatFactory: decimal formats with US symbols that round half-even.
package com.ur.lang;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class DecimalFormatFactory {
    private DecimalFormatFactory() {
    }

    public static DecimalFormat createHalfEvenDecimalFormat(final String pattern) {
        final DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_EVEN);
        return format;
    }
}
