// Stand-in for the host's TCP: a named tool center point, offset from the tool flange.
package com.ur.polyscope.tcp;

import com.ur.monitor.model.Pose6d;

public class TCP {
    private final String displayName;
    private final Pose6d offset;

    public TCP(final String displayName, final Pose6d offset) {
        this.displayName = displayName;
        this.offset = new Pose6d(offset);
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Pose of the TCP in tool flange coordinates. */
    public Pose6d getOffset() {
        return new Pose6d(offset);
    }
}
