// Stand-in for the host's CardPanel: a card the host's FlipManager enters and exits.
package com.ur.swing;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class CardPanel extends JPanel {
    private FlipManager flipManager;

    /** Given by the FlipManager that shows this card (a wrapper hands it on to the card it wraps). */
    public void setFlipManager(final FlipManager flipManager) {
        this.flipManager = flipManager;
    }

    /** Called when the card is shown; the argument is the one it was switched to with (null when going back). */
    public void enter(final Object argument) {
    }

    /** Called when the card stops being shown. */
    public Object exit() {
        return null;
    }

    /** Exits this card and re-enters the card stacked below it. */
    public void navigateBack() {
        final FlipManager manager = findFlipManager();
        if (manager != null) {
            manager.navigateBack();
        }
    }

    /** Stacks this card and switches to the card of the given class, entering it with the argument. */
    public void stackCurrentCardAndSwitchTo(final Class<?> cardClass, final Object argument) {
        final FlipManager manager = findFlipManager();
        if (manager != null) {
            manager.stackCurrentCardAndSwitchTo(cardClass, argument);
        }
    }

    private FlipManager findFlipManager() {
        if (flipManager != null) {
            return flipManager;
        }
        final CardPanel outer = (CardPanel) SwingUtilities.getAncestorOfClass(CardPanel.class, this);
        return outer == null ? null : outer.findFlipManager();
    }
}
