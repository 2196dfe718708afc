// Stand-in for the host's CardPanelWrapper: a card that shows another card and hands enter/exit to it.
package com.ur.swing;

import java.awt.BorderLayout;

public abstract class CardPanelWrapper<T extends CardPanel> extends CardPanel {
    private final T panel;

    protected CardPanelWrapper(final T panel) {
        this.panel = panel;
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

    @Override
    public void setFlipManager(final FlipManager flipManager) {
        super.setFlipManager(flipManager);
        panel.setFlipManager(flipManager);
    }

    @Override
    public void enter(final Object argument) {
        panel.enter(argument);
    }

    @Override
    public Object exit() {
        return panel.exit();
    }
}
