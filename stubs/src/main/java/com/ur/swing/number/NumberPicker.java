// Stand-in for the host's NumberPicker: a small keypad that writes the entered number into a text field.
package com.ur.swing.number;

import com.ur.swing.CloseListener;
import com.ur.swing.CompletedListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class NumberPicker {
    private static volatile NumberPicker openKeypad;

    private final JTextField textField;
    private final boolean allowNegative;
    private final List<CompletedListener> completedListeners = new CopyOnWriteArrayList<>();
    private final List<CloseListener> closeListeners = new CopyOnWriteArrayList<>();
    private NumberField.Mode mode;
    private JDialog dialog;

    /** The keypad edits textField's value; allowNegative offers a minus key. */
    public NumberPicker(final JTextField textField, final boolean allowNegative) {
        this.textField = textField;
        this.allowNegative = allowNegative;
    }

    /** DECIMAL offers a decimal point key. */
    public void setMode(final NumberField.Mode mode) {
        this.mode = mode;
    }

    public void addCompletedListener(final CompletedListener listener) {
        completedListeners.add(listener);
    }

    public void addCloseListener(final CloseListener listener) {
        closeListeners.add(listener);
    }

    /** Opens the keypad next to the given component (on screen only where a display exists). */
    public void showKeypad(final Component anchor) {
        openKeypad = this;
        if (!GraphicsEnvironment.isHeadless()) {
            dialog = createDialog(anchor);
            dialog.setVisible(true);
        }
    }

    /** The keypad that is open now, or null; lets callers without a display drive it. */
    public static NumberPicker getOpenKeypad() {
        return openKeypad;
    }

    /** What the user does by typing text and pressing OK: writes it into the field, applies it and closes. */
    public void enter(final String text) {
        textField.setText(text);
        for (final CompletedListener listener : completedListeners) {
            listener.requestApply();
        }
        close();
    }

    private void close() {
        if (openKeypad == this) {
            openKeypad = null;
        }
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
        for (final CloseListener listener : closeListeners) {
            listener.onClose();
        }
    }

    private JDialog createDialog(final Component anchor) {
        final JDialog keypad = new JDialog(SwingUtilities.getWindowAncestor(anchor));
        keypad.setTitle("Keypad");
        final JTextField display = new JTextField(textField.getText());
        display.setHorizontalAlignment(JTextField.RIGHT);
        display.selectAll();
        final JPanel keys = new JPanel(new GridLayout(0, 3));
        for (final String key : new String[] {"7", "8", "9", "4", "5", "6", "1", "2", "3", "0"}) {
            keys.add(typingKey(key, display));
        }
        keys.add(mode == NumberField.Mode.DECIMAL ? typingKey(".", display) : new JPanel());
        keys.add(allowNegative ? typingKey("-", display) : new JPanel());
        final JButton backspace = new JButton("Del");
        backspace.addActionListener(e -> {
            final String text = display.getText();
            display.setText(text.isEmpty() ? text : text.substring(0, text.length() - 1));
        });
        final JButton ok = new JButton("OK");
        ok.addActionListener(e -> enter(display.getText()));
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close());
        keys.add(backspace);
        keys.add(cancel);
        keys.add(ok);
        keypad.setLayout(new BorderLayout());
        keypad.add(display, BorderLayout.NORTH);
        keypad.add(keys, BorderLayout.CENTER);
        keypad.pack();
        keypad.setLocationRelativeTo(anchor);
        return keypad;
    }

    private static JButton typingKey(final String key, final JTextField display) {
        final JButton button = new JButton(key);
        button.setFocusable(false);
        button.addActionListener(e -> display.replaceSelection(key));
        return button;
    }
}
