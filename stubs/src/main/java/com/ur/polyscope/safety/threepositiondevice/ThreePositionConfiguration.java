// Stand-in for the host's ThreePositionConfiguration: whether a three-position enabling device is configured, and whether it is wired through safety I/O (both off by default).
package com.ur.polyscope.safety.threepositiondevice;

import javax.inject.Singleton;

@Singleton
public class ThreePositionConfiguration {
    private volatile boolean configured;
    private volatile boolean safetyIOConfigured;

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(final boolean configured) {
        this.configured = configured;
    }

    public boolean isSafetyIOConfigured() {
        return safetyIOConfigured;
    }

    public void setSafetyIOConfigured(final boolean safetyIOConfigured) {
        this.safetyIOConfigured = safetyIOConfigured;
    }
}
