/*
 * Watches robot-mode updates and switches the move and position panels between their disabled and
 * normal display when the control mode enters or leaves TEACH (freedrive). It remembers the
 * previous control mode so the panels are refreshed only on a transition, not on every update.
 */
package com.ur.move.freedrive;

import com.ur.lang.react.Consumer;
import com.ur.monitor.model.RobotMode;
import com.ur.move.MoveToolPanel;
import com.ur.move.PositionPanel;
import com.ur.view.constants.runtime.ControlMode;

import java.util.Objects;

public class DisableJogWhenInFreedrive implements Consumer<RobotMode> {
    private final MoveToolPanel moveToolPanel;
    private final PositionPanel positionPanel;
    /**
     * Starts as null, so a first update already in TEACH counts as a switch into freedrive.
     */
    private ControlMode currentControlMode = null;

    public DisableJogWhenInFreedrive(MoveToolPanel moveToolPanel, PositionPanel positionPanel) {
        this.moveToolPanel = moveToolPanel;
        this.positionPanel = positionPanel;
    }

    @Override
    public void accept(RobotMode robotMode) {
        // A null update is ignored and leaves the remembered mode unchanged.
        if (Objects.isNull(robotMode)) {
            return;
        }

        final ControlMode newControlMode = robotMode.getControlMode();

        if (hasSwitchedToFreedrive(newControlMode)) {
            moveToolPanel.updateAndShowDisabledPanels();
            positionPanel.updateAndShowDisabledButtons();

        } else if (hasFreedriveEnded(newControlMode)) {
            moveToolPanel.update();
            positionPanel.update();
        }

        // Stored on every update, including ones that changed nothing, so the next update compares
        // against the latest mode.
        currentControlMode = newControlMode;
    }

    private boolean hasSwitchedToFreedrive(ControlMode newControlMode) {
        return newControlMode == ControlMode.TEACH && currentControlMode != ControlMode.TEACH;
    }

    private boolean hasFreedriveEnded(ControlMode newControlMode) {
        return currentControlMode == ControlMode.TEACH && newControlMode != ControlMode.TEACH;
    }
}
