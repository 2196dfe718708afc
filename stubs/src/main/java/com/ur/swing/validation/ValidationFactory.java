// Stand-in for the host's ValidationFactory: makes the validation strategies the plug-in asks for.
package com.ur.swing.validation;

public final class ValidationFactory {
    private ValidationFactory() {
    }

    /** Valid when the text is a number from minimum to maximum (inclusive); else the given message. */
    public static ValidationStrategy getRangeValidator(final double minimum, final double maximum, final String message) {
        return text -> {
            try {
                final double value = Double.parseDouble(text.trim());
                return value >= minimum && value <= maximum ? null : message;
            } catch (final NumberFormatException e) {
                return message;
            }
        };
    }
}
