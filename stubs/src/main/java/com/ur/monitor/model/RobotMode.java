// Stand-in for the host's published robot mode: power/connection mode, control mode, safety mode and program flags.
package com.ur.monitor.model;

import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.runtime.ControlMode;

import java.util.Objects;

public class RobotMode {
    private final com.ur.view.constants.dev.RobotMode robotMode;
    private final ControlMode controlMode;
    private final SafetyMode safetyMode;
    private final boolean real;
    private final boolean programRunning;
    private final boolean securityStopped;

    public RobotMode(final com.ur.view.constants.dev.RobotMode robotMode, final ControlMode controlMode,
            final SafetyMode safetyMode, final boolean real, final boolean programRunning,
            final boolean securityStopped) {
        this.robotMode = robotMode;
        this.controlMode = controlMode;
        this.safetyMode = safetyMode;
        this.real = real;
        this.programRunning = programRunning;
        this.securityStopped = securityStopped;
    }

    public com.ur.view.constants.dev.RobotMode getRobotMode() {
        return robotMode;
    }

    public ControlMode getControlMode() {
        return controlMode;
    }

    public SafetyMode getSafetyMode() {
        return safetyMode;
    }

    public boolean isReal() {
        return real;
    }

    public boolean isProgramRunning() {
        return programRunning;
    }

    public boolean isSecurityStopped() {
        return securityStopped;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RobotMode)) {
            return false;
        }
        final RobotMode other = (RobotMode) o;
        return robotMode == other.robotMode && controlMode == other.controlMode && safetyMode == other.safetyMode
                && real == other.real && programRunning == other.programRunning
                && securityStopped == other.securityStopped;
    }

    @Override
    public int hashCode() {
        return Objects.hash(robotMode, controlMode, safetyMode, real, programRunning, securityStopped);
    }
}
