package com.ur.move.automove;

public interface AlreadyAtPositionCallback {

    /**
     * Called when the robot is already at the target position.
     */
    void call();
}
