// Stand-in for the host's ThreePositionConfiguration: whether a three-position enabling device is configured, and whether it is wired through safety I/O (off: none is wired so here).
package com.ur.polyscope.safety.threepositiondevice;

import javax.inject.Singleton;

@Singleton
public class ThreePositionConfiguration {
    private volatile boolean configured;

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(final boolean configured) {
        this.configured = configured;
    }

    public boolean isSafetyIOConfigured() {
        return false;
    }
}
