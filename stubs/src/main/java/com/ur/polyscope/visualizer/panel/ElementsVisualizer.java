// Stand-in for the host's ElementsVisualizer: shows the installation's elements (e.g. safety boundaries) near the tool on the 3D canvas.
package com.ur.polyscope.visualizer.panel;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.Node;

public interface ElementsVisualizer {

    void initialize();

    void displayProximity(Pose6d toolPose);

    void clearVisualization();

    Node getElementNode();
}
