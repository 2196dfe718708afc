/*
 * Turns a requested Speed into the plain SI number written as a linear-move v argument, using 0.1
 * whenever the request is null or out of range.
 */
package com.ur.move.automove;

import com.ur.polyscope.valueobjects.Speed;

import java.util.Optional;

public class RobotMoveSpeedConverter {

    private static final double DEFAULT_SPEED_OF_10_CM_PER_SECOND = 0.1;
    private static final double NO_MOVEMENT = 0.0;

    public double getToolSpeedInControllerFormat(Speed speed) {
        return Optional.ofNullable(speed)
                .map(this::getSpeedInSIFormat)
                .filter(this::isBetween0And1MeterPerSecond)
                .orElse(DEFAULT_SPEED_OF_10_CM_PER_SECOND);
    }

    private double getSpeedInSIFormat(Speed speed) {
        return speed.getIn(Speed.Unit.SI);
    }

    /**
     * Accepts only the range (0, 0.1]. For example, 0.05 stays 0.05, while 0.25, 0 or -0.1 all
     * become the 0.1 default.
     */
    private boolean isBetween0And1MeterPerSecond(double requestedToolSpeed) {
        return requestedToolSpeed > NO_MOVEMENT && requestedToolSpeed <= DEFAULT_SPEED_OF_10_CM_PER_SECOND;
    }
}
