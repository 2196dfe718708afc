// Stand-in for the host's RobotStateListener: told each new RobotState the controller publishes.
package com.ur.monitor;

public interface RobotStateListener {
    void updateRobotState(RobotState robotState);
}
