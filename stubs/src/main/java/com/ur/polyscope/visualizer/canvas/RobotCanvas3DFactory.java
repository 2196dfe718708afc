// Stand-in for the host's RobotCanvas3DFactory: builds the non-rendering RobotCanvas3D stand-in.
package com.ur.polyscope.visualizer.canvas;

public class RobotCanvas3DFactory {

    public RobotCanvas3D buildMetalRobot() {
        return new RobotCanvas3D();
    }
}
