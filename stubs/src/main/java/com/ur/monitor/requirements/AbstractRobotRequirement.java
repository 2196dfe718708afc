// Stand-in for the host's AbstractRobotRequirement: a condition on the robot that, when checked and not met, is reported to the user.
package com.ur.monitor.requirements;

public abstract class AbstractRobotRequirement {
    private final FailedRequirementListener failedRequirementListener;

    protected AbstractRobotRequirement(final FailedRequirementListener failedRequirementListener) {
        this.failedRequirementListener = failedRequirementListener;
    }

    protected abstract boolean isFulfilled();

    /** Returns isFulfilled(); when false the FailedRequirementListener is told which requirement failed. */
    public boolean checkAndNotify() {
        final boolean fulfilled = isFulfilled();
        if (!fulfilled) {
            failedRequirementListener.requirementFailed(this);
        }
        return fulfilled;
    }
}
