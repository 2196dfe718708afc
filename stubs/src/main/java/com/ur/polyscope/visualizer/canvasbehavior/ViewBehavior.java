// Stand-in for the host's ViewBehavior: how the 3D view is being moved (zoomed or panned) right now.
package com.ur.polyscope.visualizer.canvasbehavior;

public enum ViewBehavior {
    NONE,
    ZOOMING_IN,
    ZOOMING_OUT,
    PANNING_LEFT,
    PANNING_RIGHT,
    PANNING_UP,
    PANNING_DOWN
}
