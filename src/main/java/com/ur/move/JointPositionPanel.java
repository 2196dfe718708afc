/*
 * Builds one joint's row: arrow labels that rotate the joint while pressed, the joint name, a
 * read-only degrees field, the position indicator below them, and a revolution label at the
 * bottom. Each arrow label is bound to a RotateWhilePressed for its joint and direction, using
 * icons that follow the safety mode. The owning panel can swap the live arrows for inert copies
 * that show the selected icon, swap them back, and fill the field, indicator and revolution label
 * through the package getters. Safety mode changes arrive through EventNotificationService and are
 * applied to the icons on the Swing event thread.
 */
package com.ur.move;

import com.ur.monitor.model.JointType;
import com.ur.move.poseeditor.PoseRequester;
import com.ur.move.resources.LabelImageResource;
import com.ur.polyscope.viewfacade.monitor.SafetyModeChangeService;
import com.ur.swing.LabelUtils;
import com.ur.swing.units.Units;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.SafetyMode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.EnumMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * An individual joint position panel in the set
 */
class JointPositionPanel extends JPanel implements SafetyModeChangeService.SafetyModeListener {

    private final JointPositionIndicator jointPositionIndicator;
    private final JTextField jointPositionField;
    private final JLabel jointRevolutionLabel;

    private JLabel leftLabel;
    private JLabel rightLabel;
    private JLabel leftLabelDisabled;
    private JLabel rightLabelDisabled;

    /**
     * All three maps are keyed by arrow direction and are filled together by putInMaps.
     */
    private EnumMap<JointPositionVectorPanel.ClickEditPose, JLabel> labelMap = new EnumMap<JointPositionVectorPanel.ClickEditPose, JLabel>(JointPositionVectorPanel.ClickEditPose.class);
    private EnumMap<JointPositionVectorPanel.ClickEditPose, Icon> safetyIconMap = new EnumMap<JointPositionVectorPanel.ClickEditPose, Icon>(JointPositionVectorPanel.ClickEditPose.class);
    private EnumMap<JointPositionVectorPanel.ClickEditPose, Icon> selectedIconMap = new EnumMap<JointPositionVectorPanel.ClickEditPose, Icon>(JointPositionVectorPanel.ClickEditPose.class);

    private GridBagConstraintsBuilder gbc = new GridBagConstraintsBuilder();

    @SuppressWarnings("UnnecessaryThis")
    JointPositionPanel(MoveTabRobotModel robotModel, PoseRequester poseRequester, JointType jointType, String name) {

        jointPositionIndicator = new JointPositionIndicator(jointType);

        jointPositionField = new JTextField();
        // The field is neither focusable nor editable, so it only shows values set from outside.
        jointPositionField.setFocusable(false);
        jointPositionField.setEditable(false);
        jointPositionField.setPreferredSize(new Dimension(100, 28));
        jointPositionField.setHorizontalAlignment(JTextField.RIGHT);

        // When no pose requester is given, no mouse listener is attached to the field.
        if (poseRequester != null) {
            jointPositionField.addMouseListener(new PoseTextFieldMouseListener(poseRequester, jointPositionField, robotModel));
        }

        jointRevolutionLabel = new JLabel();

        leftLabel = new JLabel();
        leftLabel.setName(JointPositionVectorPanel.ClickEditPose.LEFT.componentNameFor(jointType));
        rightLabel = new JLabel();
        rightLabel.setName(JointPositionVectorPanel.ClickEditPose.RIGHT.componentNameFor(jointType));

        // The disabled copies carry only the selected icon and are never bound to a rotate action,
        // so showing them leaves the arrows inert.
        leftLabelDisabled = new JLabel();
        leftLabelDisabled.setIcon(LabelImageResource.leftArrow3Selected());

        rightLabelDisabled = new JLabel();
        rightLabelDisabled.setIcon(LabelImageResource.rightArrow3Selected());

        JLabel nameLabel = new JLabel(name);

        putInMaps(JointPositionVectorPanel.ClickEditPose.LEFT, leftLabel, LabelImageResource.leftArrow3(), LabelImageResource.leftArrow3Yellow(), LabelImageResource.leftArrow3Selected());
        putInMaps(JointPositionVectorPanel.ClickEditPose.RIGHT, rightLabel, LabelImageResource.rightArrow3(), LabelImageResource.rightArrow3Yellow(), LabelImageResource.rightArrow3Selected());
        for (JointPositionVectorPanel.ClickEditPose direction : JointPositionVectorPanel.ClickEditPose.values()) {
            // The direction's value, -1 for LEFT and 1 for RIGHT, is passed to RotateWhilePressed
            // together with the joint number.
            LabelUtils.bindIconButton(labelMap.get(direction), safetyIconMap.get(direction), selectedIconMap.get(direction),
                new RotateWhilePressed(robotModel, jointType.getJointNumber(), direction.getDirection()));
        }

        setLayout(new GridBagLayout());

        addButtons();

        // Grid layout: left arrow in column 0, then name, field and unit in columns 1 to 3, and
        // right arrow in column 4; the indicator spans columns 1 to 3 on the row below.
        add(nameLabel, gbc.createExpanding(1, 0));
        add(jointPositionField, gbc.createCollapsing(2, 0));
        add(new JLabel(Units.getText().unitDegrees()), gbc.createCollapsing(3, 0));
        add(jointPositionIndicator, gbc.createCollapsing(1, 1, 3, 1));
        // Centre anchor and no fill are set after the indicator is added and before the revolution
        // label, which spans all five columns of the third row.
        gbc.setDefaultAnchor(GridBagConstraints.CENTER);
        gbc.setDefaultFill(GridBagConstraints.NONE);

        add(jointRevolutionLabel, gbc.createCollapsing(0, 2, 5, 1));

        // Registers this panel so that it receives safetyModeChanged calls.
        EventNotificationService.register(this, SafetyModeChangeService.SafetyModeListener.class, this);
    }

    JointPositionIndicator getJointPositionIndicator() {
        return jointPositionIndicator;
    }

    JTextField getJointPositionField() {
        return jointPositionField;
    }

    JLabel getJointRevolutionLabel() {
        return jointRevolutionLabel;
    }

    JLabel getLeftLabel() {
        return leftLabel;
    }

    JLabel getRightLabel() {
        return rightLabel;
    }

    void updateIcons(SafetyMode newValue) {
        // The cast holds because putInMaps stores only SafetyModeIcon instances in safetyIconMap.
        for (JointPositionVectorPanel.ClickEditPose direction : JointPositionVectorPanel.ClickEditPose.values()) {
            ((SafetyModeIcon)safetyIconMap.get(direction)).setSafetyMode(newValue);
        }
        repaint();
    }

    public void updateAndShowButtons()
    {
        // The other pair is removed first so that only one pair of arrows occupies columns 0 and
        // 4, and revalidate then lays out the swapped components again.
        remove(leftLabelDisabled);
        remove(rightLabelDisabled);

        addButtons();

        revalidate();
        repaint();
    }

    public void updateAndShowDisabledButtons()
    {
        remove(leftLabel);
        remove(rightLabel);

        addDisabledButtons();

        revalidate();
        repaint();
    }

    private void addButtons() {
        add(leftLabel, gbc.createCollapsing(0, 0, 1, 1));
        add(rightLabel, gbc.createCollapsing(4, 0, 1, 1));
    }

    private void addDisabledButtons() {
        add(leftLabelDisabled, gbc.createCollapsing(0, 0, 1, 1));
        add(rightLabelDisabled, gbc.createCollapsing(4, 0, 1, 1));
    }

    private void putInMaps(JointPositionVectorPanel.ClickEditPose direction, JLabel jLabel, Icon blueIcon, Icon yellowIcon, Icon selectedIcon) {
        labelMap.put(direction, jLabel);
        safetyIconMap.put(direction, new SafetyModeIcon(blueIcon, yellowIcon, SafetyMode.NORMAL));
        selectedIconMap.put(direction, selectedIcon);
    }

    @Override
    public void safetyModeChanged(SafetyMode oldValue, final SafetyMode newValue) {
        // Deferred with invokeLater so that the icon change and the repaint run on the Swing event
        // thread; only the new mode is used.
        SwingUtilities.invokeLater(() -> updateIcons(newValue));
    }
}
