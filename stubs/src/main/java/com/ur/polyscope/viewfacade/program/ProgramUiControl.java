// Stand-in for the host's ProgramUiControl: the program play/step/stop controls; prints `Program: stop|play|step` and remembers the last one.
package com.ur.polyscope.viewfacade.program;

import javax.inject.Singleton;

@Singleton
public class ProgramUiControl {
    private volatile String lastAction;

    public void stopProgram() {
        perform("stop");
    }

    public void playProgram() {
        perform("play");
    }

    public void stepProgram() {
        perform("step");
    }

    /** "stop", "play" or "step"; null before any. */
    public String getLastAction() {
        return lastAction;
    }

    private void perform(final String action) {
        lastAction = action;
        System.out.println("Program: " + action);
    }
}
