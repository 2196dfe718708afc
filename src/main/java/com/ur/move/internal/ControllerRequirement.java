/*
 * A robot requirement that passes only when the latest robot state reports a controller. Any
 * failure is reported through the listener given to the base class.
 */
package com.ur.move.internal;

import com.ur.monitor.RobotState;
import com.ur.monitor.requirements.AbstractRobotRequirement;
import com.ur.monitor.requirements.FailedRequirementListener;
import com.ur.view.constants.dev.RobotMode;

import javax.inject.Inject;

public class ControllerRequirement extends AbstractRobotRequirement {

    @Inject
    public ControllerRequirement(FailedRequirementListener failedRequirementListener) {
        super(failedRequirementListener);
    }

    @Override
    protected boolean isFulfilled() {
        // Every robot mode except NO_CONTROLLER passes.
        return RobotState.getLatestRobotState().robotMode != RobotMode.NO_CONTROLLER;
    }
}
