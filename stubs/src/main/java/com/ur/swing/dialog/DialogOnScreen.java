// Stand-in for the host's DialogOnScreen: tells whether one of the host's dialogs is open.
package com.ur.swing.dialog;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Singleton;

@Singleton
public class DialogOnScreen {
    private final AtomicInteger openDialogs = new AtomicInteger();

    public boolean isShowingADialog() {
        return openDialogs.get() > 0;
    }

    /** Shows a dialog through the given runnable, counting it as open meanwhile; used by the dialog creators. */
    void whileOpen(final Runnable showDialog) {
        openDialogs.incrementAndGet();
        try {
            showDialog.run();
        } finally {
            openDialogs.decrementAndGet();
        }
    }
}
