// Stand-in for the host's WidgetFactory: makes plain buttons and number fields.
package com.ur.swing;

import com.ur.polyscope.valueobjects.converters.ValueConverter;
import com.ur.swing.number.NumberField;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;

public class WidgetFactory {
    public JButton createButton(final Action action) {
        return new JButton(action);
    }

    public NumberField createNumberField(final ActionListener listener, final ValueConverter<?> valueConverter) {
        final NumberField field = new NumberField(valueConverter);
        field.addActionListener(listener);
        return field;
    }
}
