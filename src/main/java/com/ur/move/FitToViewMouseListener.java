/*
 * The zoom panel's fit button: a click moves the selected feature's camera back to the view that
 * frames the robot and the feature, the way the feature pose editor centres its camera: halfway
 * between the robot base and the feature origin, set back by a fixed distance along X.
 */
package com.ur.move;

import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.vecmath.Vector3d;

public class FitToViewMouseListener extends MouseAdapter {

    /** How far the camera sits back from the framed point, in m. */
    private static final double ZOOM_OFFSET = 2.8;

    private final MoveTabRobotModel robotModel;

    FitToViewMouseListener(MoveTabRobotModel robotModel) {
        this.robotModel = robotModel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        final ViewableGeomFeature feature = robotModel.getJoggableGeomFeature();
        if (feature == null) {
            return;
        }
        final Vector3d cameraPosition = Pose6dTransformUtils.getPos(feature.getCameraTransform());
        final Vector3d featurePosition = Pose6dTransformUtils.getPos(feature.getTransform());
        feature.moveView(featurePosition.x / 2 - cameraPosition.x + ZOOM_OFFSET,
                featurePosition.y / 2 - cameraPosition.y,
                featurePosition.z / 2 - cameraPosition.z);
    }
}
