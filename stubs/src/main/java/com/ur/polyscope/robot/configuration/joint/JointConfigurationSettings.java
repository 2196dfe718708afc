// Stand-in for the host's JointConfigurationSettings: the arm's joint speed settings and position limits (-2 pi to 2 pi, wrist 3 without limits).
package com.ur.polyscope.robot.configuration.joint;

import com.ur.monitor.model.JointType;

import javax.inject.Singleton;

@Singleton
public class JointConfigurationSettings {
    private final double[] jointMaxSpeed = {Math.PI, Math.PI, Math.PI, Math.PI, Math.PI, Math.PI};
    private final double[] minimumJointLimit = {-2 * Math.PI, -2 * Math.PI, -2 * Math.PI, -2 * Math.PI, -2 * Math.PI,
        Double.NEGATIVE_INFINITY};
    private final double[] maximumJointLimit = {2 * Math.PI, 2 * Math.PI, 2 * Math.PI, 2 * Math.PI, 2 * Math.PI,
        Double.POSITIVE_INFINITY};

    /** Maximum speed of each joint (rad/s), base first. */
    public double[] getJointMaxSpeed() {
        return jointMaxSpeed.clone();
    }

    /** Default joint speed of a joint move (rad/s). */
    public double getVJointDefault() {
        return 1.05;
    }

    /** Default joint acceleration of a joint move (rad/s^2). */
    public double getAJointDefault() {
        return 1.4;
    }

    public double getMinimumJointLimit(final JointType jointType) {
        return minimumJointLimit[jointType.getJointNumber()];
    }

    public double getMaximumJointLimit(final JointType jointType) {
        return maximumJointLimit[jointType.getJointNumber()];
    }
}
