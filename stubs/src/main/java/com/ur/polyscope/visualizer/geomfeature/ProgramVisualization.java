// Stand-in for the host's ProgramVisualization: the scene-graph group where features draw their axes and points; nothing is drawn here.
package com.ur.polyscope.visualizer.geomfeature;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;

public class ProgramVisualization {

    private final boolean actualCanvas;
    private final BranchGroup elementNode = new BranchGroup();
    private boolean pointsVisible;
    private boolean coordinateSystemsVisible;

    public ProgramVisualization(boolean actualCanvas) {
        this.actualCanvas = actualCanvas;
    }

    public Node getElementNode() {
        return elementNode;
    }

    public void setPointsVisibleState(boolean pointsVisible) {
        this.pointsVisible = pointsVisible;
    }

    public void setCoordinateSystemsVisibleState(boolean coordinateSystemsVisible) {
        this.coordinateSystemsVisible = coordinateSystemsVisible;
    }

    public void clearVisualization() {
        // Nothing was drawn into the group, so there is nothing to clear.
    }
}
