/*
 * Decides whether freedrive is allowed from the latest robot state. Both the robot mode and the
 * category of the master safety state must be in an allowed set. The failure listener is passed on
 * to the base requirement class.
 */
package com.ur.move.freedrive;

import com.ur.lang.EqualsUtil;
import com.ur.log.logentry.robotmessage.SafetyModeCategory;
import com.ur.log.logentry.robotmessage.SafetyModes;
import com.ur.monitor.RobotState;
import com.ur.monitor.requirements.AbstractRobotRequirement;
import com.ur.monitor.requirements.FailedRequirementListener;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;

import javax.inject.Inject;

public class FreeDriveRobotRequirement extends AbstractRobotRequirement {

    @Inject
    public FreeDriveRobotRequirement(FailedRequirementListener failedRequirementListener) {
        super(failedRequirementListener);
    }

    @Override
    protected boolean isFulfilled() {
        return allowedRobotModes(RobotState.getLatestRobotState().robotMode)
                && allowedSafetyModes(RobotState.getLatestRobotState().masterSafetyState);
    }

    protected boolean allowedRobotModes(RobotMode robotMode) {
        // Only RUNNING, IDLE and BACKDRIVE pass; every other robot mode fails the requirement.
        return EqualsUtil.equalsOneOf(robotMode, RobotMode.RUNNING, RobotMode.IDLE, RobotMode.BACKDRIVE);
    }

    protected boolean allowedSafetyModes(SafetyMode safetyMode) {
        // The safety mode is reduced to its category first, so the check is against categories
        // rather than individual modes.
        SafetyModeCategory safetyModeCategory = SafetyModes.getSafetyModeCategory(safetyMode);
        // EMERGENCY_STOP is among the accepted categories alongside the normal, reduced and
        // recovery ones.
        return EqualsUtil.equalsOneOf(safetyModeCategory, SafetyModeCategory.NORMAL, SafetyModeCategory.REDUCED,
                SafetyModeCategory.RECOVERY, SafetyModeCategory.VALIDATE_JOINT_ID,
                SafetyModeCategory.EMERGENCY_STOP);
    }
}
