// Stand-in for the host's ToolSpatialFeature: the Tool feature, whose pose follows the robot's tool pose.
package com.ur.polyscope.geomfeature;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

public class ToolSpatialFeature extends ViewableGeomFeature {

    private volatile boolean online = true;

    public ToolSpatialFeature() {
        super("Tool", new Pose6d(0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
    }

    /** Stored only: the pose editor takes the feature offline while it edits, and this stand-in follows whatever robot state it is given. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void setTransformAccordingToRobotState(Pose6d toolPose) {
        if (toolPose != null) {
            setSpatialPose(toolPose);
        }
    }
}
