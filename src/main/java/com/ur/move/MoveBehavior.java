/*
 * What the Move tab is currently making the robot do: nothing, a joint jog or a tool jog.
 */
package com.ur.move;

public enum MoveBehavior {
    NO_MOVING,
    JOINT_MOVING,
    LINEAR_MOVING
}
