// Stand-in for the host's ControllerConnectionListener: told when a message to the controller did not take effect.
package com.ur.polyscope.controllerinterface;

public interface ControllerConnectionListener {
    void failedToSendMessage(String message);
}
