/*
 * Text field helpers for fields that are refreshed on every robot state update.
 */
package com.ur.move.internal;

import java.util.Objects;

import javax.swing.JTextField;

public final class TextFieldUtils {

    private TextFieldUtils() {
    }

    /**
     * Sets the text only when it differs, so an unchanged value neither repaints the field nor
     * fires document events.
     */
    public static void setText(JTextField textField, String text) {
        if (!Objects.equals(textField.getText(), text)) {
            textField.setText(text);
        }
    }
}
