// Stand-in for the host's ViewableGeomFeature: a feature the Move tab can jog in and show on the canvas; keeps its view flags and its own camera.
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.monitor.model.Pose6d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

public class ViewableGeomFeature extends GeomFeature {

    private final List<ProgramVisualization> programVisualizations = new CopyOnWriteArrayList<ProgramVisualization>();
    private final Vector3d cameraPosition = new Vector3d(1.5, 0.0, 0.5);
    private volatile boolean showAxes = true;
    private volatile boolean ignoreChanges = false;

    public ViewableGeomFeature(String name, Pose6d spatialPose) {
        super(name, spatialPose);
    }

    public boolean isJoggableEnabled() {
        return isDefined();
    }

    public boolean getShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public boolean getAndSetIgnoreChanges(boolean ignoreChanges) {
        final boolean previous = this.ignoreChanges;
        this.ignoreChanges = ignoreChanges;
        return previous;
    }

    public void setIgnoreChanges(boolean ignoreChanges) {
        this.ignoreChanges = ignoreChanges;
    }

    public void setProgramVisualization(ProgramVisualization programVisualization) {
        if (!programVisualizations.contains(programVisualization)) {
            programVisualizations.add(programVisualization);
        }
    }

    public void removeGeomFeatureChangedListener(ProgramVisualization programVisualization) {
        programVisualizations.remove(programVisualization);
    }

    public void removeAllSubscribers() {
        programVisualizations.clear();
    }

    public void applyShowAxesChoice(ProgramVisualization programVisualization) {
        // Nothing is drawn, so there are no axes to add or remove.
    }

    public void applyShowAxesChoice(ProgramVisualization programVisualization, boolean transparent, boolean longArrows) {
        // Nothing is drawn, so there are no axes to add or remove.
    }

    public void setHighPlaneTransparency() {
        // Nothing is drawn, so there is no plane to make transparent.
    }

    public void setDefaultPlaneTransparency() {
        // Nothing is drawn, so there is no plane to make transparent.
    }

    public void makeNewPositionReferences() {
        // The pose is held as a private copy already, so a clone shares nothing with its original.
    }

    /** Fixed features stay where they are; the Tool feature overrides this. */
    public void setTransformAccordingToRobotState(Pose6d toolPose) {
    }

    /** Moves the camera that looks at this feature by the given offsets in base coordinates. */
    public synchronized void moveView(double dx, double dy, double dz) {
        cameraPosition.add(new Vector3d(dx, dy, dz));
    }

    public synchronized Transform3D getCameraTransform() {
        final Transform3D cameraTransform = new Transform3D();
        cameraTransform.setTranslation(cameraPosition);
        return cameraTransform;
    }
}
