/*
 * Renders features 75 percent transparent by replacing the appearance's transparency with
 * FASTEST-mode attributes at 0.75.
 */
package com.ur.move;

import javax.media.j3d.Appearance;
import javax.media.j3d.TransparencyAttributes;

public class TransparentFeatureVisualization extends FeatureVisualization {

    @Override
    protected void setTransparency(Appearance appearance) {
        appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.FASTEST, .75F));
    }
}
