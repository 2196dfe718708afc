// Stand-in for the host's ErrorDialogCreator: prints `title: message`, shows it where a display exists, then reports OK.
package com.ur.swing.dialog;

import java.awt.GraphicsEnvironment;

import javax.inject.Inject;
import javax.swing.JOptionPane;

public class ErrorDialogCreator {
    private final DialogOnScreen dialogOnScreen;

    @Inject
    public ErrorDialogCreator(final DialogOnScreen dialogOnScreen) {
        this.dialogOnScreen = dialogOnScreen;
    }

    public void showErrorDialog(final ErrorMessage errorMessage, final OkDialogListener listener) {
        System.out.println(errorMessage.title + ": " + errorMessage.message);
        if (!GraphicsEnvironment.isHeadless()) {
            dialogOnScreen.whileOpen(() -> JOptionPane.showMessageDialog(null, errorMessage.message,
                    errorMessage.title, JOptionPane.ERROR_MESSAGE));
        }
        listener.onOkClicked();
    }
}
