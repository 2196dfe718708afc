// Stand-in for the host's PositionRequester: opens the Move tab so the user can teach a position, reported to a MoveCallback; the plug-in supplies it.
package com.ur.polyscope.move.legacy;

import com.ur.swing.FlipManager;

public interface PositionRequester {
    void requestPosition(FlipManager flipManager, MoveCallback moveCallback);
}
