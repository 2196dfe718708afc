// Stand-in for the host's MessageDialogCreator: prints `title: message`, shows it where a display exists, then reports OK.
package com.ur.swing.dialog;

import java.awt.GraphicsEnvironment;

import javax.inject.Inject;
import javax.swing.JOptionPane;

public class MessageDialogCreator {
    private final DialogOnScreen dialogOnScreen;

    @Inject
    public MessageDialogCreator(final DialogOnScreen dialogOnScreen) {
        this.dialogOnScreen = dialogOnScreen;
    }

    public void showMessageDialog(final DialogMessage dialogMessage, final MessageDialogType type,
            final OkDialogListener listener) {
        System.out.println(dialogMessage.title + ": " + dialogMessage.message);
        if (!GraphicsEnvironment.isHeadless()) {
            dialogOnScreen.whileOpen(() -> JOptionPane.showMessageDialog(null, dialogMessage.message,
                    dialogMessage.title, JOptionPane.INFORMATION_MESSAGE));
        }
        listener.onOkClicked();
    }
}
