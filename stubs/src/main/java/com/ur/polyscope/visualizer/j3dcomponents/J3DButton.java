// Stand-in for the host's J3DButton: an image button drawn over the 3D canvas at a set location; it keeps its mouse listeners.
package com.ur.polyscope.visualizer.j3dcomponents;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds an image, its size and a location; render draws the image scaled to that size at that
 * location, but only while visible.
 */
public class J3DButton {

    private final String text;
    private final Image image;
    private final int width;
    private final int height;
    private final List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
    private String name;
    private int x;
    private int y;
    private boolean visible = true;
    private boolean enabled = true;

    public J3DButton(String text, Image image, int width, int height) {
        this.text = text;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addMouseListener(MouseListener mouseListener) {
        mouseListeners.add(mouseListener);
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void render(Graphics2D g2d) {
        if (visible) {
            g2d.drawImage(image, x, y, width, height, null);
        }
    }
}
