// Stand-in for the host's camera View feature: the base frame turned half a turn about z to face the viewer; joggable, shows no axes.
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.monitor.model.Pose6d;
import com.ur.move.viewfacade.MoveCameraView;

class CameraViewFeature extends ViewableGeomFeature implements MoveCameraView {

    CameraViewFeature() {
        super("View", new Pose6d(0.0, 0.0, 0.0, 0.0, 0.0, Math.PI));
        setShowAxes(false);
    }
}
