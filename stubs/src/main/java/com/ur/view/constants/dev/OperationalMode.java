// Stand-in for the host's OperationalMode: whether the robot is operated in manual or automatic mode.
package com.ur.view.constants.dev;

public enum OperationalMode {
    MANUAL, AUTOMATIC
}
