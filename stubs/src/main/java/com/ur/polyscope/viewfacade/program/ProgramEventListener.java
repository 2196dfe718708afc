// Stand-in for the host's ProgramEventListener: told about program life-cycle events (here: a new program was loaded).
package com.ur.polyscope.viewfacade.program;

public interface ProgramEventListener {

    void onPostNewProgram();

    /** Does nothing on every event; listeners override what they need. */
    class Template implements ProgramEventListener {
        @Override
        public void onPostNewProgram() {
        }
    }
}
