// Stand-in for the host's JointPositionRangeProvider: each joint's allowed position range, read from JointConfigurationSettings (the same in reduced mode).
package com.ur.polyscope.robot.configuration.joint;

import com.ur.monitor.model.JointType;

import javax.inject.Inject;

public class JointPositionRangeProvider {
    private static final double FULL_RANGE = 2 * Math.PI;
    private static final double EPS = 1e-9;

    private final JointConfigurationSettings settings;

    @Inject
    public JointPositionRangeProvider(final JointConfigurationSettings settings) {
        this.settings = settings;
    }

    /** True when the joint cannot turn beyond one revolution either way (its range lies within -2 pi to 2 pi). */
    public boolean isRestricted(final JointType jointType, final boolean reducedMode) {
        return getMinimumPosition(jointType, reducedMode) >= -FULL_RANGE - EPS
                && getMaximumPosition(jointType, reducedMode) <= FULL_RANGE + EPS;
    }

    /** True when some joint has limits narrower than -2 pi to 2 pi. */
    public boolean hasRestrictions() {
        for (final JointType jointType : JointType.values()) {
            if (withPositionLimits(jointType)) {
                return true;
            }
        }
        return false;
    }

    /** True when the joint's limits are narrower than -2 pi to 2 pi. */
    public boolean withPositionLimits(final JointType jointType) {
        return settings.getMinimumJointLimit(jointType) > -FULL_RANGE + EPS
                || settings.getMaximumJointLimit(jointType) < FULL_RANGE - EPS;
    }

    public double getMinimumPosition(final JointType jointType, final boolean reducedMode) {
        return settings.getMinimumJointLimit(jointType);
    }

    public double getMaximumPosition(final JointType jointType, final boolean reducedMode) {
        return settings.getMaximumJointLimit(jointType);
    }
}
