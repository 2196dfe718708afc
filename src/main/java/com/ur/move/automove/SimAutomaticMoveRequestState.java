/*
 * Two values recording whether a simulated automatic move was requested.
 */
package com.ur.move.automove;

enum SimAutomaticMoveRequestState {
    REQUESTED, NOT_REQUESTED
}
