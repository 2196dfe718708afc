// Stand-in for the host's SafetyModes: maps each safety mode to its category and tells which ones stop the robot.
package com.ur.log.logentry.robotmessage;

import com.ur.view.constants.dev.SafetyMode;

import java.util.EnumSet;
import java.util.Set;

public final class SafetyModes {
    private static final Set<SafetyModeCategory> STOPS = EnumSet.of(SafetyModeCategory.PROTECTIVE_STOP,
            SafetyModeCategory.SAFEGUARD_STOP, SafetyModeCategory.THREE_POSITION_ENABLING_STOP,
            SafetyModeCategory.EMERGENCY_STOP);

    private SafetyModes() {
    }

    /** The category of a mode; an undefined (or null) mode counts as a fault. */
    public static SafetyModeCategory getSafetyModeCategory(final SafetyMode safetyMode) {
        if (safetyMode == null) {
            return SafetyModeCategory.FAULT;
        }
        switch (safetyMode) {
        case NORMAL:
            return SafetyModeCategory.NORMAL;
        case REDUCED:
            return SafetyModeCategory.REDUCED;
        case RECOVERY:
            return SafetyModeCategory.RECOVERY;
        case VALIDATE_JOINT_ID:
            return SafetyModeCategory.VALIDATE_JOINT_ID;
        case PROTECTIVE_STOP:
            return SafetyModeCategory.PROTECTIVE_STOP;
        case SAFEGUARD_STOP:
            return SafetyModeCategory.SAFEGUARD_STOP;
        case THREE_POSITION_ENABLING_STOP:
            return SafetyModeCategory.THREE_POSITION_ENABLING_STOP;
        case EMERGENCY_STOP:
            return SafetyModeCategory.EMERGENCY_STOP;
        case FAULT:
        case UNDEFINED_SAFETY_MODE:
        default:
            return SafetyModeCategory.FAULT;
        }
    }

    /** True for the protective, safeguard, three-position-enabling and emergency stops. */
    public static boolean isSafetyStop(final SafetyMode safetyMode) {
        return STOPS.contains(getSafetyModeCategory(safetyMode));
    }
}
