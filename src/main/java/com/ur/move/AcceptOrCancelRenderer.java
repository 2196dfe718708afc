/*
 * The OK and Cancel buttons the Move tab shows, drawn either on the 3D canvas or as Swing buttons.
 */
package com.ur.move;

public interface AcceptOrCancelRenderer {
    void showButtons(boolean showOK, boolean showCancel);

    void setEnabled(boolean enableOK, boolean enableCancel);
}
