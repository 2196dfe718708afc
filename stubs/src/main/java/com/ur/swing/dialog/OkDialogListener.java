// Stand-in for the host's OkDialogListener: told when a dialog's OK is clicked (nothing by default).
package com.ur.swing.dialog;

public class OkDialogListener {
    public void onOkClicked() {
    }
}
