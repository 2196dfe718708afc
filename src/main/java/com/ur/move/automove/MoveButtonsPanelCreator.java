/*
 * Builds a one-column button panel for automatic moves: a single-click move control, a
 * hold-to-move Auto button, a Manual button and a Cancel button. Button actions are forwarded to
 * the MoveButtonsPanelCallback given at construction, and the callback is also polled for
 * press-and-hold state. Owners drive the controls through package-private methods: plain enabling
 * with setAllMovementButtonState and disableAutoButtons, and locking from robot mode with
 * handleButtonState, which locks or unlocks all three movement controls together.
 */
package com.ur.move.automove;

import com.ur.log.logentry.robotmessage.SafetyModeCategory;
import com.ur.log.logentry.robotmessage.SafetyModes;
import com.ur.monitor.model.RobotMode;
import com.ur.move.automove.button.LockableMoveButton;
import com.ur.move.automove.button.SingleClickMove;
import com.ur.move.resources.MoveImageResource;
import com.ur.move.resources.TextResource;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.view.constants.runtime.ControlMode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import static com.ur.log.logentry.robotmessage.SafetyModeCategory.EMERGENCY_STOP;
import static com.ur.log.logentry.robotmessage.SafetyModeCategory.FAULT;
import static com.ur.log.logentry.robotmessage.SafetyModeCategory.PROTECTIVE_STOP;
import static com.ur.log.logentry.robotmessage.SafetyModeCategory.SAFEGUARD_STOP;
import static com.ur.log.logentry.robotmessage.SafetyModeCategory.THREE_POSITION_ENABLING_STOP;

public class MoveButtonsPanelCreator extends JPanel {
    private final TextResource textResource;
    private final WidgetFactory widgetFactory;
    private final MoveButtonsPanelCallback callback;

    /**
     * Package-private, so these controls are reachable from the rest of the package.
     */
    SingleClickMove singleClickMove;
    LockableMoveButton holdToMoveButton;
    LockableMoveButton manualButton;
    ExitButtonAction exitButtonAction;

    public MoveButtonsPanelCreator(ViewContext viewContext, MoveButtonsPanelCallback callback) {
        this.textResource = viewContext.getTextResource(TextResource.class);
        this.widgetFactory = viewContext.createWidgetFactory();
        this.callback = callback;

        // Created before initComponents, which passes it to createButton for the Cancel button.
        exitButtonAction = new ExitButtonAction();

        initComponents();
    }

    /**
     * Delegates to the single-click control; disableAutoButtons uses it to keep that control
     * enabled while its move runs.
     */
    boolean isSingleClickRunning() {
        return singleClickMove.isButtonClickedToMove();
    }

    private void initComponents() {
        singleClickMove = new SingleClickMove(textResource, createButtonDimension(), callback);
        holdToMoveButton = new LockableMoveButton();
        holdToMoveButton.setName(AutoMoveTab.AUTO_MOVE_BUTTON);
        holdToMoveButton.setText(textResource.Auto());
        holdToMoveButton.setHorizontalAlignment(SwingConstants.CENTER);
        holdToMoveButton.setMaximumSize(createButtonDimension());
        holdToMoveButton.setMinimumSize(createButtonDimension());
        holdToMoveButton.setPreferredSize(createButtonDimension());
        // When the pointer leaves while the callback reports press-and-hold, the model's pressed
        // flag is cleared, so later isHoldToMoveButtonPressed checks read false.
        holdToMoveButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                if (callback.isPressAndHoldButtonInPressedState()) {
                    holdToMoveButton.getModel().setPressed(false);
                }
            }
        });

        manualButton = new LockableMoveButton();
        manualButton.setName(AutoMoveTab.MANUAL_MOVE_BUTTON);
        manualButton.setText(textResource.Manual());
        manualButton.setIcon(MoveImageResource.moveBlack());
        manualButton.setIconTextGap(16);
        manualButton.setHorizontalAlignment(SwingConstants.CENTER);
        manualButton.setMaximumSize(createButtonDimension());
        manualButton.setPreferredSize(createButtonDimension());
        manualButton.setMinimumSize(createButtonDimension());
        manualButton.addActionListener(evt -> callback.manualButtonActionPerformed());

        // Cancel is kept in no field, so none of the enable or lock methods here reach it.
        JButton exitButton = widgetFactory.createButton(exitButtonAction);
        exitButton.setIconTextGap(16);
        exitButton.setHorizontalAlignment(SwingConstants.CENTER);
        exitButton.setMaximumSize(createButtonDimension());
        exitButton.setPreferredSize(createButtonDimension());
        exitButton.setMinimumSize(createButtonDimension());

        // One column, rows 0 to 3: single-click, Auto, Manual, Cancel, each 10 pixels below the
        // previous one except the first.
        setLayout(new GridBagLayout());

        GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.insets = new Insets(0, 0, 0, 0);
        gb.anchor = GridBagConstraints.NORTH;
        add(singleClickMove, gb);

        gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 1;
        gb.insets = new Insets(10, 0, 0, 0);
        gb.anchor = GridBagConstraints.NORTH;
        add(holdToMoveButton, gb);

        gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 2;
        gb.insets = new Insets(10, 0, 0, 0);
        gb.anchor = GridBagConstraints.NORTH;
        add(manualButton, gb);

        gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 3;
        gb.insets = new Insets(10, 0, 0, 0);
        gb.anchor = GridBagConstraints.NORTH;
        add(exitButton, gb);
    }

    private boolean isHoldToMoveButtonPressed() {
        return holdToMoveButton.getModel().isPressed();
    }

    /**
     * Leaves only the active auto control enabled: Auto stays enabled only while pressed,
     * single-click only when Auto is not pressed and a single-click move runs. E.g. Auto pressed
     * gives Auto on and single-click off; neither pressed with a single-click move running gives
     * Auto off and single-click on; neither active disables both.
     */
    void disableAutoButtons() {
        holdToMoveButton.setEnabled(isHoldToMoveButtonPressed());
        singleClickMove.setEnabled(!isHoldToMoveButtonPressed() && isSingleClickRunning());
    }

    /**
     * Sets the three movement controls alike; Cancel is left as is.
     */
    void setAllMovementButtonState(boolean state) {
        holdToMoveButton.setEnabled(state);
        manualButton.setEnabled(state);
        singleClickMove.setEnabled(state);
    }

    void setSubTitle(String subTitle) {
        singleClickMove.setSubTitle(subTitle);
    }

    void setInitialAutoMoveButton() {
        singleClickMove.setInitialAutoMoveButton();
    }

    private static Dimension createButtonDimension() {
        return new Dimension(320, 70);
    }

    /**
     * TEACH control mode locks all three movement controls; otherwise they lock when the safety
     * mode maps to one of the five stop or fault categories, e.g. PROTECTIVE_STOP locks, and any
     * category outside the set unlocks.
     */
    void handleButtonState(RobotMode robotMode) {

        if (robotMode.getControlMode().equals(ControlMode.TEACH)) {
            handleButtonEnablement(true);
            return;
        }

        SafetyModeCategory safetyModeCategory = SafetyModes.getSafetyModeCategory(robotMode.getSafetyMode());
        Set<SafetyModeCategory> triggerModes = EnumSet.of(THREE_POSITION_ENABLING_STOP, PROTECTIVE_STOP, FAULT, EMERGENCY_STOP, SAFEGUARD_STOP);
        boolean lockEnablement = triggerModes.contains(safetyModeCategory);

        handleButtonEnablement(lockEnablement);
    }

    /**
     * True locks and false unlocks, always for all three movement controls together.
     */
    private void handleButtonEnablement(boolean lockEnablement) {
        if (lockEnablement) {
            lockButtonEnablement();
            return;
        }

        unlockButtonEnablement();
    }

    private void lockButtonEnablement() {
        singleClickMove.lockEnablement();
        holdToMoveButton.lockEnablement();
        manualButton.lockEnablement();
    }

    private void unlockButtonEnablement() {
        singleClickMove.unlockEnablement();
        holdToMoveButton.unlockEnablement();
        manualButton.unlockEnablement();
    }

    protected class ExitButtonAction extends AbstractAction {
        ExitButtonAction() {
            putValue(Action.NAME, textResource.Cancel());
            putValue(Action.SMALL_ICON, getScaledIcon());
            putValue("InternalName", AutoMoveTab.EXIT_BUTTON);
        }

        private Icon getScaledIcon() {
            // The cast requires MoveImageResource.cancel() to return an ImageIcon; any other Icon
            // type throws ClassCastException.
            ImageIcon imageIcon = (ImageIcon) MoveImageResource.cancel();
            Image image = imageIcon.getImage();
            Image scaledInstance = image.getScaledInstance(38, 38, Image.SCALE_SMOOTH);
            // setImage changes the icon object returned by cancel() itself rather than a copy, and
            // that same object is returned as the 38 by 38 icon.
            imageIcon.setImage(scaledInstance);
            return imageIcon;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            callback.doExitForCard();
        }
    }
}
