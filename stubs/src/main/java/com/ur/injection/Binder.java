// Stand-in for the host's Binder: turns a plug-in's bindings into Guice bindings on the host's Guice binder.
package com.ur.injection;

import com.google.inject.multibindings.Multibinder;

public class Binder {
    private final com.google.inject.Binder guiceBinder;

    public Binder(final com.google.inject.Binder guiceBinder) {
        this.guiceBinder = guiceBinder;
    }

    public <T> void bindClass(final Class<T> type, final Class<? extends T> implementation) {
        guiceBinder.bind(type).to(implementation);
    }

    /** Adds the class to the set of the type, so that Set&lt;type&gt; can be injected. */
    public <T> void bindToExtensionPoint(final Class<T> type, final Class<? extends T> implementation) {
        Multibinder.newSetBinder(guiceBinder, type).addBinding().to(implementation);
    }

    public void requestStaticBinding(final Class<?> type) {
        guiceBinder.requestStaticInjection(type);
    }
}
