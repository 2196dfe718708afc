// Stand-in for the host's MoveRequest: a request to move the arm to joint angles and/or a tool pose, with its callback and optional tool speed.
package com.ur.polyscope.move;

import com.ur.polyscope.valueobjects.Speed;
import com.ur.polyscope.valueobjects.value.JointConfiguration;
import com.ur.polyscope.valueobjects.value.ToolPosition;

import java.util.Optional;

public interface MoveRequest {
    JointConfiguration getTargetJointConfiguration();

    ToolPosition getTargetPose();

    AutoMoveCallback getCallback();

    Optional<Speed> getSpeed();
}
