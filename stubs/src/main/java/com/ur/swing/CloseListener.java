// Stand-in for the host's CloseListener: told when a keypad closes.
package com.ur.swing;

public interface CloseListener {
    void onClose();
}
