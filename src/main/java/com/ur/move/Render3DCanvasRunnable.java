/*
 * Render task that the robot view registers with alwaysRun. On each run it takes the latest robot
 * state and returns early if that state is the same object as last time. Otherwise it sets the
 * canvas joint angles, moves the joggable feature to the tool pose, and applies one step of view
 * motion according to the model's current view behavior.
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.util.logging.Log;

public final class Render3DCanvasRunnable implements Runnable {

    private final MoveTabRobotView robotView;
    private final MoveTabRobotModel robotModel;
    private RobotState lastRS=null;

    Render3DCanvasRunnable(MoveTabRobotModel robotModel, MoveTabRobotView robotView) {
        this.robotModel = robotModel;
        this.robotView = robotView;
    }

    @Override
    public void run() {
        RobotState rs = RobotState.getLatestRobotState();

        // Skip rendering when no new robot state has arrived
        if (rs == lastRS)
            return;
        // The check is on identity, so a new state object with equal values still leads to a
        // redraw.
        lastRS = rs;

        robotView.getRobotCanvas3D().setJointAngleVector(rs.jointPosition);

        robotModel.getJoggableGeomFeature().setTransformAccordingToRobotState(rs.tool);

        // The view moves by one fixed step for each new state, not for each run: zoom moves 0.05
        // along the first axis, left/right panning moves 0.05 along the second, and up/down
        // panning moves 0.025 along the third. Holding zoom in across 10 new states moves the view
        // by -0.5 in total.
        switch (robotModel.getViewBehavior()) {
            case NONE: break;
            case ZOOMING_IN: robotModel.getJoggableGeomFeature().moveView(-0.05d, 0d, 0d); break;
            case ZOOMING_OUT: robotModel.getJoggableGeomFeature().moveView(0.05d, 0d, 0d); break;
            case PANNING_LEFT: robotModel.getJoggableGeomFeature().moveView(0d, -0.05d, 0d); break;
            case PANNING_RIGHT: robotModel.getJoggableGeomFeature().moveView(0d, 0.05d, 0d); break;
            case PANNING_UP: robotModel.getJoggableGeomFeature().moveView(0d, 0d, 0.025d); break;
            case PANNING_DOWN: robotModel.getJoggableGeomFeature().moveView(0d, 0d, -0.025d); break;
            // A behavior not listed here is only logged, and the view stays unchanged.
            default:
                Log.warning("Value of viewBehavior = "+robotModel.getViewBehavior()+" not supported");
        }
    }

}
