// Stand-in for the host's MoveCallback: told the robot's pose, joints and TCP offset when the user accepts a position on the Move tab, or that they cancelled.
package com.ur.polyscope.move.legacy;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

public interface MoveCallback {
    void onOk(Pose6d toolPose, JointPositionVector jointPositions, Pose6d tcpOffset);

    void onCancel();
}
