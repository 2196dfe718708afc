/*
 * Stacks the tool position panel (north) above the joint position panel (centre), at a fixed width
 * of 380. The getters pass out the inner panels' text fields, indicators and labels for callers to
 * fill or read. Refresh calls are routed to only one inner panel each: update and
 * updateAndShowDisabledButtons go to the joint panel, and updateFeaturePose goes to the tool
 * panel.
 */
package com.ur.move;

import com.ur.monitor.model.Pose6d;
import com.ur.move.poseeditor.PoseRequester;
import com.ur.swing.ViewContext;
import com.ur.swing.g5.G5LookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PositionPanel extends JPanel {

    private final ToolPositionPanel toolPositionPanel;
    private final JointPositionVectorPanel jointPositionVectorPanel;

    public PositionPanel(ViewContext context, MoveTabRobotModel robotModel, PoseRequester poseRequester) {
        toolPositionPanel = new ToolPositionPanel(context, robotModel, poseRequester);
        jointPositionVectorPanel = new JointPositionVectorPanel(context, robotModel, poseRequester);
        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout(5, 5));
        // The width is pinned at 380 for both preferred and minimum size, so the layout does not
        // squeeze the position fields narrower.
        setPreferredSize(new Dimension(380,-1));
        setMinimumSize(new Dimension(380, -1));
        setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);

        // ToolPositionPanel is not added directly; its getPanel supplies the component.
        add(toolPositionPanel.getPanel(), BorderLayout.NORTH);
        add(jointPositionVectorPanel, BorderLayout.CENTER);
    }

    public List<JTextField> getToolPositionFields(){
        return toolPositionPanel.getToolPositionFields();
    }

    public List<JointPositionIndicator> getJointPositionIndicators(){
        return jointPositionVectorPanel.getJointPositionIndicators();
    }

    public List<JTextField> getJointPositionFields(){
        return jointPositionVectorPanel.getJointPositionFields();
    }

    public List<JLabel> getJointRevolutionLabels(){
        return jointPositionVectorPanel.getJointRevolutionLabels();
    }

    public void updateFeaturePose(Pose6d featurePose){
        toolPositionPanel.updateFeaturePose(featurePose);
    }

    public ToolPositionPanel getToolPositionPanel() {
        return toolPositionPanel;
    }

    public JointPositionVectorPanel getJointPositionVectorPanel() {
        return jointPositionVectorPanel;
    }

    /**
     * Only the joint panel is refreshed here; the tool panel changes only through
     * updateFeaturePose.
     */
    public void update(){
        jointPositionVectorPanel.update();
    }

    public void updateAndShowDisabledButtons(){
        jointPositionVectorPanel.updateAndShowDisabledButtons();
    }

}
