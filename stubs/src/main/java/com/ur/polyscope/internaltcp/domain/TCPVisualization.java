// Stand-in for the host's TCPVisualization: the TCP marker on the 3D canvas; it remembers the pose it is placed at (the canvas stand-in never renders it).
package com.ur.polyscope.internaltcp.domain;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.element.VisualizerElementType;

import javax.media.j3d.Node;
import javax.media.j3d.TransformGroup;

public class TCPVisualization implements VisualizerElement {
    private final Pose6d position = new Pose6d();
    private final TransformGroup node = new TransformGroup();

    /** Places the marker at the pose (base coordinates). */
    public void setPosition(final Pose6d pose) {
        position.set(pose);
    }

    @Override
    public VisualizerElementType getElementType() {
        return VisualizerElementType.TCP;
    }

    @Override
    public Node getElementNode() {
        return node;
    }
}
