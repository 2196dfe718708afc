/*
 * Owner-side actions for the move buttons panel, plus two state queries.
 */
package com.ur.move.automove;

public interface MoveButtonsPanelCallback {
    void startAutoMove();

    void stopAutomaticMove();

    void manualButtonActionPerformed();

    void doExitForCard();

    boolean isPressAndHoldButtonInPressedState();

    boolean isAutomaticMoveRunning();
}
