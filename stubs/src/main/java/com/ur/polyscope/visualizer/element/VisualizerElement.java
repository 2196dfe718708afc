// Stand-in for the host's VisualizerElement: something that can be shown on the 3D canvas as a scene-graph node.
package com.ur.polyscope.visualizer.element;

import javax.media.j3d.Node;

public interface VisualizerElement {

    VisualizerElementType getElementType();

    Node getElementNode();
}
