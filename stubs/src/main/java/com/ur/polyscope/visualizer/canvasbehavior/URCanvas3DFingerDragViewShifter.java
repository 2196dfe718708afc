// Stand-in for the host's URCanvas3DFingerDragViewShifter: drag-to-shift-the-view on a rendered canvas; does nothing on the canvas stand-in.
package com.ur.polyscope.visualizer.canvasbehavior;

import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;

public class URCanvas3DFingerDragViewShifter {

    public URCanvas3DFingerDragViewShifter(RobotCanvas3D robotCanvas3D) {
    }
}
