// Stand-in for the host's LabelUtils: turns a label into an icon button.
package com.ur.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;

public final class LabelUtils {
    private LabelUtils() {
    }

    /** Shows icon, shows selectedIcon while the label is pressed, and adds action as a mouse listener. */
    public static void bindIconButton(final JLabel label, final Icon icon, final Icon selectedIcon,
            final MouseListener action) {
        label.setIcon(icon);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                label.setIcon(selectedIcon);
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                label.setIcon(icon);
            }
        });
        label.addMouseListener(action);
    }
}
