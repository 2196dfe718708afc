/*
 * Lets the user type a new value into a Move tab position field. A click on an enabled joint or
 * tool position field opens the host's number keypad on the field's value. When the keypad is
 * completed, the entered value replaces the field's coordinate: for a joint field, in the robot's
 * current joints (in degrees); for a tool field, in the current tool pose in the selected feature
 * (mm for X, Y and Z, rad for RX, RY and RZ), turned back into base coordinates, with the joints
 * that reach it near the current ones where there are such. The target goes to the pose
 * requester, which opens the Auto Move tab with it. A value that is not a number is refused with
 * a message and nothing moves.
 */
package com.ur.move;

import com.ur.lang.PrimitiveUtils;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.poseeditor.PoseRequest;
import com.ur.move.poseeditor.PoseRequester;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.swing.CompletedListener;
import com.ur.swing.number.NumberField;
import com.ur.swing.number.NumberPicker;
import com.ur.util.logging.Log;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class PoseTextFieldMouseListener extends MouseAdapter {

    private static final double MM_PER_M = 1000.0;

    private final PoseRequester poseRequester;
    private final JTextField textField;
    private final MoveTabRobotModel robotModel;

    PoseTextFieldMouseListener(PoseRequester poseRequester, JTextField textField, MoveTabRobotModel robotModel) {
        this.poseRequester = poseRequester;
        this.textField = textField;
        this.robotModel = robotModel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!textField.isEnabled()) {
            return;
        }
        if (!RobotState.getLatestRobotState().hasReceivedPositionData) {
            robotModel.runningRobotRequirement().checkAndNotify();
            return;
        }
        final String shownText = textField.getText();
        final JTextField inputField = new JTextField(shownText);
        inputField.selectAll();
        final NumberPicker numberPicker = new NumberPicker(inputField, true);
        numberPicker.setMode(NumberField.Mode.DECIMAL);
        numberPicker.addCompletedListener(new CompletedListener.Template() {
            @Override
            public void requestApply() {
                userEnteredInput(inputField.getText(), shownText);
            }
        });
        numberPicker.showKeypad(textField);
    }

    private void userEnteredInput(String text, String shownText) {
        final double value;
        try {
            value = PrimitiveUtils.parseDouble(text);
        } catch (final NumberFormatException e) {
            poseRequester.showNotANumber();
            return;
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            poseRequester.showNotANumber();
            return;
        }

        final int jointNumber = jointNumber();
        if (jointNumber >= 0) {
            poseRequester.requestPose(createJointRequest(jointNumber, value, shownText));
            return;
        }
        final int coordinate = ToolPositionPanel.coordinateIndex(textField);
        if (coordinate >= 0) {
            poseRequester.requestPose(createToolRequest(coordinate, value));
            return;
        }
        Log.error("PoseTextFieldMouseListener: field is neither a joint nor a tool position field: "
                + textField.getName());
    }

    /**
     * The joint a joint position field shows, from its place in its JointPositionVectorPanel; -1
     * for a field outside one.
     */
    private int jointNumber() {
        final JointPositionVectorPanel jointPanel = (JointPositionVectorPanel) SwingUtilities
                .getAncestorOfClass(JointPositionVectorPanel.class, textField);
        return jointPanel == null ? -1 : jointPanel.getJointPositionFields().indexOf(textField);
    }

    /**
     * The current joints with the edited joint set to the entered degrees. A joint without
     * position limits is shown within one revolution (the revolutions in a label beside it), so
     * the revolutions between the shown value and the actual joint are kept.
     */
    private PoseRequest createJointRequest(int jointNumber, double degrees, String shownText) {
        final JointPositionVector current = RobotState.getLatestRobotState().jointPosition;
        final double[] joints = new double[6];
        for (int i = 0; i < joints.length; i++) {
            joints[i] = current.getJoint(i);
        }
        joints[jointNumber] = Math.toRadians(degrees) + fullTurnsBetween(shownText, joints[jointNumber]);
        final JointPositionVector target = new JointPositionVector(joints);
        return new PoseRequest(ControllerSocketSender.getTCPPose(target), target, robotModel.getJoggableGeomFeature());
    }

    private static double fullTurnsBetween(String shownText, double actualJoint) {
        try {
            final double shown = Math.toRadians(PrimitiveUtils.parseDouble(shownText));
            return Math.round((actualJoint - shown) / (2 * Math.PI)) * 2 * Math.PI;
        } catch (final NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * The current tool pose in the selected feature with the edited coordinate set (mm to m for X,
     * Y and Z; rad for RX, RY and RZ), turned back into base coordinates, with the joints that reach
     * it nearest the current joints (null where none do), so the Auto Move tab has joints to move to
     * and to tell arrival by.
     */
    private PoseRequest createToolRequest(int coordinate, double value) {
        final ViewableGeomFeature feature = robotModel.getJoggableGeomFeature();
        final RobotState robotState = RobotState.getLatestRobotState();
        final Pose6d toolInBase = new Pose6d(robotState.tool);
        final Pose6d current = feature != null ? feature.calculateToolPoseInFeatureCoordinates(toolInBase) : toolInBase;
        final double[] pose = {current.getX(), current.getY(), current.getZ(),
                current.getRX(), current.getRY(), current.getRZ()};
        pose[coordinate] = coordinate < 3 ? value / MM_PER_M : value;
        final Pose6d targetInFeature = new Pose6d(pose[0], pose[1], pose[2], pose[3], pose[4], pose[5]);
        final Pose6d targetInBase = feature != null
                ? feature.transformPoseInFeatureFrameToPoseInBaseFrame(targetInFeature) : targetInFeature;
        return new PoseRequest(targetInBase,
                poseRequester.getInverseKinematics(targetInBase, robotState.jointPosition), feature);
    }
}
