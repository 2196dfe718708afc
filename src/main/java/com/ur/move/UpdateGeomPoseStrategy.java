/*
 * Contract for moving a viewable feature to a pose given joint positions, and for deep-copying a
 * feature.
 */
package com.ur.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

public interface UpdateGeomPoseStrategy {
    void setPosition(final ViewableGeomFeature viewableGeomFeature, Pose6d pose, JointPositionVector jointPositions);

    ViewableGeomFeature deepClonePlane(final ViewableGeomFeature fromFeature);
}
