// Stand-in for the host's RunningRobotRequirement: met while the latest robot state says the arm is RUNNING.
package com.ur.monitor.requirements;

import com.ur.monitor.RobotState;
import com.ur.view.constants.dev.RobotMode;

import javax.inject.Inject;

public class RunningRobotRequirement extends AbstractRobotRequirement {

    @Inject
    public RunningRobotRequirement(final FailedRequirementListener failedRequirementListener) {
        super(failedRequirementListener);
    }

    @Override
    protected boolean isFulfilled() {
        return RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING;
    }
}
