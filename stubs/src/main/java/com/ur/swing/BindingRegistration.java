// Stand-in for the host's BindingRegistration: undoes a binding made on a widget.
package com.ur.swing;

public class BindingRegistration {
    private final Runnable remover;

    public BindingRegistration(final Runnable remover) {
        this.remover = remover;
    }

    public void removeRegistration() {
        remover.run();
    }
}
