/*
 * Stacks six per-joint panels, from base to wrist 3, in one bordered column, and exposes their
 * indicators, position fields and revolution labels as lists in that same order. ClickEditPose
 * supplies the rotation sign and the component names for each joint's arrow labels. update and
 * updateAndShowDisabledButtons swap every row between live and inert arrow buttons.
 */
package com.ur.move;

import com.ur.monitor.model.JointType;
import com.ur.move.poseeditor.PoseRequester;
import com.ur.move.resources.TextResource;
import com.ur.swing.ViewContext;
import com.ur.swing.g5.CardBorder;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A set of numeric fields and progress bars providing a graphical representation of the current state of the robots
 * joints.
 */

public class JointPositionVectorPanel extends JPanel
    {

public enum ClickEditPose
    {
    /**
     * The value handed to RotateWhilePressed as the direction is -1 for LEFT and 1 for RIGHT.
     */
    LEFT(-1),
    RIGHT(1);

    private int direction;

    ClickEditPose(int direction)
        {

        this.direction = direction;
        }

    public int getDirection()
        {
        return direction;
        }

    public String componentNameFor(JointType type)
        {
        // Example: LEFT with BASE gives ClickOnPosToLEFT.BASE.JointPositionVectorPanel; a null
        // type gets a random UUID instead, so that name is unique but changes on every call.
        return "ClickOnPosTo" + this.name() + '.' + (type != null ? type.name() : UUID.randomUUID().toString()) + '.' + JointPositionVectorPanel.class.getSimpleName();
        }
    }

    private final List<JointPositionPanel> joints = new ArrayList<JointPositionPanel>();

    public JointPositionVectorPanel(ViewContext context, MoveTabRobotModel robotModel)
        {
        // No pose requester is passed, so the position fields get no click listener.
        this(context, robotModel, null);
        }

    JointPositionVectorPanel(ViewContext context, MoveTabRobotModel robotModel, final PoseRequester poseRequester)
        {
        final TextResource textResource = context.getTextResource(TextResource.class);
        // Insertion order fixes both the row order and the order of every list the getters return.
        joints.add(new JointPositionPanel(robotModel, poseRequester, JointType.BASE, textResource.joint0Name()));
        joints.add(new JointPositionPanel(robotModel, poseRequester, JointType.SHOULDER, textResource.joint1Name()));
        joints.add(new JointPositionPanel(robotModel, poseRequester, JointType.ELBOW, textResource.joint2Name()));
        joints.add(new JointPositionPanel(robotModel, poseRequester, JointType.WRIST1, textResource.joint3Name()));
        joints.add(new JointPositionPanel(robotModel, poseRequester, JointType.WRIST2, textResource.joint4Name()));
        joints.add(new JointPositionPanel(robotModel, poseRequester, JointType.WRIST3, textResource.joint5Name()));

        setLayout(new GridBagLayout());
        final GridBagConstraintsBuilder gbc = new GridBagConstraintsBuilder();
        gbc.setDefaultInsets(new Insets(5, 15, 0, 15));
        for (int i = 0; i < joints.size(); i++)
            {
            add(joints.get(i), gbc.createCollapsing(0, i));
            }
        // Glue in the row after the joints takes the spare height, which keeps the joint rows
        // packed at the top.
        add(Box.createGlue(), gbc.createExpanding(0, joints.size() + 1, 1, 1));

        setBorder(new CardBorder(textResource.jointPosition()));
        }

    public List<JointPositionIndicator> getJointPositionIndicators()
        {
        // A new list is built on each call, so callers can change it without affecting the panel,
        // although the components inside are the panel's own.
        final List<JointPositionIndicator> result = new ArrayList<JointPositionIndicator>(joints.size());
        for (final JointPositionPanel p : joints)
            {
            result.add(p.getJointPositionIndicator());
            }
        return result;
        }

    public List<JTextField> getJointPositionFields()
        {
        final List<JTextField> result = new ArrayList<JTextField>(joints.size());
        for (final JointPositionPanel p : joints)
            {
            result.add(p.getJointPositionField());
            }
        return result;
        }

    public List<JLabel> getJointRevolutionLabels()
        {
        final List<JLabel> result = new ArrayList<JLabel>(joints.size());
        for (final JointPositionPanel p : joints)
            {
            result.add(p.getJointRevolutionLabel());
            }
        return result;
        }

    public void update()
        {
        // Restores the live, rotate-bound arrow labels on every joint row.
        joints.forEach(JointPositionPanel::updateAndShowButtons);
        }

    public void updateAndShowDisabledButtons()
        {
        joints.forEach(JointPositionPanel::updateAndShowDisabledButtons);
        }
    }
