// Stand-in for the host's FailedRequirementListener: tells the user that a robot requirement is not met (prints `Requirement: <name> not fulfilled`).
package com.ur.monitor.requirements;

import javax.inject.Singleton;

@Singleton
public class FailedRequirementListener {

    public void requirementFailed(final AbstractRobotRequirement requirement) {
        System.out.println("Requirement: " + requirement.getClass().getSimpleName() + " not fulfilled");
    }
}
