// Stand-in for the host's HMCInterface: sends a request to the controller and waits for its binary answer; the host's simulated controller implements it.
package com.ur.polyscope.controllerinterface.synchroneous;

public interface HMCInterface {
    /** The controller's answer, or null when there is none. */
    HMCResponse sendHMCMessageAndWait(String message);
}
