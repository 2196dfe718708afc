// Stand-in for the host's DialogMessage: the title and text of a message dialog.
package com.ur.swing.dialog;

public class DialogMessage {
    final String title;
    final String message;

    public DialogMessage(final String title, final String message) {
        this.title = title;
        this.message = message;
    }
}
