/*
 * The host's joint jogging panel (its self-test shows it): the six joint positions with their jog
 * arrows, kept current from the robot state while the panel is shown.
 */
package com.ur.move.selftest;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.move.JointPaintStrategy;
import com.ur.move.JointPositionIndicator;
import com.ur.move.JointPositionVectorPanel;
import com.ur.move.MoveTabRobotModel;
import com.ur.polyscope.move.JointPositionMovePanel;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.joint.JointPositionRangeProvider;
import com.ur.swing.ViewContext;
import com.ur.util.event.EventNotificationService;

import java.awt.BorderLayout;

import javax.inject.Inject;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Live joint positions with their limits, without target positions; it listens for robot state
 * only between addNotify and removeNotify.
 */
public class MoveJointsSelfTestPanel extends JointPositionMovePanel {
    private final JointPositionVectorPanel jointPositionVectorPanel;
    private final JointPaintStrategy paintJointsStrategy;
    /**
     * One listener per panel; removeNotify unregisters it by naming only this panel and the
     * listener type.
     */
    private final RobotStateListener robotStateListener = new SelfTestRobotStateListener();

    @Inject
    public MoveJointsSelfTestPanel(final ViewContext viewContext, final MoveTabRobotModel robotModel,
                                   final JointPositionRangeProvider rangeProvider,
                                   final JointConfigurationSettings settings) {
        jointPositionVectorPanel = new JointPositionVectorPanel(viewContext, robotModel);
        // Indicators, fields and revolution labels come from jointPositionVectorPanel in its own
        // order; the third field array is empty, so that group gets no fields.
        paintJointsStrategy = new JointPaintStrategy(rangeProvider,
                jointPositionVectorPanel.getJointPositionIndicators().toArray(new JointPositionIndicator[0]),
                jointPositionVectorPanel.getJointPositionFields().toArray(new JTextField[0]),
                new JTextField[0],
                jointPositionVectorPanel.getJointRevolutionLabels().toArray(new JLabel[0]));
        paintJointsStrategy.setConfigurationSettings(settings);
        // Targets are hidden once and never set, so the indicators show only the current joints.
        paintJointsStrategy.hideTargetPositions();

        setLayout(new BorderLayout());
        add(jointPositionVectorPanel, BorderLayout.CENTER);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Painted at once with forcePaint true, so the panel is current before the first update;
        // later updates pass false.
        showRobotState(RobotState.getLatestRobotState(), true);
        EventNotificationService.register(this, RobotStateListener.class, robotStateListener);
    }

    @Override
    public void removeNotify() {
        // Unregistered before super.removeNotify, so no new updates are queued for a panel leaving
        // the hierarchy.
        EventNotificationService.unregister(this, RobotStateListener.class);
        super.removeNotify();
    }

    private void showRobotState(final RobotState robotState, final boolean forcePaint) {
        // Limits depend only on reduced mode, so they are painted even while the position is
        // undefined; values and text are skipped then.
        paintJointsStrategy.paintJointLimits(robotState.reducedModeActive, forcePaint);
        if (robotState.jointPosition.isUndefined()) {
            return;
        }
        paintJointsStrategy.setPositionsValues(robotState.jointPosition);
        paintJointsStrategy.paintJointText(robotState.jointPosition, robotState.reducedModeActive);
    }

    private class SelfTestRobotStateListener implements RobotStateListener {
        @Override
        public void updateRobotState(final RobotState robotState) {
            // Painting is queued on the event dispatch thread whatever thread delivers the state;
            // each queued run paints the state it was given.
            SwingUtilities.invokeLater(() -> showRobotState(robotState, false));
        }
    }
}
