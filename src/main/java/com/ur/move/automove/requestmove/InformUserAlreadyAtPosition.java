/*
 * Implements the already-at-position callback by showing a plain message dialog saying the robot
 * is already at this position. There is no follow-up action, so the dialog only informs the user.
 */
package com.ur.move.automove.requestmove;

import com.ur.move.automove.AlreadyAtPositionCallback;
import com.ur.move.resources.TextResource;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;

import javax.inject.Inject;

public class InformUserAlreadyAtPosition implements AlreadyAtPositionCallback {

    private final MessageDialogCreator messageDialogCreator;
    private final TextResource textResource;

    @Inject
    InformUserAlreadyAtPosition(MessageDialogCreator messageDialogCreator, TextResource textResource) {
        this.messageDialogCreator = messageDialogCreator;
        this.textResource = textResource;
    }

    @Override
    public void call() {
        SilentlyIgnoreOK silentlyIgnoreOK = new SilentlyIgnoreOK();
        messageDialogCreator.showMessageDialog(new DialogMessage(textResource.Message(), textResource.robotIsAlreadAtThisPosition()), MessageDialogType.MESSAGE, silentlyIgnoreOK);
    }

    /**
     * Its empty onOkClicked means that confirming the dialog triggers nothing further.
     */
    private static class SilentlyIgnoreOK extends OkDialogListener {
        @Override
        public void onOkClicked() { }
    }
}
