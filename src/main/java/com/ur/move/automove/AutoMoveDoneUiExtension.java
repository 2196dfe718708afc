/*
 * A panel the Auto Move tab shows once the robot has reached the target. The tab binds itself to
 * every extension, adds each created panel as a card named by the extension's class, and shows the
 * active extension's title, icon and description above it.
 */
package com.ur.move.automove;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface AutoMoveDoneUiExtension {
    /**
     * Gives the extension the tab that its buttons report to; called before createPanel.
     */
    void bind(AutoMoveDone autoMoveDone);

    JPanel createPanel();

    String getTitle();

    Icon getIcon();

    String getDescription();

    /**
     * Called each time the panel is about to be shown, so action names can follow the program.
     */
    void updateActionName();

    /**
     * The teach pendant's own button was pressed while the panel is shown.
     */
    void tpButtonPressed();
}
