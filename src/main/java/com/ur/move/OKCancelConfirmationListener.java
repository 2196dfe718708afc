/*
 * What the OK and Cancel buttons of an AcceptOrCancelRenderer call.
 */
package com.ur.move;

public interface OKCancelConfirmationListener {
    void okAction();

    void cancelAction();
}
