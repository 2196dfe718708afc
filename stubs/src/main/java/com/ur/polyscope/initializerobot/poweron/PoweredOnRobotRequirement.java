// Stand-in for the host's PoweredOnRobotRequirement: met while the latest robot state says the arm is powered on (IDLE, BACKDRIVE or RUNNING).
package com.ur.polyscope.initializerobot.poweron;

import com.ur.monitor.RobotState;
import com.ur.monitor.requirements.AbstractRobotRequirement;
import com.ur.monitor.requirements.FailedRequirementListener;
import com.ur.view.constants.dev.RobotMode;

import javax.inject.Inject;

public class PoweredOnRobotRequirement extends AbstractRobotRequirement {

    @Inject
    public PoweredOnRobotRequirement(final FailedRequirementListener failedRequirementListener) {
        super(failedRequirementListener);
    }

    @Override
    protected boolean isFulfilled() {
        final RobotMode mode = RobotState.getLatestRobotState().robotMode;
        return mode == RobotMode.IDLE || mode == RobotMode.BACKDRIVE || mode == RobotMode.RUNNING;
    }
}
