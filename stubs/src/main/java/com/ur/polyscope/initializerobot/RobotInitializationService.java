// Stand-in for the host's RobotInitializationService: would lead the user through powering on the arm; here it does nothing.
package com.ur.polyscope.initializerobot;

public class RobotInitializationService {

    public void initializeRobot(final boolean showDialog) {
        // The simulated controller starts the arm itself; there is no initialization screen.
    }
}
