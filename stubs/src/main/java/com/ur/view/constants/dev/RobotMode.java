// Stand-in for the host's robot mode constants: the arm's power and connection state as the controller reports it.
package com.ur.view.constants.dev;

public enum RobotMode {
    NO_CONTROLLER,
    DISCONNECTED,
    POWER_OFF,
    IDLE,
    BACKDRIVE,
    RUNNING
}
