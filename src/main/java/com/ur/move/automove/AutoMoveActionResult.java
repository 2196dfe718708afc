/*
 * What an AutoMoveDoneUiExtension hands the Auto Move tab: the joint position to move to, the
 * extension whose panel is shown once the robot is there, and the title of the program node the
 * move belongs to.
 */
package com.ur.move.automove;

import com.ur.monitor.model.JointPositionVector;

public class AutoMoveActionResult {
    private final JointPositionVector desiredPosition;
    private final AutoMoveDoneUiExtension autoMoveDoneUiExtension;
    private final String nodeTitle;

    public AutoMoveActionResult(JointPositionVector desiredPosition, AutoMoveDoneUiExtension autoMoveDoneUiExtension,
                                String nodeTitle) {
        this.desiredPosition = desiredPosition;
        this.autoMoveDoneUiExtension = autoMoveDoneUiExtension;
        this.nodeTitle = nodeTitle;
    }

    public JointPositionVector getDesiredPosition() {
        return desiredPosition;
    }

    public AutoMoveDoneUiExtension getAutoMoveDoneUiExtension() {
        return autoMoveDoneUiExtension;
    }
}
