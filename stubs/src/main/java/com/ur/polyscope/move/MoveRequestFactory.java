// Stand-in for the host's MoveRequestFactory: builds move requests; the plug-in supplies the implementation.
package com.ur.polyscope.move;

import com.ur.polyscope.valueobjects.value.JointConfiguration;
import com.ur.polyscope.valueobjects.value.ToolPosition;

public interface MoveRequestFactory {
    MoveRequest createMoveRequest(JointConfiguration targetJointConfiguration, AutoMoveCallback callback);

    MoveRequest createMoveRequest(ToolPosition targetPose, AutoMoveCallback callback);
}
