// Stand-in for the host's installation settings: reads the simulated robot's start-up values from system properties.
package standin;

import java.util.Arrays;

final class Settings {
    private Settings() {
    }

    /** Six joint angles in radians, comma separated; null when the property is set empty. */
    static double[] joints(String property, String fallback) {
        String text = System.getProperty(property, fallback).trim();
        return text.isEmpty() ? null : Arrays.stream(text.split(",")).mapToDouble(Double::parseDouble).toArray();
    }
}
