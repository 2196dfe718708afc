/*
 * The levels of the speed slider, least restrictive first: the user may change the speed, or the
 * slider is locked. POINT is its restricted point.
 */
package com.ur.move.speedslider;

import com.ur.polyscope.security.RestrictedPoint;

public enum SpeedSliderMode {
    ENABLED,
    LOCKED;

    public static final RestrictedPoint<SpeedSliderMode> POINT = new RestrictedPoint<>("speedSliderMode", ENABLED);
}
