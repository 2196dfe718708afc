/*
 * Shows a left-aligned row of three clickable icon labels (zoom in, fit to view, zoom out) with
 * 10-pixel gaps between them. Each label gets its own mouse listener, and all three listeners act
 * on the shared robot model.
 */
package com.ur.move;

import com.ur.move.resources.MoveImageResource;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehavior;
import com.ur.polyscope.visualizer.canvasbehavior.ZoomMouseListener;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class MoveTabRobotZoomPanel extends JPanel {


    MoveTabRobotZoomPanel(MoveTabRobotModel robotModel) {
        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
        add(createZoomLabel(MoveImageResource.stockZoomIn(), "zoomIn",
              new ZoomMouseListener(robotModel, ViewBehavior.ZOOMING_IN)));
        add(createZoomLabel(MoveImageResource.stockZoomFit(), "zoomReset", new FitToViewMouseListener(robotModel)));
        add(createZoomLabel(MoveImageResource.stockZoomOut(), "zoomOut",
                new ZoomMouseListener(robotModel, ViewBehavior.ZOOMING_OUT)));
    }

    /**
     * Builds an icon-only label: no text is set, the name identifies it as a component, and clicks
     * go to the given listener.
     */
    private JLabel createZoomLabel(Icon icon, String name, MouseListener mouseListener) {
        JLabel zoomLabel = new JLabel();
        zoomLabel.setIcon(icon);
        zoomLabel.setName(name);
        zoomLabel.addMouseListener(mouseListener);
        return zoomLabel;
    }

}
