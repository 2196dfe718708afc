/*
 * The card type of the Move tab: MoveTabPanel builds on it, so the Move tab panel is a host
 * CardPanel that the host's card stack enters and exits.
 */
package com.ur.move;

import com.ur.swing.CardPanel;

public abstract class MoveTabCardPanel extends CardPanel {
}
