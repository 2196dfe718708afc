// Stand-in for the host's SafetyModeCategory: the groups of safety modes the user interface reacts to.
package com.ur.log.logentry.robotmessage;

public enum SafetyModeCategory {
    NORMAL,
    REDUCED,
    RECOVERY,
    VALIDATE_JOINT_ID,
    PROTECTIVE_STOP,
    SAFEGUARD_STOP,
    THREE_POSITION_ENABLING_STOP,
    EMERGENCY_STOP,
    FAULT
}
