// Stand-in for the host's NumberFieldUtils: binds validation to a number text field.
package com.ur.swing.number;

import com.ur.swing.BindingRegistration;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class NumberFieldUtils {
    private NumberFieldUtils() {
    }

    /** Marks the field red (error) or orange (warning) with the message as tooltip while its text fails a strategy. */
    public static BindingRegistration bindValidator(final JTextField field, final ValidationStrategy errorStrategy,
            final ValidationStrategy warningStrategy) {
        final Color normal = field.getForeground();
        final Runnable check = () -> {
            final String error = errorStrategy.validate(field.getText());
            final String warning = error == null ? warningStrategy.validate(field.getText()) : null;
            field.setForeground(error != null ? Color.RED : warning != null ? Color.ORANGE : normal);
            field.setToolTipText(error != null ? error : warning);
        };
        final DocumentListener listener = new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                check.run();
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                check.run();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                check.run();
            }
        };
        field.getDocument().addDocumentListener(listener);
        check.run();
        return new BindingRegistration(() -> {
            field.getDocument().removeDocumentListener(listener);
            field.setForeground(normal);
            field.setToolTipText(null);
        });
    }
}
