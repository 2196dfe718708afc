/*
 * Groups the translate and rotate tool panels, with translate at the top and rotate filling the
 * centre. Both are built from the same text resource, model and controller. Each panel is
 * subscribed separately to the robot mode recipe on the UI thread, so mode changes reach both.
 * update and updateAndShowDisabledPanels forward to translate first, then rotate.
 */
package com.ur.move;

import com.ur.lang.react.Recipe;
import com.ur.monitor.model.RobotMode;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.swing.ViewContext;
import com.ur.swing.g5.G5LookAndFeel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class MoveToolPanel extends JPanel {

    private final TranslateToolPanel translatePanel;
    private final RotateToolPanel rotatePanel;

    MoveToolPanel(ViewContext context,
                      MoveTabRobotModel robotModel,
                      ControllerInterface controllerInterface,
                      Recipe<RobotMode> robotModeRecipe) {

        translatePanel = new TranslateToolPanel(context.getTextResource(TextResource.class), robotModel, controllerInterface);
        rotatePanel = new RotateToolPanel(context.getTextResource(TextResource.class), robotModel, controllerInterface);

        // Each consumer gets its own executeOnUIThread subscription, so both panels receive every
        // robot mode.
        robotModeRecipe.executeOnUIThread().forEach(translatePanel);
        robotModeRecipe.executeOnUIThread().forEach(rotatePanel);

        this.setLayout(new BorderLayout(5, 5));
        this.setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);

        add(translatePanel, BorderLayout.NORTH);
        add(rotatePanel, BorderLayout.CENTER);
    }

    public void update() {
        translatePanel.update();
        rotatePanel.update();
    }

    public void updateAndShowDisabledPanels() {
        translatePanel.updateAndShowDisabledPanel();
        rotatePanel.updateAndShowDisabledPanel();
    }

}
