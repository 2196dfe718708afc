// Stand-in for the host's CardBorder: a titled border around a card section.
package com.ur.swing.g5;

import javax.swing.border.TitledBorder;

public class CardBorder extends TitledBorder {
    public CardBorder(final String title) {
        super(title);
    }
}
