/*
 * The Move tab's tool position card: the TCP pose in the selected feature, X, Y and Z in mm and
 * RX, RY and RZ as a rotation vector in rad, in six read-only fields that look like the joint
 * fields. With a pose requester, tapping a field edits that coordinate through
 * PoseTextFieldMouseListener. The fields are named, so the listener can tell which coordinate a
 * field holds (coordinateIndex).
 */
package com.ur.move;

import com.ur.lang.DecimalFormatFactory;
import com.ur.monitor.model.Pose6d;
import com.ur.move.internal.TextFieldUtils;
import com.ur.move.poseeditor.PoseRequester;
import com.ur.move.resources.TextResource;
import com.ur.swing.ViewContext;
import com.ur.swing.g5.CardBorder;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ToolPositionPanel {

    /** Component names of the X, Y, Z, RX, RY and RZ fields, in that order. */
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "XPositionField.ToolPositionPanel", "YPositionField.ToolPositionPanel",
            "ZPositionField.ToolPositionPanel", "RXPositionField.ToolPositionPanel",
            "RYPositionField.ToolPositionPanel", "RZPositionField.ToolPositionPanel"));
    private static final String[] COORDINATE_NAMES = {"X", "Y", "Z", "RX", "RY", "RZ"};
    private static final String MM = "mm";
    private static final String RAD = "rad";

    private final DecimalFormat mmFormat = DecimalFormatFactory.createHalfEvenDecimalFormat("##0.00");
    private final DecimalFormat radFormat = DecimalFormatFactory.createHalfEvenDecimalFormat("##0.0000");

    private final JPanel panel = new JPanel();
    private final List<JTextField> toolPositionFields = new ArrayList<JTextField>(6);

    public ToolPositionPanel(ViewContext context, MoveTabRobotModel robotModel, PoseRequester poseRequester) {
        final TextResource textResource = context.getTextResource(TextResource.class);

        for (int i = 0; i < FIELD_NAMES.size(); i++) {
            final JTextField field = new JTextField();
            field.setName(FIELD_NAMES.get(i));
            field.setFocusable(false);
            field.setEditable(false);
            field.setPreferredSize(new Dimension(100, 28));
            field.setHorizontalAlignment(JTextField.RIGHT);
            if (poseRequester != null) {
                field.addMouseListener(new PoseTextFieldMouseListener(poseRequester, field, robotModel));
            }
            toolPositionFields.add(field);
        }

        panel.setLayout(new GridBagLayout());
        final GridBagConstraintsBuilder gbc = new GridBagConstraintsBuilder();
        gbc.setDefaultInsets(new Insets(5, 15, 0, 15));
        int row = 0;
        for (int i = 0; i < 3; i++) {
            addRow(gbc, row++, i, MM);
        }
        panel.add(new JLabel(textResource.rotationVectorRad()), gbc.createCollapsing(0, row++, 3, 1));
        for (int i = 3; i < 6; i++) {
            addRow(gbc, row++, i, RAD);
        }
        panel.setBorder(new CardBorder(textResource.toolPosition()));
    }

    private void addRow(GridBagConstraintsBuilder gbc, int row, int coordinate, String unit) {
        panel.add(new JLabel(COORDINATE_NAMES[coordinate]), gbc.createExpanding(0, row));
        panel.add(toolPositionFields.get(coordinate), gbc.createCollapsing(1, row));
        panel.add(new JLabel(unit), gbc.createCollapsing(2, row));
    }

    /**
     * Which coordinate a field of a ToolPositionPanel holds: 0 to 2 for X, Y and Z, 3 to 5 for RX,
     * RY and RZ, and -1 for any other field.
     */
    static int coordinateIndex(JTextField field) {
        return FIELD_NAMES.indexOf(field.getName());
    }

    public List<JTextField> getToolPositionFields() {
        return Collections.unmodifiableList(toolPositionFields);
    }

    /**
     * Shows a tool pose given in feature coordinates (m and rad).
     */
    public void updateFeaturePose(Pose6d featurePose) {
        final double[] values = {featurePose.getX(), featurePose.getY(), featurePose.getZ(),
                featurePose.getRX(), featurePose.getRY(), featurePose.getRZ()};
        for (int i = 0; i < 3; i++) {
            TextFieldUtils.setText(toolPositionFields.get(i), mmFormat.format(values[i] * 1000.0));
        }
        for (int i = 3; i < 6; i++) {
            TextFieldUtils.setText(toolPositionFields.get(i), radFormat.format(values[i]));
        }
    }

    public JPanel getPanel() {
        return panel;
    }
}
