// Stand-in for the host's ErrorMessage: the title and text of an error dialog.
package com.ur.swing.dialog;

public class ErrorMessage {
    final String title;
    final String message;

    public ErrorMessage(final String title, final String message) {
        this.title = title;
        this.message = message;
    }
}
