// Stand-in for the host's RobotState: one snapshot of the controller's state; the latest one is kept statically.
package com.ur.monitor;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;

public class RobotState implements Cloneable {
    private static volatile RobotState latestRobotState = new RobotState();

    /** Actual joint angles (radians); undefined until the controller sends positions. */
    public JointPositionVector jointPosition = new JointPositionVector();
    /** Joint angles the controller drives to. */
    public JointPositionVector targetJointPosition = new JointPositionVector();
    /** TCP pose in base coordinates. */
    public Pose6d tool = new Pose6d();
    /** Offset of the active TCP from the tool flange. */
    public Pose6d tcpOffset = new Pose6d();
    public RobotMode robotMode = RobotMode.NO_CONTROLLER;
    public SafetyMode masterSafetyState = SafetyMode.UNDEFINED_SAFETY_MODE;
    public boolean reducedModeActive;
    /** True when the real arm (not the simulated one) is driven. */
    public boolean real;
    public boolean hasReceivedPositionData;
    public boolean programRunning;
    /** Speed slider fraction, 0 to 1. */
    public double speedFraction = 1.0;
    private String currentProgramName = "";

    /** Never null: before the controller publishes, an initial state with undefined joints. */
    public static RobotState getLatestRobotState() {
        return latestRobotState;
    }

    public static void setLatestRobotState(final RobotState robotState) {
        latestRobotState = robotState;
    }

    public String getCurrentProgramName() {
        return currentProgramName;
    }

    public void setCurrentProgramName(final String currentProgramName) {
        this.currentProgramName = currentProgramName;
    }

    /** A copy whose vectors and poses are copies too. */
    @Override
    public RobotState clone() {
        try {
            final RobotState copy = (RobotState) super.clone();
            copy.jointPosition = new JointPositionVector();
            copy.jointPosition.set(jointPosition);
            copy.targetJointPosition = new JointPositionVector();
            copy.targetJointPosition.set(targetJointPosition);
            copy.tool = new Pose6d(tool);
            copy.tcpOffset = new Pose6d(tcpOffset);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
