// Stand-in for the host's PrivilegeStrategy: how a plug-in declares one of its restricted points to the host's Privileges.
package com.ur.polyscope.security;

public interface PrivilegeStrategy {
    RestrictedPoint<?> getRestrictedPoint();
}
