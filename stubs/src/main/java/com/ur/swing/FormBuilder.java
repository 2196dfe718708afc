// Stand-in for the host's FormBuilder: lays labels and components out in rows on a GridBagLayout.
package com.ur.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormBuilder {
    public enum PanelConstraints {
        INDENT,
        SPAN_COLUMNS,
        SPAN_4_COLUMNS,
        SPAN_2_ROWS
    }

    private static final int INDENT_WIDTH = 20;

    private final JPanel panel = new JPanel(new GridBagLayout());
    private int row;
    private int column;

    public FormBuilder label(final String text, final PanelConstraints... constraints) {
        return component(new JLabel(text), constraints);
    }

    public FormBuilder componentWithLabel(final String text, final JComponent component) {
        return label(text).component(component);
    }

    /** Places the component in the next column of the current row. */
    public FormBuilder component(final JComponent component, final PanelConstraints... constraints) {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);
        for (final PanelConstraints constraint : constraints) {
            switch (constraint) {
                case INDENT:
                    c.insets = new Insets(2, 2 + INDENT_WIDTH, 2, 2);
                    break;
                case SPAN_COLUMNS:
                    c.gridwidth = GridBagConstraints.REMAINDER;
                    break;
                case SPAN_4_COLUMNS:
                    c.gridwidth = 4;
                    break;
                case SPAN_2_ROWS:
                    c.gridheight = 2;
                    break;
                default:
                    break;
            }
        }
        panel.add(component, c);
        column += c.gridwidth == GridBagConstraints.REMAINDER ? 1 : c.gridwidth;
        return this;
    }

    /** Ends the current row; the next component starts a new row. */
    public FormBuilder end() {
        row++;
        column = 0;
        return this;
    }

    /** The host gives the listed columns one common width; this stand-in leaves sizing to the layout. */
    public FormBuilder groupColumns(final int... groupColumns) {
        return this;
    }

    public JPanel getPanel() {
        return panel;
    }
}
