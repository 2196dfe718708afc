/*
 * Draws OK and Cancel buttons as J3DButtons over the 3D robot canvas and forwards their clicks to
 * an OKCancelConfirmationListener. Both buttons are created in the constructor. showButtons and
 * setEnabled change their state, and render places them on every frame from the canvas's current
 * size, so the buttons follow resizing.
 */
package com.ur.move;

import com.ur.move.resources.TextResource;
import com.ur.polyscope.visualizer.j3dcomponents.J3DButton;
import com.ur.polyscope.visualizer.j3dcomponents.J3DPanel;
import com.ur.swing.resources.ImageResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

public class AcceptOrCancelJ3DRenderer extends J3DPanel implements AcceptOrCancelRenderer {

    /**
     * Both width and height of each button, in pixels; BUTTON_SPACING is the gap between the two
     * buttons.
     */
    private static final int BUTTON_SIZE = 48;
    private static final int BUTTON_SPACING = 42;

    private final Component robotCanvas3D;
    private final J3DButton ok;
    private final J3DButton cancel;


    public AcceptOrCancelJ3DRenderer(final OKCancelConfirmationListener listener, String okButtonText, String cancelButtonText, Component robotCanvas3D) {
        super();
        this.robotCanvas3D = robotCanvas3D;
        ok = new J3DButton(okButtonText, ((ImageIcon) ImageResource.approve()).getImage(), BUTTON_SIZE, BUTTON_SIZE);
        // Fixed component names, so the buttons can be found by name.
        ok.setName("ok.MoveTab");
        ok.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                listener.okAction();
            }
        });
        cancel = new J3DButton(cancelButtonText, ((ImageIcon) ImageResource.cancel()).getImage(), BUTTON_SIZE, BUTTON_SIZE);
        cancel.setName("cancel.MoveTab");
        cancel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                listener.cancelAction();
            }
        });
        add(ok);
        add(cancel);
    }




    public AcceptOrCancelJ3DRenderer(OKCancelConfirmationListener listener, TextResource textResource, Component robotCanvas3D) {
        this(listener, textResource.OK(), textResource.Cancel(), robotCanvas3D);
    }

    public void showButtons(boolean showOK, boolean showCancel) {
        ok.setVisible(showOK);
        cancel.setVisible(showCancel);

    }

    public void setEnabled(boolean enableOK, boolean enableCancel) {
        ok.setEnabled(enableOK);
        cancel.setEnabled(enableCancel);
    }

    public void render(Graphics2D g2d) {
        Dimension dimensions = robotCanvas3D.getSize();

        g2d.setColor(Color.BLACK);
        if (ok.isVisible() && cancel.isVisible()) {
            // For an 800 by 600 canvas: startX = 800 - 96 + 84 - 180 = 608 and startY = 600 - 48 +
            // 42 - 80 = 514, so Cancel lands at x = 608 + 48 + 42 = 698.
            int startX = dimensions.width - 2 * BUTTON_SIZE + 2 * BUTTON_SPACING - 180;
            int startY = dimensions.height - BUTTON_SIZE + BUTTON_SPACING - 80;
            ok.setLocation(startX, startY);
            ok.render(g2d);
            cancel.setLocation(startX + BUTTON_SIZE + BUTTON_SPACING, startY);
            cancel.render(g2d);
        } else if (ok.isVisible() || cancel.isVisible()) {
            // With one button alone on an 800-wide canvas: 800 - 48 + 42 - 180 = 614, which moves
            // OK 6 pixels right of its position in the two-button layout.
            J3DButton shown = ok.isVisible() ? ok : cancel;
            int startX = dimensions.width - BUTTON_SIZE + BUTTON_SPACING - 180;
            int startY = dimensions.height - BUTTON_SIZE + BUTTON_SPACING - 80;
            shown.setLocation(startX, startY);
            shown.render(g2d);
        }
    }

}
