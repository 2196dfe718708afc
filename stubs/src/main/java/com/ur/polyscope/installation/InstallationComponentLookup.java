// Stand-in for the host's InstallationComponentLookup: hands out the installation's components (e.g. TCPSettings) from the injector.
package com.ur.polyscope.installation;

import com.google.inject.Injector;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InstallationComponentLookup {
    private final Injector injector;

    @Inject
    public InstallationComponentLookup(final Injector injector) {
        this.injector = injector;
    }

    public <T> T getComponent(final Class<T> componentType) {
        return injector.getInstance(componentType);
    }
}
