// Stand-in for the host's ZoomRenderer: the zoom controls drawn over a rendered canvas; the canvas stand-in never renders, so it draws nothing.
package com.ur.polyscope.visualizer.canvasbehavior;

import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;

import java.awt.Component;
import java.awt.Graphics2D;

public class ZoomRenderer implements J3DComponent {

    public ZoomRenderer(Component canvas, ViewBehaviorHolder holder) {
    }

    @Override
    public void render(Graphics2D g2d) {
        // Only a rendered canvas calls this; there is none here.
    }
}
