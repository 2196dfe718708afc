/*
 * An Auto Move tab argument with its own subtitle: the tab moves to o (a joint position or any
 * other target it accepts) and names the target with title instead of the default "new position".
 */
package com.ur.move.automove;

public class AutoMoveTitleComposite {
    final Object o;
    final String title;

    public AutoMoveTitleComposite(Object o, String title) {
        this.o = o;
        this.title = title;
    }
}
