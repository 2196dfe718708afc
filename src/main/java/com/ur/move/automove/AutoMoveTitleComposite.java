/*
 * An Auto Move tab argument with its own subtitle: the tab moves to target (a joint position or any
 * other target it accepts) and names the target with title instead of the default "new position".
 */
package com.ur.move.automove;

public class AutoMoveTitleComposite {
    final Object target;
    final String title;

    public AutoMoveTitleComposite(Object target, String title) {
        this.target = target;
        this.title = title;
    }
}
