/*
 * Auto-move panel whose continue button steps the program once the robot has reached its target.
 * createPanel creates the step action and adds it with a warning and an exit button;
 * getActionForActionButton and tpButtonPressed reuse that same action, so createPanel must run
 * first. Unlike the play panel, stepping is not gated by a running-robot check.
 */
package com.ur.move.automove;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.RobotMode;
import com.ur.move.resources.MoveImageResource;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionDevice;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.polyscope.viewfacade.program.ProgramUiControl;
import com.ur.swing.URFontFactory;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.G5LookAndFeel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Auto move panel that steps the program once the target is reached.
 */
@Singleton
public class AutoMoveAndStep extends AutoMoveContinuePanel {

    private final ProgramUiControl dashBoard;
    /**
     * Null until createPanel runs.
     */
    private StepButtonAction stepButtonAction;

    @Inject
    public AutoMoveAndStep(WidgetFactory widgetFactory, TextResource textResource,
                           URFontFactory fontFactory,
                           @Source(ThreePositionDevice.class)
                           Recipe<ThreePositionDevice> threePositionDeviceRecipe,
                           @Source(RobotMode.class) Recipe<RobotMode> robotModeRecipe,
                           ProgramUiControl dashBoard,
                           UserAccessControl userAccessControl) {
        super(widgetFactory, textResource, fontFactory, threePositionDeviceRecipe, robotModeRecipe,
                userAccessControl);
        this.dashBoard = dashBoard;
    }

    @Override
    protected AbstractAction getActionForActionButton() {
        return stepButtonAction;
    }

    @Override
    public JPanel createPanel() {
        stepButtonAction = new StepButtonAction();
        appendButton(stepButtonAction);
        appendWarning(textResource.Step());
        appendButton(new ExitButtonAction());
        setBackground(G5LookAndFeel.DEFAULT_BACKGROUND);

        return this;
    }

    @Override
    public String getDescription() {
        // Reuses the shared on-target description text with the step label filled in.
        return textResource.OnTargetStartMovingDescription(textResource.Step());
    }

    @Override
    public void tpButtonPressed() {
        // Fires the step action with a synthetic event, so the pendant button and a click behave
        // the same.
        stepButtonAction.actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }

    /**
     * The icon is the step icon reported 10 pixels wider than drawn, leaving blank space to its
     * right before the label text.
     */
    private class StepButtonAction extends ContinueButtonAction {
        private StepButtonAction() {
            putValue(AbstractAction.NAME, textResource.Step());
            putValue(AbstractAction.SMALL_ICON,
                     new Icon() {
                         private final Icon icon = MoveImageResource.stepIcon();
                         @Override
                         public void paintIcon(Component component, Graphics graphics, int x, int y) {
                             icon.paintIcon(component,graphics,x,y);
                         }

                         @Override
                         public int getIconWidth() {
                             return icon.getIconWidth()+10;
                         }

                         @Override
                         public int getIconHeight() {
                             return icon.getIconHeight();
                         }
                     });
        }

        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
            // The parent continue behaviour runs before the program is stepped.
            super.actionPerformed(actionEvent);
            dashBoard.stepProgram();
        }
    }
}
