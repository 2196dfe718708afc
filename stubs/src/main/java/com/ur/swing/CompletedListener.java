// Stand-in for the host's CompletedListener: told when a keypad's value is to be applied.
package com.ur.swing;

public interface CompletedListener {
    void requestApply();

    /** Base for listeners that override only what they need. */
    class Template implements CompletedListener {
        @Override
        public void requestApply() {
        }
    }
}
