// Stand-in for the host's ControllerInterface: the link to the robot controller that runs script text; the host's simulated controller implements it.
package com.ur.polyscope.controllerinterface;

public interface ControllerInterface {
    boolean isConnected();

    boolean isControllerAvailable();

    /** Sends script text to the controller; true when it was written. */
    boolean runScript(String script);

    /** Tells the controller link whether a user program is loaded on the robot. */
    void setUserProgramOnRobot(boolean userProgramOnRobot);
}
