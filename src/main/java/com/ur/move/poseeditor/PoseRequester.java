/*
 * Keeps the position the user asked for from a Move tab position field until the Move tab can act
 * on it. requestPose stores the request and, while the Move tab's card panel is shown, hands it on
 * at once; otherwise the Move tab hands it on when it is next entered (handlePoseRequests), by
 * switching to the Auto Move tab with it. It also tells the user when an entered value was not a
 * number, and gives the joints that reach an entered tool pose.
 */
package com.ur.move.poseeditor;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;
import com.ur.swing.CardPanel;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PoseRequester {

    private final MessageDialogCreator messageDialogCreator;
    private final TextResource textResource;
    private final InverseKinematicProviderExt inverseKinematicProviderExt;

    private CardPanel cardPanel;
    private PoseRequest poseRequest;
    private int callStackDepth;

    @Inject
    public PoseRequester(MessageDialogCreator messageDialogCreator, TextResource textResource,
            InverseKinematicProviderExt inverseKinematicProviderExt) {
        this.messageDialogCreator = messageDialogCreator;
        this.textResource = textResource;
        this.inverseKinematicProviderExt = inverseKinematicProviderExt;
    }

    /**
     * The Move tab's card panel, from which the Auto Move tab is opened.
     */
    public void setCardPanel(CardPanel cardPanel) {
        this.cardPanel = cardPanel;
    }

    /**
     * The depth of the Move tab's stack of callers when it was last entered.
     */
    public void setCallStackDepth(int callStackDepth) {
        this.callStackDepth = callStackDepth;
    }

    /**
     * @return the pending request, or null if there is none.
     */
    public PoseRequest getPoseRequest() {
        return poseRequest;
    }

    public void cancelPoseRequest() {
        poseRequest = null;
    }

    /**
     * Keeps the request pending (replacing any earlier one) and hands it on at once while the Move
     * tab is shown.
     */
    public void requestPose(PoseRequest request) {
        poseRequest = request;
        if (cardPanel != null && cardPanel.isVisible()) {
            handlePoseRequests();
        }
    }

    /**
     * Takes the pending request, if any, and switches from the Move tab to the Auto Move tab with
     * it.
     */
    public void handlePoseRequests() {
        if (poseRequest == null || cardPanel == null) {
            return;
        }
        final PoseRequest request = poseRequest;
        poseRequest = null;
        cardPanel.stackCurrentCardAndSwitchTo(AutoMoveTab.class, request);
    }

    /**
     * The joints that put the TCP at the tool pose (base coordinates), nearest qNear; null where
     * there are none.
     */
    public JointPositionVector getInverseKinematics(Pose6d toolPose, JointPositionVector qNear) {
        return inverseKinematicProviderExt.getInverseKinematics(toolPose, qNear);
    }

    /**
     * Tells the user that the value entered in a position field is not a number.
     */
    public void showNotANumber() {
        messageDialogCreator.showMessageDialog(new DialogMessage(textResource.Message(), textResource.notANumber()),
                MessageDialogType.MESSAGE, new OkDialogListener());
    }
}
