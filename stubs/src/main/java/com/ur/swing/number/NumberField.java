// Stand-in for the host's NumberField: a text field showing a length or angle; a tap opens the keypad on it.
package com.ur.swing.number;

import com.ur.polyscope.valueobjects.Angle;
import com.ur.polyscope.valueobjects.Length;
import com.ur.polyscope.valueobjects.converters.ValueConverter;
import com.ur.swing.CompletedListener;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

public class NumberField extends JTextField {
    public enum Mode {
        DECIMAL
    }

    private ValueConverter<?> valueConverter;
    private ValidationStrategy errorValidationStrategy = ValidationStrategy.ALWAYS_VALID;
    private final Color normalForeground = getForeground();

    public NumberField(final ValueConverter<?> valueConverter) {
        this.valueConverter = valueConverter;
        setHorizontalAlignment(JTextField.RIGHT);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                openKeypad();
            }
        });
    }

    public Mode getMode() {
        return Mode.DECIMAL;
    }

    public void setValueConverter(final ValueConverter<?> valueConverter) {
        this.valueConverter = valueConverter;
    }

    /** Shows the length as the value converter writes it (the converter must be a length converter). */
    public void setValue(final Length value) {
        display(value);
    }

    /** Shows the angle as the value converter writes it (the converter must be an angle converter). */
    public void setValue(final Angle value) {
        display(value);
    }

    public void setErrorValidationStrategy(final ValidationStrategy errorValidationStrategy) {
        this.errorValidationStrategy = errorValidationStrategy;
        showValidity();
    }

    @SuppressWarnings("unchecked")
    private <T> void display(final T value) {
        setText(((ValueConverter<T>) valueConverter).toText(value));
        showValidity();
    }

    private void showValidity() {
        final String error = errorValidationStrategy.validate(getText());
        setForeground(error == null ? normalForeground : Color.RED);
        setToolTipText(error);
    }

    /** Opens the keypad on this field; the entered value is written here and reported to the action listeners. */
    private void openKeypad() {
        final NumberPicker picker = new NumberPicker(this, true);
        picker.setMode(getMode());
        picker.addCompletedListener(new CompletedListener.Template() {
            @Override
            public void requestApply() {
                postActionEvent();
            }
        });
        picker.showKeypad(this);
    }
}
