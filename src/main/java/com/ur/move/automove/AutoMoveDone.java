/*
 * The Auto Move tab's side of an AutoMoveDoneUiExtension: the extension's buttons report here
 * when the user goes on (continuePressed) or leaves the tab (exitPressed).
 */
package com.ur.move.automove;

public interface AutoMoveDone {
    void continuePressed();

    void exitPressed();
}
