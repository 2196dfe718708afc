// Stand-in for the host's LongPressListener: tells a short press from a press held longer than a delay.
package com.ur.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public abstract class LongPressListener extends MouseAdapter {
    private final Timer timer;
    private boolean pressed;
    private boolean longPress;

    protected LongPressListener(final int delayMillis) {
        timer = new Timer(delayMillis, e -> {
            if (pressed) {
                longPress = true;
                onLongPress();
            }
        });
        timer.setRepeats(false);
    }

    /** Called on release when the press was shorter than the delay. */
    public abstract void onShortPress();

    /** Called once when the press has been held for the delay. */
    public abstract void onLongPress();

    @Override
    public void mousePressed(final MouseEvent e) {
        pressed = true;
        longPress = false;
        timer.restart();
    }

    /** Ends the press; the event may be null when a caller ends it itself. */
    @Override
    public void mouseReleased(final MouseEvent e) {
        timer.stop();
        final boolean wasShortPress = pressed && !longPress;
        pressed = false;
        longPress = false;
        if (wasShortPress) {
            onShortPress();
        }
    }
}
