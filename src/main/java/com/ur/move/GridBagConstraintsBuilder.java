/*
 * Makes GridBagConstraints for the joint panels: collapsing cells keep their preferred size
 * (weight 0, the default fill), expanding cells take the spare room (weight 1, fill BOTH). Both use
 * the default insets and anchor, which the setters change for the cells created afterwards.
 */
package com.ur.move;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagConstraintsBuilder {

    private Insets defaultInsets = new Insets(0, 0, 0, 0);
    private int defaultAnchor = GridBagConstraints.WEST;
    private int defaultFill = GridBagConstraints.HORIZONTAL;

    public void setDefaultInsets(Insets insets) {
        this.defaultInsets = (Insets) insets.clone();
    }

    public void setDefaultAnchor(int anchor) {
        this.defaultAnchor = anchor;
    }

    public void setDefaultFill(int fill) {
        this.defaultFill = fill;
    }

    public GridBagConstraints createCollapsing(int x, int y) {
        return createCollapsing(x, y, 1, 1);
    }

    public GridBagConstraints createCollapsing(int x, int y, int width, int height) {
        return create(x, y, width, height, 0.0, defaultFill);
    }

    public GridBagConstraints createExpanding(int x, int y) {
        return createExpanding(x, y, 1, 1);
    }

    public GridBagConstraints createExpanding(int x, int y, int width, int height) {
        return create(x, y, width, height, 1.0, GridBagConstraints.BOTH);
    }

    private GridBagConstraints create(int x, int y, int width, int height, double weight, int fill) {
        return new GridBagConstraints(x, y, width, height, weight, weight, defaultAnchor, fill,
                (Insets) defaultInsets.clone(), 0, 0);
    }
}
