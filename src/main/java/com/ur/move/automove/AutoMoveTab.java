/*
 * Wraps the injected AutoMoveTabPanel as a card panel tab named from the text resources, and holds
 * the shared auto-move constants.
 */
package com.ur.move.automove;

import com.ur.move.resources.TextResource;
import com.ur.polyscope.core.api.annotation.NoControlButtonVisibilityChange;
import com.ur.swing.CardPanelWrapper;

import javax.inject.Inject;

@NoControlButtonVisibilityChange
public class AutoMoveTab extends CardPanelWrapper<AutoMoveTabPanel> {
    public static final double AUTO_MOVE_EPSILON = 0.005;
    /**
     * Each name is a prefix plus the simple class name, e.g. "autoMoveButton.AutoMoveTab"; the
     * panels use them as component names and InternalName action values.
     */
    public static final String AUTO_MOVE_BUTTON = "autoMoveButton." + AutoMoveTab.class.getSimpleName();
    public static final String MOVE_ROBOT_TO_BUTTON = "moveRobotToButton." + AutoMoveTab.class.getSimpleName();
    public static final String MANUAL_MOVE_BUTTON = "manualMoveButton." + AutoMoveTab.class.getSimpleName();
    public static final String CONTINUE_BUTTON = "continueButton." + AutoMoveTab.class.getSimpleName();
    public static final String EXIT_BUTTON = "exit." + AutoMoveTab.class.getSimpleName();

    @Inject
    AutoMoveTab(AutoMoveTabPanel panel, TextResource textResource) {
        super(panel);
        setName(textResource.tabAutomove());
    }
}
