// Stand-in for the host's LockableRestrictedPoint: the host's own lockable points (moving the robot by hand).
package com.ur.polyscope.security;

public final class LockableRestrictedPoint extends RestrictedPoint<LockablePrivilegeLevel> {
    public static final LockableRestrictedPoint MOVE = new LockableRestrictedPoint("move");

    private LockableRestrictedPoint(final String name) {
        super(name, LockablePrivilegeLevel.ALLOWED);
    }
}
