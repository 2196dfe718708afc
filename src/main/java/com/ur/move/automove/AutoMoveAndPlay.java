/*
 * Auto-move panel whose continue button starts the program once the robot has been moved to its
 * target. createPanel builds the play action, a warning and an exit button; the action button, the
 * pendant button hook and the label update all use that one action, so createPanel must run before
 * them. Playing only happens after the running-robot requirement passes its check, and the button
 * label shows the truncated title of the starting node.
 */
package com.ur.move.automove;

import com.ur.lang.StringUtils;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.RobotMode;
import com.ur.monitor.requirements.RunningRobotRequirement;
import com.ur.move.StartingNodeTitle;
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
 * Auto move panel that plays the program once the target is reached.
 */
@Singleton
public class AutoMoveAndPlay extends AutoMoveContinuePanel {

    // Maximum length of the starting node title shown in the play button
    private static final int TRUNCATE_LENGTH = 20;

    private final ProgramUiControl dashBoard;
    private final StartingNodeTitle startingNodeTitle;
    private final RunningRobotRequirement runningRobotRequirement;
    /**
     * Null until createPanel runs; getActionForActionButton, tpButtonPressed and updateActionName
     * all use it.
     */
    private PlayButtonAction playButtonAction;

    @Inject
    public AutoMoveAndPlay(WidgetFactory widgetFactory, TextResource textResource,
                           URFontFactory fontFactory,
                           @Source(ThreePositionDevice.class)
                           Recipe<ThreePositionDevice> threePositionDeviceRecipe,
                           @Source(RobotMode.class) Recipe<RobotMode> robotModeRecipe,
                           ProgramUiControl dashBoard,
                           StartingNodeTitle startingNodeTitle,
                           RunningRobotRequirement runningRobotRequirement,
                           UserAccessControl userAccessControl) {
        super(widgetFactory, textResource, fontFactory, threePositionDeviceRecipe, robotModeRecipe,
                userAccessControl);
        this.dashBoard = dashBoard;
        this.startingNodeTitle = startingNodeTitle;
        this.runningRobotRequirement = runningRobotRequirement;
    }

    @Override
    protected AbstractAction getActionForActionButton() {
        return playButtonAction;
    }

    @Override
    public JPanel createPanel() {
        // The action is stored before it is appended, so later calls reach the same instance the
        // button uses.
        playButtonAction = new PlayButtonAction();
        appendButton(playButtonAction);
        appendWarning(textResource.Play());
        appendButton(new ExitButtonAction());

        setBackground(G5LookAndFeel.DEFAULT_BACKGROUND);

        return this;
    }

    @Override
    public String getTitle() {
        return textResource.tabAutomoveTitlePlay();
    }

    @Override
    public Icon getIcon() {
        return MoveImageResource.playIcon();
    }

    @Override
    public String getDescription() {
        return textResource.OnTargetStartMovingDescription(textResource.Play());
    }

    @Override
    public void tpButtonPressed() {
        // Uses a synthetic action event so the pendant button goes through the same requirement
        // check as a click.
        playButtonAction.actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }

    @Override
    public void updateActionName() {
        // Two-line HTML label: the play-from text, then the starting node title cut to 20
        // characters with dots by truncate.
        String text = "<html>"+textResource.tabAutomoveTitlePlayFrom()+":<br>" +
                truncate(startingNodeTitle.getStartingNodeTitle()) + "</html>";
        playButtonAction.updateName(text);
    }

    /**
     * Delegates to StringUtils with the TRUNCATE_LENGTH limit of 20.
     */
    private String truncate(String s) {
        return StringUtils.safeLimitedSizeStringWithDots(TRUNCATE_LENGTH, s);
    }

    /**
     * Wraps the play icon in one that reports 10 pixels more width but paints the original at the
     * same origin, leaving the extra space on its right.
     */
    class PlayButtonAction extends ContinueButtonAction {
        PlayButtonAction() {
            putValue(AbstractAction.NAME, textResource.Play());
            putValue(AbstractAction.SMALL_ICON,
                new Icon() {
                    private final Icon icon = MoveImageResource.playIcon();

                    @Override
                    public void paintIcon(Component component, Graphics graphics, int x, int y) {
                        icon.paintIcon(component, graphics, x, y);
                    }

                    @Override
                    public int getIconWidth() {
                        return icon.getIconWidth() + 10;
                    }

                    @Override
                    public int getIconHeight() {
                        return icon.getIconHeight();
                    }
                });
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // When checkAndNotify returns false nothing happens; otherwise the parent continue
            // behaviour runs first and only then is the program played.
            if (runningRobotRequirement.checkAndNotify()) {
                super.actionPerformed(actionEvent);
                dashBoard.playProgram();
            }
        }

        void updateName(String s) {
            putValue(AbstractAction.NAME, s);
        }
    }

}
