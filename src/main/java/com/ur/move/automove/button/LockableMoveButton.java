/*
 * A JButton whose enabled state can be frozen: while locked it stays disabled and setEnabled calls
 * are ignored.
 */
package com.ur.move.automove.button;

import javax.swing.JButton;

public class LockableMoveButton extends JButton {

    private boolean locked;

    @Override
    public void setEnabled(boolean enabled) {
        if(!locked) {
            super.setEnabled(enabled);
        }
    }

    public void lockEnablement() {
        locked = true;
        super.setEnabled(false);
    }

    public void unlockEnablement() {
        // Unlocking does not re-enable the button; a later setEnabled(true) is needed.
        locked = false;
    }
}
