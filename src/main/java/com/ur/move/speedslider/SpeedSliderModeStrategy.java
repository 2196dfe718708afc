/*
 * Declares the speed slider's restricted point to the host's privileges.
 */
package com.ur.move.speedslider;

import com.ur.polyscope.security.PrivilegeStrategy;
import com.ur.polyscope.security.RestrictedPoint;

public class SpeedSliderModeStrategy implements PrivilegeStrategy {
    @Override
    public RestrictedPoint<?> getRestrictedPoint() {
        return SpeedSliderMode.POINT;
    }
}
