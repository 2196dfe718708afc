/*
 * Builds the Move tab's footer bar: one row with a safe-home button, an align button and a
 * freedrive pin button. The two move buttons are driven by MoveToAction instances that share this
 * panel's card panel and powered-on requirement. The panel registers itself for feature-selection
 * events, so the align action works in the frame of the most recently selected feature, starting
 * from the camera view. Pressing align computes joint targets that line the tool Z axis up with
 * that feature's Z axis and opens the auto-move card with them, or shows an unreachable-pose
 * message when no joints come back.
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.AutoMoveTitleComposite;
import com.ur.move.resources.MoveImageResource;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.initializerobot.poweron.PoweredOnRobotRequirement;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.swing.CardPanel;
import com.ur.swing.ViewContext;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.util.event.EventNotificationService;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class MoveTabFooterPanel extends JPanel implements SelectedFeatureListener {


    /**
     * The order of this list sets the left-to-right order of the buttons, because initButtons adds
     * them in sequence to a one-row grid.
     */
    private List<JComponent> requiredComponents = new ArrayList<>();
    
    private final JButton                   safeHomeButton;
    private final JButton                   alignButton;
    private final CardPanel                 cardPanel;
    private final SafeHomeMoveToAction      safeHomeMoveToAction;
    private final TextResource              textResource;
    /**
     * Tolerance in radians for treating rotation-vector components as zero; the test of the RX/RY
     * length against pi uses five times this value.
     */
    private static final double        ROTATION_EPS = 0.001;
    /**
     * Frame the align action works in; it is replaced on each featureSelected event and read only
     * when alignment is computed, so the feature selected at click time is the one used.
     */
    private GeomFeature                selectedFeature;
    private final MessageDialogCreator        dialogCreator;
    private final InverseKinematicProviderExt inverseKinematicProviderExt;

    MoveTabFooterPanel(PoweredOnRobotRequirement poweredOnRobotRequirement, CardPanel cardPanel, ViewContext viewContext,
                       SafeHomeMoveToAction safeHomeMoveToAction, FeaturesLookup featuresLookup, MessageDialogCreator dialogCreator,
                       FreedrivePinButton freedrivePinButton, InverseKinematicProviderExt inverseKinematicProviderExt) {
        this.cardPanel = cardPanel;
        this.safeHomeMoveToAction = safeHomeMoveToAction;
        // Must be assigned before AlignMoveToAction is created below, because that constructor
        // reads textResource for its label.
        this.textResource = viewContext.getTextResource(TextResource.class);
        this.dialogCreator = dialogCreator;
        this.inverseKinematicProviderExt = inverseKinematicProviderExt;

        safeHomeButton = createMoveToButton(poweredOnRobotRequirement, safeHomeMoveToAction);
        // AlignMoveToAction is an inner class, so it reads selectedFeature, dialogCreator and
        // inverseKinematicProviderExt from this panel each time it runs rather than holding its
        // own copies.
        alignButton = createMoveToButton(poweredOnRobotRequirement, new AlignMoveToAction());

        requiredComponents.add(safeHomeButton);
        requiredComponents.add(alignButton);
        requiredComponents.add(freedrivePinButton);
        // Starts from the camera view so align has a frame to use before any featureSelected event
        // arrives.
        selectedFeature = featuresLookup.getFeatureContainer().getCameraView();
        EventNotificationService.register(this, SelectedFeatureListener.class, this);
        
        // With rows fixed at 1, GridLayout derives the column count from the number of added
        // components, so the negative column value does not take effect; the gaps are 5 and 1
        // pixels.
        setLayout(new GridLayout(1,-1,5,1));
        setPreferredSize(new Dimension(-1, 72));
        initButtons();
    }

    private void initButtons() {
        // Clearing first means a repeated call does not add the same components twice; revalidate
        // then lays out the new children.
        removeAll();
        for (JComponent c: requiredComponents) {
            add(c);
        }
        revalidate();
    }

    private JButton createMoveToButton(PoweredOnRobotRequirement poweredOnRobotRequirement, MoveToAction moveToAction) {
        // The requirement and card panel are set before the button exists, so they are in place by
        // the time the action can be triggered.
        moveToAction.setRobotStateRequirement(poweredOnRobotRequirement);
        moveToAction.setCardPanel(cardPanel);

        // A JButton built from an Action takes its text, icon and enabled state from that action;
        // its component name comes from the action's InternalName value.
        JButton moveToPositionButton = new JButton(moveToAction);
        moveToPositionButton.setName((String)moveToAction.getValue("InternalName"));

        return moveToPositionButton;
    }

    public void setManualMove(boolean manualMove) {
        // Toggles the move buttons only when the safe-home action has a joint target; with none,
        // both keep their current enabled state. Passing true disables them, false enables them.
        if (safeHomeMoveToAction.getJointPositionVector() != null) {
            safeHomeButton.setEnabled(!manualMove);
            alignButton.setEnabled(!manualMove);
        }

    }
    
    JButton getSafeHomeButton() {
        return safeHomeButton;
    }
    
    JButton getAlignButton() {
        return alignButton;
    }

    /**
     * Reached through the EventNotificationService registration made in the constructor; it only
     * stores the feature and recomputes nothing.
     */
    @Override
    public void featureSelected(GeomFeature selectedFeature) {
        this.selectedFeature = selectedFeature;
    }

    /**
     * Move-to action whose target keeps the tool position and changes only its orientation, so the
     * tool Z axis ends up parallel or opposite to the selected feature's Z axis.
     */
    private class AlignMoveToAction extends MoveToAction {

        public AlignMoveToAction() {
            super(textResource.Align(), MoveImageResource.moveAlign(), "MoveTab.alignButton");
        }

        /**
         * return: new joint poses
         * input:  currentPose, currentJointPlacement
         * calculate the closest parallel pose relative to the currentPose
              and use inverseKinematicProviderExt.getInverseKinematics(tcpPose, jointPosition)
         */
        @Override
        public JointPositionVector getJointPositionVector() {
            Pose6d alignedPose = new Pose6d();
            Pose6d currentPose = RobotState.getLatestRobotState().tool;
            // In the feature frame, alignment depends only on the tool's rotation vector: RX and
            // RY tilt the Z axis, while RZ alone only spins about it.
            Pose6d poseInFeatureFrame = selectedFeature.calculateToolPoseInFeatureCoordinates(currentPose);
            double RXRYLength = sqrt ( pow( poseInFeatureFrame.getRX() , 2 ) + pow( poseInFeatureFrame.getRY() , 2 ) );

            // Returns the current joints when the tool is already aligned: a rotation of length pi
            // about an axis with no Z component (tool Z opposite feature Z), or RX and RY both
            // near zero (tool Z parallel). For example, RZ 0.0005 with length 3.14 gives |3.14 -
            // 3.14159| = 0.0016 < 0.005, so no move.
            if ( ( Math.abs(poseInFeatureFrame.getRZ())< ROTATION_EPS && Math.abs(RXRYLength - java.lang.Math.PI )< 5*ROTATION_EPS)
                 || (Math.abs(poseInFeatureFrame.getRX()) < ROTATION_EPS && Math.abs(poseInFeatureFrame.getRY()) < ROTATION_EPS ) ) {
                return RobotState.getLatestRobotState().jointPosition; //Note: no aligning needed or not possible.
            }
            
            // Four length-pi candidates keep one tilt component and solve for the other with both
            // signs. For example, RX 1.0 and RY 0.5 give newRY = sqrt(9.870 - 1.0) = 2.978 and
            // newRX = sqrt(9.870 - 0.25) = 3.102, so the candidates are (1.0, ±2.978, 0) and
            // (±3.102, 0.5, 0).
            double newRY = sqrt( pow( java.lang.Math.PI , 2 ) - pow( poseInFeatureFrame.getRX() , 2 ));
            Pose6d alignedPoseInFeatureFrame1 = new Pose6d(0.0, 0.0, 0.0, poseInFeatureFrame.getRX(), newRY, 0.0);
            Pose6d alignedPoseInFeatureFrame2 = new Pose6d(0.0, 0.0, 0.0, poseInFeatureFrame.getRX(), -1.0 * newRY, 0.0);
            double newRX =  sqrt( pow( java.lang.Math.PI , 2 ) - pow( poseInFeatureFrame.getRY() , 2 ));
            Pose6d alignedPoseInFeatureFrame4 = new Pose6d(0.0, 0.0, 0.0, newRX, poseInFeatureFrame.getRY(), 0.0);
            Pose6d alignedPoseInFeatureFrame5 = new Pose6d(0.0, 0.0, 0.0, -1.0* newRX, poseInFeatureFrame.getRY(), 0.0);

            // Each candidate is converted to the base frame and then given the current tool
            // position, so only orientation differs from the current pose.
            Pose6d alignedPose1 = selectedFeature.transformPoseInFeatureFrameToPoseInBaseFrame(alignedPoseInFeatureFrame1);
            alignedPose1.setPos(currentPose.getPos());
            Pose6d alignedPose2 = selectedFeature.transformPoseInFeatureFrameToPoseInBaseFrame(alignedPoseInFeatureFrame2);
            alignedPose2.setPos(currentPose.getPos());
            Pose6d alignedPose4 = selectedFeature.transformPoseInFeatureFrameToPoseInBaseFrame(alignedPoseInFeatureFrame4);
            alignedPose4.setPos(currentPose.getPos());
            Pose6d alignedPose5 = selectedFeature.transformPoseInFeatureFrameToPoseInBaseFrame(alignedPoseInFeatureFrame5);
            alignedPose5.setPos(currentPose.getPos());

            // The fifth candidate keeps only the spin about Z, which leaves the tool Z axis
            // parallel to the feature Z axis.
            Pose6d alignedPoseInFeatureFrame3 = new Pose6d(0.0, 0.0, 0.0, 0.0, 0.0, poseInFeatureFrame.getRZ());
            Pose6d alignedPose3 = selectedFeature.transformPoseInFeatureFrameToPoseInBaseFrame(alignedPoseInFeatureFrame3);
            alignedPose3.setPos(currentPose.getPos());

            Pose6d[] poseArray = new Pose6d[]{alignedPose1, alignedPose2, alignedPose3, alignedPose4, alignedPose5};
            // Copies the nearest candidate into a fresh pose instead of using the array element
            // itself.
            alignedPose.set(getClosestPose6d(currentPose, poseArray));
            
            // The current joints seed the inverse kinematics; actionPerformed treats a null result
            // as an unreachable pose.
            return inverseKinematicProviderExt.getInverseKinematics(alignedPose, RobotState.getLatestRobotState().jointPosition);
        }

        private Pose6d getClosestPose6d(Pose6d currentPose, Pose6d[] poseArr) {
            if (poseArr == null || currentPose == null)
                return null;
            // Linear scan with strict less-than, so on a tie the earliest candidate wins; index 0
            // is first compared with itself, which changes nothing. Returns null if either
            // argument is null.
            Pose6d closestPose = poseArr[0];
            double closestDistance = Pose6dTransformUtils.aggregatedDistanceTo(currentPose, closestPose);
            for (int i = 0; i < poseArr.length; i++) {
                if (Pose6dTransformUtils.aggregatedDistanceTo(currentPose, poseArr[i]) < closestDistance) {
                    closestPose = poseArr[i];
                    closestDistance = Pose6dTransformUtils.aggregatedDistanceTo(currentPose, closestPose);
                }
            }

            return closestPose;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // The target is computed only after the requirement check passes; a result stacks the
            // current card and opens the auto-move card with the aligned joints.
            if (robotStateRequirement.checkAndNotify()) {
                JointPositionVector jointPositionVector = getJointPositionVector();

                if (jointPositionVector != null) {
                    AutoMoveTitleComposite composite =
                        new AutoMoveTitleComposite(jointPositionVector, textResource.alignedZAxis());
                    cardPanel.stackCurrentCardAndSwitchTo(AutoMoveTab.class, composite);
                }
                else {
                    // A null joint vector means no inverse-kinematics solution, so no card switch
                    // happens and only a message dialog is shown.
                    dialogCreator.showMessageDialog(new DialogMessage(textResource.Message(), textResource.unreachablePose()),
                        MessageDialogType.MESSAGE, new OkDialogListener());
                }
            }
        }
    }    
}
