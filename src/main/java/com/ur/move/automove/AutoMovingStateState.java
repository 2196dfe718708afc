/*
 * Two values recording whether an automatic move is in progress.
 */
package com.ur.move.automove;

enum AutoMovingStateState {
    AUTOMOVING,
    NOT_MOVING;
}
