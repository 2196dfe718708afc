// Stand-in for the host's ValueRequest: a request for a value that a card answers when it returns.
package com.ur.swing;

public class ValueRequest {
    protected Object returnValue;

    public void setReturnValue(final Object returnValue) {
        this.returnValue = returnValue;
    }

    /** Called once the value has been set and the answering card has gone back; the requester overrides it. */
    public void returned() {
    }
}
