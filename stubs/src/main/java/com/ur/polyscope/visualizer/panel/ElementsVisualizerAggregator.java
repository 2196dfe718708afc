// Stand-in for the host's ElementsVisualizerAggregator: the elements visualizer the plug-in injects; with no rendered canvas it shows nothing.
package com.ur.polyscope.visualizer.panel;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;

public class ElementsVisualizerAggregator implements ElementsVisualizer {

    private final BranchGroup elementNode = new BranchGroup();

    @Override
    public void initialize() {
        // There are no installation elements to load.
    }

    @Override
    public void displayProximity(Pose6d toolPose) {
        // Nothing is drawn, so there is no proximity to show.
    }

    @Override
    public void clearVisualization() {
        // Nothing is drawn, so there is nothing to clear.
    }

    @Override
    public Node getElementNode() {
        return elementNode;
    }
}
