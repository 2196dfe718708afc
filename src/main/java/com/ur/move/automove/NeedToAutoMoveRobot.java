/*
 * Something that needs the robot at a joint position first: moveTo gives the Auto Move tab
 * argument that moves there and then shows the implementer's panel.
 */
package com.ur.move.automove;

import com.ur.monitor.model.JointPositionVector;

public interface NeedToAutoMoveRobot {
    AutoMoveActionResult moveTo(JointPositionVector target, String nodeTitle);
}
