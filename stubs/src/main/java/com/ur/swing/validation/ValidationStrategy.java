// Stand-in for the host's ValidationStrategy: checks a field's text and gives the error message, or null when valid.
package com.ur.swing.validation;

public interface ValidationStrategy {
    ValidationStrategy ALWAYS_VALID = text -> null;

    /** Null when the text is valid, else the message to show. */
    String validate(String text);
}
