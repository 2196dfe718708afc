/*
 * Base Swing action that jumps to the auto-move tab with a joint target supplied by the subclass.
 * When it fires, it checks the powered-on requirement and, if the check passes, stacks the current
 * card and switches the card panel. Both setters must be called before the first event, because
 * actionPerformed uses both fields without checking them.
 */
package com.ur.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.move.automove.AutoMoveTab;
import com.ur.polyscope.initializerobot.poweron.PoweredOnRobotRequirement;
import com.ur.swing.CardPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

public abstract class MoveToAction extends AbstractAction {

    protected PoweredOnRobotRequirement robotStateRequirement;
    private CardPanel cardPanel;

    public MoveToAction(String name, Icon icon, String internalName) {
        putValue(Action.NAME, name);
        putValue(Action.SMALL_ICON, icon);
        // Stored under the custom key "InternalName", next to the standard NAME and SMALL_ICON
        // keys.
        putValue("InternalName", internalName);
    }

    public void setRobotStateRequirement(PoweredOnRobotRequirement robotStateRequirement) {
        this.robotStateRequirement = robotStateRequirement;
    }

    public void setCardPanel(CardPanel cardPanel) {
        this.cardPanel = cardPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // When checkAndNotify returns false, the action does nothing more and the card panel stays
        // where it is.
        if (robotStateRequirement.checkAndNotify()) {
            cardPanel.stackCurrentCardAndSwitchTo(AutoMoveTab.class, getJointPositionVector());
        }
    }

    /**
     * Supplied by subclasses; it is evaluated only after the requirement passes and is passed as
     * the argument for the switch.
     */
    public abstract JointPositionVector getJointPositionVector();

}
