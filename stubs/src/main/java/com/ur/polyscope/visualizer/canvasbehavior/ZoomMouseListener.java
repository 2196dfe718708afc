// Stand-in for the host's ZoomMouseListener: sets the holder's view behaviour while the mouse is pressed and NONE on release.
package com.ur.polyscope.visualizer.canvasbehavior;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ZoomMouseListener extends MouseAdapter {

    private final ViewBehaviorHolder holder;
    private final ViewBehavior viewBehavior;

    public ZoomMouseListener(ViewBehaviorHolder holder, ViewBehavior viewBehavior) {
        this.holder = holder;
        this.viewBehavior = viewBehavior;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        holder.setViewBehavior(viewBehavior);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        holder.setViewBehavior(ViewBehavior.NONE);
    }
}
