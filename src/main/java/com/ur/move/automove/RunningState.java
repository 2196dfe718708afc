/*
 * Two values recording whether something is running.
 */
package com.ur.move.automove;

enum RunningState {
    RUNNING, NOT_RUNNING
}
