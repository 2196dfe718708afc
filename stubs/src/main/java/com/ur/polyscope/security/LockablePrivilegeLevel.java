// Stand-in for the host's LockablePrivilegeLevel: the levels of a point that can be locked (DENIED is the more restrictive).
package com.ur.polyscope.security;

public enum LockablePrivilegeLevel {
    ALLOWED, DENIED
}
