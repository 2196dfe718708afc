// Stand-in for the host's URFontFactory: fonts derived from the look and feel's label font.
package com.ur.swing;

import java.awt.Font;

import javax.swing.UIManager;

public class URFontFactory {
    public enum Style {
        BOLD
    }

    public enum Size {
        SMALL
    }

    public Font getRelativeFont(final Style style) {
        return baseFont().deriveFont(Font.BOLD);
    }

    public Font getRelativeFont(final Size size) {
        final Font base = baseFont();
        return base.deriveFont(base.getSize2D() * 0.85f);
    }

    private static Font baseFont() {
        final Font font = UIManager.getFont("Label.font");
        return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
    }
}
