// Stand-in for the host's J3DComponent: something drawn over the 3D canvas each frame.
package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.Graphics2D;

public interface J3DComponent {

    void render(Graphics2D g2d);
}
