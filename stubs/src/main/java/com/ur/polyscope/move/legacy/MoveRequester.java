// Stand-in for the host's MoveRequester: opens the Auto Move tab to take the arm to a tool pose or joint angles; the plug-in supplies it.
package com.ur.polyscope.move.legacy;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.swing.FlipManager;

public interface MoveRequester {
    void moveTo(FlipManager flipManager, Pose6d pose6d);

    void moveTo(FlipManager flipManager, JointPositionVector jointPositionVector);
}
