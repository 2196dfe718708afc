/*
 * Checks the joint configuration of a move request before the Auto Move tab is opened for it:
 * six finite joint values, each inside the joint limits of the robot's joint configuration.
 */
package com.ur.move.automove.requestmove;

import com.ur.monitor.model.JointType;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.valueobjects.value.JointConfiguration;

import javax.inject.Inject;

class JointConfigurationValidator {
    private static final int NUMBER_OF_JOINTS = 6;

    private final JointConfigurationSettings jointConfigurationSettings;

    @Inject
    JointConfigurationValidator(JointConfigurationSettings jointConfigurationSettings) {
        this.jointConfigurationSettings = jointConfigurationSettings;
    }

    boolean isValid(JointConfiguration jointConfiguration) {
        if (jointConfiguration == null) {
            return false;
        }
        final double[] joints = jointConfiguration.asArray();
        if (joints == null || joints.length != NUMBER_OF_JOINTS) {
            return false;
        }
        for (JointType jointType : JointType.values()) {
            final double value = joints[jointType.getJointNumber()];
            if (!Double.isFinite(value)
                    || value < jointConfigurationSettings.getMinimumJointLimit(jointType)
                    || value > jointConfigurationSettings.getMaximumJointLimit(jointType)) {
                return false;
            }
        }
        return true;
    }
}
