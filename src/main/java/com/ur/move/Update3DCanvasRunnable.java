/*
 * Queued on the Move tab's canvas when the tab is entered: shows the selected feature as
 * UpdateFeatureRunnable does, draws the robot at its current joints, and shows the shadow robot at
 * the model's shadow joints when the model has one. It records which model each view shows, so
 * Clear3DCanvasRunnable can take that model's selected feature off the view's canvas again.
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.viewfacade.MoveCameraView;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class Update3DCanvasRunnable implements Runnable {

    private static final Map<MoveTabRobotView, MoveTabRobotModel> SHOWN_MODELS =
            Collections.synchronizedMap(new WeakHashMap<MoveTabRobotView, MoveTabRobotModel>());

    private final MoveTabRobotModel robotModel;
    private final MoveTabRobotView robotView;

    Update3DCanvasRunnable(MoveTabRobotModel robotModel, MoveTabRobotView robotView) {
        this.robotModel = robotModel;
        this.robotView = robotView;
    }

    @Override
    public void run() {
        SHOWN_MODELS.put(robotView, robotModel);
        final RobotCanvas3D robotCanvas3D = robotView.getRobotCanvas3D();
        final ViewableGeomFeature feature = robotModel.getJoggableGeomFeature();
        if (feature != null) {
            new UpdateFeatureRunnable(robotModel.isJoggableFeatureWithTransitionEnabled(),
                    !(feature instanceof MoveCameraView), feature, robotCanvas3D,
                    robotView.getProgramVisualization(), robotModel.isLongArrowsEnabled()).run();
        }

        robotCanvas3D.setJointAngleVector(RobotState.getLatestRobotState().jointPosition);

        final JointPositionVector shadow = robotModel.getShadow();
        if (shadow != null) {
            robotCanvas3D.setShadowRobotAttached(true);
            robotCanvas3D.setShadowRobotJointAngleVector(shadow);
        } else {
            robotCanvas3D.setShadowRobotAttached(false);
        }
    }

    /**
     * The model whose feature the last run showed on the view's canvas, forgotten by this call;
     * null if nothing was shown.
     */
    static MoveTabRobotModel takeShownModel(MoveTabRobotView robotView) {
        return SHOWN_MODELS.remove(robotView);
    }
}
