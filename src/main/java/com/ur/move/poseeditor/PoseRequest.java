/*
 * A position the user asked the robot to go to by editing a Move tab position field: the target
 * tool pose in base coordinates, the target joints where they are known (null where no joints
 * reach an edited tool pose), and the feature the position was shown in. The Auto Move tab is
 * entered with it.
 */
package com.ur.move.poseeditor;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

public class PoseRequest {

    private final Pose6d targetToolPose;
    private final JointPositionVector targetJointPosition;
    private final ViewableGeomFeature joggableGeomFeature;

    public PoseRequest(Pose6d targetToolPose, JointPositionVector targetJointPosition,
            ViewableGeomFeature joggableGeomFeature) {
        this.targetToolPose = targetToolPose;
        this.targetJointPosition = targetJointPosition;
        this.joggableGeomFeature = joggableGeomFeature;
    }

    public Pose6d getTargetToolPose() {
        return targetToolPose;
    }

    /**
     * @return null when only the tool pose is known.
     */
    public JointPositionVector getTargetJointPosition() {
        return targetJointPosition;
    }

    public ViewableGeomFeature getJoggableGeomFeature() {
        return joggableGeomFeature;
    }
}
