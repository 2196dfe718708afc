/*
 * The card the host switches to for the Move tab: wraps the injected MoveTabPanelImpl as a card
 * panel tab named from the text resources, like AutoMoveTab does for the Auto Move tab.
 */
package com.ur.move;

import com.ur.move.resources.TextResource;
import com.ur.swing.CardPanelWrapper;

import javax.inject.Inject;

public class MoveTab extends CardPanelWrapper<MoveTabPanelImpl> {

    @Inject
    MoveTab(MoveTabPanelImpl panel, TextResource textResource) {
        super(panel);
        setName(textResource.moveTool());
    }
}
