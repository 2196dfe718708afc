// Stand-in for the host's Units: unit texts and the millimetre to metre conversion.
package com.ur.swing.units;

public final class Units {
    private static final Text TEXT = new Text();

    private Units() {
    }

    public static Text getText() {
        return TEXT;
    }

    /** A length in millimetres, in metres. */
    public static double convert_to_m(final double millimetres) {
        return millimetres / 1000.0;
    }

    /** The unit texts. */
    public static final class Text {
        private Text() {
        }

        public String unitDegrees() {
            return "°";
        }

        public String revolutions() {
            return " rev";
        }
    }
}
