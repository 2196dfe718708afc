/*
 * Supplies AutoMoveTabPanel with its injected sub-panel, which must also be a CardPanel because it
 * is cast.
 */
package com.ur.move.automove;

import com.ur.swing.CardPanel;

import javax.inject.Inject;

public class AutoMoveTabPanelImpl extends AutoMoveTabPanel {

    @Inject
    public AutoMoveTabPanelImpl(AutoMoveTabSubPanel panel) {
        super((CardPanel) panel);
    }
}
