// Stand-in for the host's VisualizerElementType: the kinds of elements the 3D canvas can show.
package com.ur.polyscope.visualizer.element;

public enum VisualizerElementType {
    CONSTRAINED_FREE_DRIVE,
    PAYLOAD_COG,
    TCP,
    SAFETY_SPHERES
}
