// Stand-in for the host's ImageResource: the host's own icons, as blank images made in code.
package com.ur.swing.resources;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ImageResource {
    private static final int SIZE = 32;

    private ImageResource() {
    }

    public static Icon approve() {
        return blank();
    }

    public static Icon cancel() {
        return blank();
    }

    private static ImageIcon blank() {
        return new ImageIcon(new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB));
    }
}
