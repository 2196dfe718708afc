/*
 * The Move tab argument the Auto Move tab sends when the user chooses to move the robot by hand:
 * the Move tab disables the footer's move buttons and the position fields, and shows the wrapped
 * target as usual.
 */
package com.ur.move;

import com.ur.monitor.model.JointPositionVector;

public class RequestManualMove {
    private final JointPositionVector valueContained;

    public RequestManualMove(JointPositionVector valueContained) {
        this.valueContained = valueContained;
    }

    public JointPositionVector getValueContained() {
        return valueContained;
    }
}
