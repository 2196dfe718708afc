// Stand-in for the host's ServicesBinder: what a plug-in registers so the host can take its bindings into the injector.
package com.ur.injection;

public interface ServicesBinder {
    void bind(Binder binder);

    void load(Builder builder);
}
