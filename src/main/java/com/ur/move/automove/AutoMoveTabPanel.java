/*
 * The card AutoMoveTab wraps: holds the auto move sub-panel, itself a CardPanel, in its layout and
 * hands every enter and exit on to it.
 */
package com.ur.move.automove;

import com.ur.swing.CardPanel;

import java.awt.BorderLayout;

public abstract class AutoMoveTabPanel extends CardPanel {

    private final CardPanel subPanel;

    protected AutoMoveTabPanel(CardPanel subPanel) {
        this.subPanel = subPanel;
        setLayout(new BorderLayout());
        add(subPanel, BorderLayout.CENTER);
    }

    @Override
    public void enter(Object o) {
        super.enter(o);
        subPanel.enter(o);
    }

    @Override
    public Object exit() {
        final Object result = subPanel.exit();
        super.exit();
        return result;
    }
}
