/*
 * Two values recording whether a press-and-hold button is held.
 */
package com.ur.move.automove;

enum PressAndHoldButtonState {
    PRESSED, NOT_PRESSED
}
