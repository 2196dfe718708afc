/*
 * The levels of the freedrive button, least restrictive first: usable in every safety mode, or
 * only while the robot is in reduced mode. POINT is the restricted point the dashboard command
 * "freedrivemode" restricts.
 */
package com.ur.move.freedrive;

import com.ur.polyscope.security.RestrictedPoint;

public enum FreedriveModeAvailability {
    ENABLED,
    ONLY_IN_REDUCED_MODE;

    public static final RestrictedPoint<FreedriveModeAvailability> POINT =
            new RestrictedPoint<>("freedriveModeAvailability", ENABLED);
}
