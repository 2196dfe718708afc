/*
 * Offers the same OK and Cancel choice as the 3D renderer, but with ordinary JButtons in a plain
 * JPanel whose action events go to an OKCancelConfirmationListener. The buttons paint themselves
 * through the normal Swing cycle, so the J3DComponent render hook has nothing to do.
 */
package com.ur.move;

import com.ur.move.resources.TextResource;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AcceptOrCancelSwingRenderer extends JPanel implements J3DComponent,AcceptOrCancelRenderer {

    private JButton okayButton;
    private JButton cancelButton;

    public AcceptOrCancelSwingRenderer(final OKCancelConfirmationListener listener, String okText, String cancelText){
        okayButton = new JButton(okText);
        cancelButton = new JButton(cancelText);
        okayButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                listener.okAction();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                listener.cancelAction();
            }
        });
        add(okayButton);
        add(cancelButton);
    }

    public AcceptOrCancelSwingRenderer(OKCancelConfirmationListener listener, TextResource textResource) {
        this(listener, textResource.OK(), textResource.Cancel());
    }

    /**
     * Both buttons are ordinary Swing children painted by their container, so nothing needs
     * drawing here.
     */
    public void render(Graphics2D g2d) {
        // Noop
    }

    /************************************
     * AcceptOrCancelRenderer interface *
     ************************************/
    @Override
    public void showButtons(boolean showOK, boolean showCancel) {
        okayButton.setVisible(showOK);
        cancelButton.setVisible(showCancel);
    }

    /**
     * This two-argument overload changes only the buttons; the panel's own enabled state from
     * JComponent.setEnabled(boolean) is left alone.
     */
    @Override
    public void setEnabled(boolean enableOK, boolean enableCancel) {
        okayButton.setEnabled(enableOK);
        cancelButton.setEnabled(enableCancel);
    }
}
