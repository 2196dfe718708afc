// Stand-in for the host's MessageDialogType: the kind of a message dialog.
package com.ur.swing.dialog;

public enum MessageDialogType {
    MESSAGE
}
