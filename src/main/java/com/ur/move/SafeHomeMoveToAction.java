/*
 * The Move tab footer's Home button: moves the robot, through the Auto Move tab, to the safe home
 * position set in the installation. Without one, the button has no target.
 */
package com.ur.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.move.resources.MoveImageResource;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.installation.SafeHomePosition;

import javax.inject.Inject;

public class SafeHomeMoveToAction extends MoveToAction {
    private final SafeHomePosition safeHomePosition;

    @Inject
    public SafeHomeMoveToAction(TextResource textResource, SafeHomePosition safeHomePosition) {
        super(textResource.Home(), MoveImageResource.moveBlack(), "MoveTab.homeButton");
        this.safeHomePosition = safeHomePosition;
    }

    /**
     * The installation's safe home position, or null where none is set.
     */
    @Override
    public JointPositionVector getJointPositionVector() {
        return safeHomePosition.getJointPositionVector();
    }
}
