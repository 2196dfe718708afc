/*
 * Declares the freedrive button's restricted point to the host's privileges.
 */
package com.ur.move.freedrive;

import com.ur.polyscope.security.PrivilegeStrategy;
import com.ur.polyscope.security.RestrictedPoint;

public class FreedriveModeAvailabilityStrategy implements PrivilegeStrategy {
    @Override
    public RestrictedPoint<?> getRestrictedPoint() {
        return FreedriveModeAvailability.POINT;
    }
}
