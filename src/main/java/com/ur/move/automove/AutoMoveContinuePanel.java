/*
 * Builds a one-column panel whose Continue button reports to the bound AutoMoveDone; Cancel and a
 * stand-clear warning can be added through the other append methods. The constructor caches the
 * control mode from robot mode updates and hands the three-position device recipe on.
 * handleActionButton then uses that control mode, the current operational mode and the device
 * trigger to decide whether Continue is enabled. createPanel must run before enabling has any
 * effect, and bind must run before a button is pressed. moveTo only wraps the target and this
 * panel in an AutoMoveActionResult.
 */
package com.ur.move.automove;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.RobotMode;
import com.ur.move.automove.requestmove.ThreePositionDeviceManager;
import com.ur.move.resources.MoveImageResource;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionDevice;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.swing.URFontFactory;
import com.ur.swing.WidgetFactory;
import com.ur.view.constants.dev.OperationalMode;
import com.ur.view.constants.runtime.ControlMode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@Singleton
public class AutoMoveContinuePanel extends JPanel implements AutoMoveDoneUiExtension, NeedToAutoMoveRobot, ThreePositionDeviceManager {
    protected final TextResource textResource;
    private final URFontFactory fontFactory;
    private final WidgetFactory widgetFactory;
    /**
     * Set by bind; both button actions call into it, so it must be bound before either is pressed.
     */
    private AutoMoveDone autoMoveDone;
    private ContinueButtonAction continueButtonAction;
    private JButton actionButton;

    private final UserAccessControl userAccessControl;
    /**
     * Holds the latest control mode from the robot mode subscription; it stays null until the
     * first update, which handleActionButton treats as not TEACH.
     */
    private final AtomicReference<ControlMode> controlMode = new AtomicReference<>(null);

    @Inject
    public AutoMoveContinuePanel(
            WidgetFactory widgetFactory,
            TextResource textResource,
            URFontFactory fontFactory,
            @Source(ThreePositionDevice.class) Recipe<ThreePositionDevice> threePositionDeviceRecipe,
            @Source(RobotMode.class) Recipe<RobotMode> robotModeRecipe,
            UserAccessControl userAccessControl
    ) {
        this.widgetFactory = widgetFactory;
        this.textResource = textResource;
        this.fontFactory = fontFactory;
        this.userAccessControl = userAccessControl;

        setLayout(new GridBagLayout());

        manageButtonActivationWith3PE(threePositionDeviceRecipe);
        robotModeRecipe.subscribe(value -> controlMode.set(value.getControlMode()));
    }

    @Override
    public void handleActionButton(ThreePositionDevice threePositionDevice) {
        // TEACH control mode always disables Continue, whatever the device or operational mode.
        if (controlMode.get() == ControlMode.TEACH) {
            enableActionButton(false);
            return;
        }

        // Outside MANUAL operational mode Continue is enabled; in MANUAL it follows the
        // three-position device, e.g. MANUAL with the device not triggered gives false and
        // disables it.
        OperationalMode operationalMode = userAccessControl.getCurrentOperationalMode();
        enableActionButton(!operationalMode.equals(OperationalMode.MANUAL) || threePositionDevice.isTriggered());
    }

    private void enableActionButton(boolean enable) {
        // May be called before the button is created
        if (!isActionButtonDefined()) {
            return;
        }

        // Acts only when the combined state differs; isActionButtonEnabled is true only if both
        // action and button are enabled, so enable true brings a half-enabled pair fully on.
        if (isActionButtonEnabled() != enable) {
            getActionForActionButton().setEnabled(enable);
            actionButton.setEnabled(enable);
        }
    }

    private boolean isActionButtonDefined() {
        return getActionForActionButton() != null && actionButton != null;
    }

    private boolean isActionButtonEnabled() {
        return getActionForActionButton().isEnabled() && actionButton.isEnabled();
    }

    /**
     * Every enabling check goes through this method, so a subclass overriding it changes which
     * action is toggled together with the button.
     */
    protected AbstractAction getActionForActionButton() {
        return continueButtonAction;
    }

    @Override
    public void bind(AutoMoveDone autoMoveDone) {
        this.autoMoveDone = autoMoveDone;
    }

    @Override
    public JPanel createPanel() {
        // Until this runs the action and actionButton are null, and enableActionButton returns
        // early.
        continueButtonAction = new ContinueButtonAction();
        appendButton(continueButtonAction);
        return this;
    }

    @Override
    public String getTitle() {
        return textResource.tabAutomoveTitle();
    }

    @Override
    public void updateActionName() {

    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public String getDescription() {
        return textResource.TargetPosition();
    }

    /**
     * A new Dimension per call keeps the three size setters from sharing one mutable object.
     */
    private static Dimension createButtonDimension() {
        return new Dimension(320, 70);
    }

    @Override
    public void tpButtonPressed() {
        // Runs the continue action at once with a synthetic event; calling actionPerformed
        // directly does not consult the action's or the button's enabled flag.
        continueButtonAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }

    /**
     * Places Continue at column 1, row 0, and keeps it in actionButton so enableActionButton can
     * toggle it.
     */
    void appendButton(ContinueButtonAction action) {
        var gb = new GridBagConstraints();
        gb.gridx = 1;
        gb.gridy = 0;
        gb.anchor = GridBagConstraints.NORTH;
        actionButton = widgetFactory.createButton(action);
        actionButton.setMaximumSize(createButtonDimension());
        actionButton.setPreferredSize(createButtonDimension());
        actionButton.setMinimumSize(createButtonDimension());
        add(actionButton, gb);
    }

    /**
     * Cancel goes to row 2 with a 20-pixel top gap, below the warning row; it is not stored, so
     * enabling never touches it.
     */
    void appendButton(ExitButtonAction action) {
        var gb = new GridBagConstraints();
        gb.gridx = 1;
        gb.gridy = 2;
        gb.insets = new Insets(20, 0, 0, 0);
        gb.anchor = GridBagConstraints.NORTH;
        JButton exitButton = widgetFactory.createButton(action);
        exitButton.setMaximumSize(createButtonDimension());
        exitButton.setPreferredSize(createButtonDimension());
        exitButton.setMinimumSize(createButtonDimension());
        add(exitButton, gb);
    }

    /**
     * Adds the warning at row 1 between the two buttons, with the given button text passed into
     * the message and a fixed 400 by 20 size.
     */
    void appendWarning(String buttonText) {
        var gb = new GridBagConstraints();
        gb.gridx = 1;
        gb.gridy = 1;
        gb.insets = new Insets(5, 0, 0, 0);
        gb.anchor = GridBagConstraints.CENTER;
        JLabel warningLabel = new JLabel(textResource.StandClearWarning(buttonText));
        warningLabel.setIcon(MoveImageResource.formWarning());
        warningLabel.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        warningLabel.setHorizontalAlignment(SwingConstants.CENTER);
        warningLabel.setMaximumSize(new Dimension(400, 20));
        warningLabel.setPreferredSize(new Dimension(400, 20));
        warningLabel.setMinimumSize(new Dimension(400, 20));
        add(warningLabel, gb);
    }


    @Override
    public AutoMoveActionResult moveTo(final JointPositionVector target, final String nodeTitle) {
        return new AutoMoveActionResult(target, this, nodeTitle);
    }

    class ExitButtonAction extends AbstractAction {
        ExitButtonAction() {
            putValue(Action.NAME, textResource.Cancel());
            putValue(Action.SMALL_ICON, MoveImageResource.gtkCancel());
            putValue("InternalName", AutoMoveTab.EXIT_BUTTON);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            autoMoveDone.exitPressed();
        }
    }

    class ContinueButtonAction extends AbstractAction {
        ContinueButtonAction() {
            putValue(Action.NAME, textResource.Continue());
            putValue("InternalName", AutoMoveTab.CONTINUE_BUTTON);
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            autoMoveDone.continuePressed();
        }
    }


}
