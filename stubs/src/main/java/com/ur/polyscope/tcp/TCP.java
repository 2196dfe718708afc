// Stand-in for the host's TCP: a named tool center point.
package com.ur.polyscope.tcp;

public class TCP {
    private final String displayName;

    public TCP(final String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
