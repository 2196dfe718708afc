/*
 * Keeps both jog panels showing their disabled views while the feature combo box's popup is open,
 * so no jog can start during a feature change. Closing or cancelling the popup calls update on
 * both panels, which rebuilds them from the current feature.
 */
package com.ur.move;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class FeatureComboBoxPopupListener implements PopupMenuListener {

    private final PositionPanel positionPanel;

    private final MoveToolPanel moveToolPanel;


    public FeatureComboBoxPopupListener(PositionPanel positionPanel, MoveToolPanel moveToolPanel) {
        this.positionPanel = positionPanel;
        this.moveToolPanel = moveToolPanel;
    }


    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        disableAllButtons();
    }

    /**
     * Both the close and the cancel paths re-enable the panels; update rebuilds from the current
     * state, so running it again gives the same result.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        enableAllButtons();
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        enableAllButtons();
    }

    private void disableAllButtons() {
        positionPanel.updateAndShowDisabledButtons();
        moveToolPanel.updateAndShowDisabledPanels();
    }

    private void enableAllButtons() {
        positionPanel.update();
        moveToolPanel.update();
    }
}
