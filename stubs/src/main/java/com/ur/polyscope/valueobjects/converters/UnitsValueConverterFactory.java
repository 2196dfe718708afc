// Stand-in for the host's UnitsValueConverterFactory: converters that show lengths in millimetres and angles in degrees or radians.
package com.ur.polyscope.valueobjects.converters;

import com.ur.polyscope.valueobjects.Angle;
import com.ur.polyscope.valueobjects.Length;

import java.util.Locale;

public final class UnitsValueConverterFactory {

    private UnitsValueConverterFactory() {
    }

    /** Lengths in millimetres with two decimals. */
    public static ValueConverter<Length> getLengthConverter() {
        return value -> value == null ? "" : String.format(Locale.ROOT, "%.2f", value.getAs(Length.Unit.M) * 1000.0);
    }

    /** Angles in degrees with four decimals. */
    public static ValueConverter<Angle> getAngleConverter() {
        return getAngleConverter(false);
    }

    /** Angles with four decimals, in radians when radians is true, else in degrees. */
    public static ValueConverter<Angle> getAngleConverter(final boolean radians) {
        final Angle.Unit unit = radians ? Angle.Unit.RADIANS : Angle.Unit.DEGREES;
        return value -> value == null ? "" : String.format(Locale.ROOT, "%.4f", value.getAs(unit));
    }
}
