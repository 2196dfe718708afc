// Stand-in for the host's ThreePositionDevice: one published state of the three-position enabling device (held in the middle position or not).
package com.ur.polyscope.safety.threepositiondevice;

public class ThreePositionDevice {
    private final boolean triggered;

    public ThreePositionDevice(final boolean triggered) {
        this.triggered = triggered;
    }

    public boolean isTriggered() {
        return triggered;
    }
}
