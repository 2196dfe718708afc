// Stand-in for the host's G5LookAndFeel: the colours the plug-in names.
package com.ur.swing.g5;

import java.awt.Color;

public final class G5LookAndFeel {
    public static final Color BETWEEN_CARD_COLOR = new Color(0xE0E0E0);
    public static final Color DEFAULT_BACKGROUND = new Color(0xF4F4F4);

    private G5LookAndFeel() {
    }
}
