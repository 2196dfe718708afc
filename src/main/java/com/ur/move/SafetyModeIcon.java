/*
 * An arrow icon that follows the robot's safety mode: it paints the normal icon while the current
 * safety mode is the one it was built with, and the other icon in any other mode.
 */
package com.ur.move;

import com.ur.view.constants.dev.SafetyMode;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SafetyModeIcon implements Icon {

    private final Icon normalIcon;
    private final Icon otherIcon;
    private final SafetyMode normalMode;
    private volatile SafetyMode safetyMode;

    /**
     * Starts out in the given mode, so the normal icon shows until setSafetyMode reports another.
     */
    public SafetyModeIcon(Icon normalIcon, Icon otherIcon, SafetyMode normalMode) {
        this.normalIcon = normalIcon;
        this.otherIcon = otherIcon;
        this.normalMode = normalMode;
        this.safetyMode = normalMode;
    }

    public void setSafetyMode(SafetyMode safetyMode) {
        this.safetyMode = safetyMode;
    }

    private Icon currentIcon() {
        return safetyMode == normalMode ? normalIcon : otherIcon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        currentIcon().paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
        return currentIcon().getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return currentIcon().getIconHeight();
    }
}
