/*
 * Swaps a geometric feature into the 3D robot canvas: it detaches the feature, clears the program
 * visualization, reapplies the axis settings with change handling suppressed, and reattaches the
 * feature with the chosen transition flag. All inputs are fixed at construction, so each run
 * repeats the same swap.
 */
package com.ur.move;

import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

public class UpdateFeatureRunnable implements Runnable {

    private boolean isJoggableFeatureWithTransitionEnabled;
    private boolean showAxes;

    private ViewableGeomFeature viewableGeomFeature;

    private RobotCanvas3D robotCanvas3D;

    private ProgramVisualization programVisualization;

    /**
     * False unless the six-argument constructor is used; passed to applyShowAxesChoice.
     */
    private boolean longArrows = false;

    UpdateFeatureRunnable(boolean isJoggableFeatureWithTransitionEnabled, boolean showAxes,
                          final ViewableGeomFeature viewableGeomFeature,
                          final RobotCanvas3D robotCanvas3D,
                          final ProgramVisualization programVisualization) {

        this.isJoggableFeatureWithTransitionEnabled = isJoggableFeatureWithTransitionEnabled;
        this.showAxes = showAxes;
        this.viewableGeomFeature = viewableGeomFeature;
        this.robotCanvas3D = robotCanvas3D;
        this.programVisualization = programVisualization;
    }

    UpdateFeatureRunnable(boolean isJoggableFeatureWithTransitionEnabled, boolean showAxes,
                          final ViewableGeomFeature viewableGeomFeature,
                          final RobotCanvas3D robotCanvas3D,
                          final ProgramVisualization programVisualization,
                          boolean longArrows) {

        this.isJoggableFeatureWithTransitionEnabled = isJoggableFeatureWithTransitionEnabled;
        this.showAxes = showAxes;
        this.viewableGeomFeature = viewableGeomFeature;
        this.robotCanvas3D = robotCanvas3D;
        this.programVisualization = programVisualization;
        this.longArrows = longArrows;
    }

    @Override
    public void run() {

        // If we already had a visualization, remove it
        if (this.viewableGeomFeature != null) {
            this.robotCanvas3D.unsetViewableGeomFeature(this.viewableGeomFeature);
        }

        programVisualization.clearVisualization();

        // Suppresses change handling while showAxes is set, then restores the previous flag rather
        // than forcing false, so a caller already ignoring changes keeps doing so.
        boolean wasIgnoringChanges = viewableGeomFeature.getAndSetIgnoreChanges(true);
        viewableGeomFeature.setShowAxes(showAxes);
        viewableGeomFeature.setIgnoreChanges(wasIgnoringChanges);
        // applyShowAxesChoice comes after the program visualization is assigned, and the feature
        // goes back on the canvas only after the transition flag is set.
        viewableGeomFeature.setProgramVisualization(programVisualization);
        viewableGeomFeature.applyShowAxesChoice(programVisualization, false, longArrows);
        robotCanvas3D.setTransitionEnabled(isJoggableFeatureWithTransitionEnabled);
        robotCanvas3D.setViewableGeomFeature(viewableGeomFeature);
    }
}
