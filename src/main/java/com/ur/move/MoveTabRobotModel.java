/*
 * Holds the Move tab's shared UI state (view and move behavior, shadow joints, jog feature,
 * displayed TCP, arrow length) and sends jog and stop commands through ControllerSocketSender.
 * Each command method catches and logs any send failure and then records the resulting
 * MoveBehavior, so moveBehavior reflects the last command issued, not confirmed motion.
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.requirements.RunningRobotRequirement;
import com.ur.polyscope.initializerobot.poweron.PoweredOnRobotRequirement;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.tcp.TCP;
import com.ur.polyscope.viewfacade.program.ProgramUiControl;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehavior;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehaviorHolder;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.util.logging.Log;

import javax.inject.Inject;

public class MoveTabRobotModel implements ViewBehaviorHolder {
    /**
     * Passed to sendSpeedJoint on every joint jog.
     */
    private static final double MIN_TIME = 100.0;

    private final RunningRobotRequirement runningRobotRequirement;
    private final JointConfigurationSettings configuration;
    private final ProgramUiControl programUiControl;

    /**
     * Starts with no view behavior and no motion.
     */
    private ViewBehavior viewBehavior = ViewBehavior.NONE;
    private MoveBehavior moveBehavior = MoveBehavior.NO_MOVING;

    private boolean joggableFeatureWithTransitionEnabled = false;
    private JointPositionVector shadow;
    private ViewableGeomFeature joggableGeomFeature;
    private TCP displayedTCP;

    private PoweredOnRobotRequirement poweredOnRobotRequirement;

    private boolean longArrows = false;

    @Inject
    public MoveTabRobotModel(final RunningRobotRequirement runningRobotRequirement,
            final PoweredOnRobotRequirement poweredOnRobotRequirement, final JointConfigurationSettings configuration,
            final ProgramUiControl programUiControl) {
        this.runningRobotRequirement = runningRobotRequirement;
        this.poweredOnRobotRequirement = poweredOnRobotRequirement;
        this.configuration = configuration;
        this.programUiControl = programUiControl;
    }

    /**
     * Returns the largest entry; a null or empty array logs an error and yields 0.0. Example:
     * {1.0, 3.0, 2.0} gives 3.0.
     */
    private static double getMaxValue(final double[] testValues) {
        if ((testValues == null) || (testValues.length == 0)) {
            Log.error("Array argument was either null or empty, returning 0.0");
            return 0.0;
        }
        
        double maxVal = testValues[0];
        for (double testValue: testValues) {
            if (testValue > maxVal) {
                maxVal = testValue;
            }
        }
        return maxVal;
    }

    @Override
    public ViewBehavior getViewBehavior() {
        return viewBehavior;
    }

    public void setViewBehavior(final ViewBehavior viewBehavior) {
        this.viewBehavior = viewBehavior;
    }

    public MoveBehavior getMoveBehavior() {
        return moveBehavior;
    }

    public void setMoveBehavior(final MoveBehavior moveBehavior) {
        this.moveBehavior = moveBehavior;
    }

    public boolean isJoggableFeatureWithTransitionEnabled() {
        return joggableFeatureWithTransitionEnabled;
    }

    public void setJoggableFeatureWithTransitionEnabled(final boolean joggableFeatureWithTransitionEnabled) {
        this.joggableFeatureWithTransitionEnabled = joggableFeatureWithTransitionEnabled;
    }

    public boolean isLongArrowsEnabled() {
        return longArrows;
    }

    public void setLongArrowsEnabled(final boolean longArrowsEnabled) {
        this.longArrows = longArrowsEnabled;
    }

    public JointPositionVector getShadow() {
        return shadow;
    }

    public void setShadow(final JointPositionVector shadow) {
        this.shadow = shadow;
    }

    public ViewableGeomFeature getJoggableGeomFeature() {
        return joggableGeomFeature;
    }

    public void setJoggableGeomFeature(final ViewableGeomFeature joggableGeomFeature) {
        this.joggableGeomFeature = joggableGeomFeature;
    }

    public TCP getDisplayedTCP() {
        return displayedTCP;
    }

    public void setDisplayedTCP(final TCP displayedTCP) {
        this.displayedTCP = displayedTCP;
    }

    /**
     * Jog speed is 0.2 times this joint's share of the fastest joint's limit, signed by dir.
     * Example: max speeds {2, 2, 4, …}, joint 0, dir -1 gives 0.2 × 2/4 = 0.1, sent as -0.1 in
     * slot 0 with the other slots zero. joint must index both arrays, so 0 to 5 for the six-slot
     * speed array.
     */
    public void jointRotate(final int joint, final int dir) {
        double speed = 0.2 * (configuration.getJointMaxSpeed()[joint] / getMaxValue(configuration.getJointMaxSpeed()));
        double[] jointSpeed = {0, 0, 0, 0, 0, 0};
        jointSpeed[joint] = speed * dir;

        try {
            ControllerSocketSender.sendSpeedJoint(jointSpeed, 1.5, MIN_TIME);
        } catch (Exception e) {
            Log.error("MoveTab.jointRotate() Error: ", e);
        }
        // Set even when sending failed, since the exception is only logged.
        moveBehavior = MoveBehavior.JOINT_MOVING;
    }

    /**
     * The argument is 1.5 divided by the squared speed fraction: a fraction of 0.5 gives 1.5 /
     * 0.25 = 6.0, and a zero fraction uses the default 5, giving 0.3.
     */
    public void linearStop() {
        try {
            ControllerSocketSender.sendStopLinear(1.5 / ensureNotZeroSquare(RobotState.getLatestRobotState().speedFraction, 5));
        } catch (Exception e) {
            Log.error("MoveTab.linearStop() Error: ", e);
        }
        moveBehavior = MoveBehavior.NO_MOVING;
    }

    /**
     * Returns the square, or defaultValue when the fraction is exactly zero, so the callers'
     * division never divides by zero; negative fractions square to positive values.
     */
    private double ensureNotZeroSquare(final double speedFraction, final double defaultValue) {
        if (speedFraction == 0) {
            return defaultValue;
        } else {
            return Math.pow(speedFraction, 2);
        }
    }

    /**
     * Same as linearStop, but a zero speed fraction uses 180, giving 1.5 / 180 ≈ 0.0083.
     */
    public void jointStop() {
        try {
            ControllerSocketSender
                    .sendStopJoint(1.5 / ensureNotZeroSquare(RobotState.getLatestRobotState().speedFraction, 180));
        } catch (Exception e) {
            Log.error("MoveTab.jointStop() Error: ", e);
        }
        moveBehavior = MoveBehavior.NO_MOVING;
    }

    /**
     * The panel checks this on enter when no position data has arrived yet.
     */
    public RunningRobotRequirement runningRobotRequirement() {
        return runningRobotRequirement;
    }

    public PoweredOnRobotRequirement poweredOnRobotRequirement() {
        return poweredOnRobotRequirement;
    }

    /**
     * Package-private; the panel calls it when entered with a non-null object, before any strategy
     * runs.
     */
    void stopProgramBeforeMove() {
        programUiControl.stopProgram();
    }
}
