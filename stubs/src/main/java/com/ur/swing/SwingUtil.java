// Stand-in for the host's SwingUtil: runs work on the Swing event thread.
package com.ur.swing;

import javax.swing.SwingUtilities;

public final class SwingUtil {
    private SwingUtil() {
    }

    public static void invokeLater(final Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
