// Stand-in for the host's SafetyMode: the controller's safety modes, one per safety mode category.
package com.ur.view.constants.dev;

public enum SafetyMode {
    UNDEFINED_SAFETY_MODE,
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
