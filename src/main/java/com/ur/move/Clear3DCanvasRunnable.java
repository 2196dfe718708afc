/*
 * Queued on the Move tab's canvas when the tab is left: takes the selected feature of the model
 * that Update3DCanvasRunnable showed off the canvas (the selection may have changed on the tab),
 * together with its program visualization, and hides the shadow robot.
 */
package com.ur.move;

import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

public final class Clear3DCanvasRunnable implements Runnable {

    private final MoveTabRobotView robotView;

    Clear3DCanvasRunnable(MoveTabRobotView robotView) {
        this.robotView = robotView;
    }

    @Override
    public void run() {
        final RobotCanvas3D robotCanvas3D = robotView.getRobotCanvas3D();
        final MoveTabRobotModel robotModel = Update3DCanvasRunnable.takeShownModel(robotView);
        final ViewableGeomFeature feature = robotModel != null ? robotModel.getJoggableGeomFeature() : null;
        if (feature != null) {
            robotCanvas3D.unsetViewableGeomFeature(feature);
        }
        robotView.getProgramVisualization().clearVisualization();
        robotCanvas3D.setShadowRobotAttached(false);
    }
}
