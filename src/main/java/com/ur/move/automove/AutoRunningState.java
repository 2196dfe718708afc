/*
 * Keeps four independent two-valued flags for the auto-move flow in one shared singleton: whether
 * auto-move is running, whether a simulated automatic move is requested, whether press-and-hold is
 * pressed, and whether the robot is automoving. Each flag has a pair of package-private setters
 * and one query, and no method changes more than one flag.
 */
package com.ur.move.automove;

import javax.inject.Singleton;

@Singleton
public class AutoRunningState {

    private State<RunningState> runningState = new State<>(RunningState.NOT_RUNNING);
    /**
     * Starts as REQUESTED, unlike the other flags which start inactive; only
     * cancelSimAutomaticMoveRequest clears it.
     */
    private State<SimAutomaticMoveRequestState> simAutomaticMoveRequestState = new State<>(SimAutomaticMoveRequestState.REQUESTED);
    private State<PressAndHoldButtonState> pressAndHoldButtonState = new State<>(PressAndHoldButtonState.NOT_PRESSED);
    private State<AutoMovingStateState> autoMovingState = new State<>(AutoMovingStateState.NOT_MOVING);

    /**
     * start and stop change the running flag only; the automoving flag is set separately through
     * startAutomoving and stopAutomoving.
     */
    void start() {
        runningState.set(RunningState.RUNNING);
    }

    void stop() {
        runningState.set(RunningState.NOT_RUNNING);
    }

    boolean isAutoMoveRunning() {
        return runningState.is(RunningState.RUNNING);
    }

    void startAutomoving() {
        autoMovingState.set(AutoMovingStateState.AUTOMOVING);
    }

    void stopAutomoving() {
        autoMovingState.set(AutoMovingStateState.NOT_MOVING);
    }

    boolean isAutoMoving() {
        return autoMovingState.is(AutoMovingStateState.AUTOMOVING);
    }

    void requestSimAutomaticMove() {
        simAutomaticMoveRequestState.set(SimAutomaticMoveRequestState.REQUESTED);
    }

    void cancelSimAutomaticMoveRequest() {
        simAutomaticMoveRequestState.set(SimAutomaticMoveRequestState.NOT_REQUESTED);
    }

    boolean isSimAutomaticMoveRequested() {
        return simAutomaticMoveRequestState.is(SimAutomaticMoveRequestState.REQUESTED);
    }

    void pressPressAndHold() {
        pressAndHoldButtonState.set(PressAndHoldButtonState.PRESSED);
    }

    void releasePressAndHold() {
        pressAndHoldButtonState.set(PressAndHoldButtonState.NOT_PRESSED);
    }

    boolean isPressAndHoldButtonPressed() {
        return pressAndHoldButtonState.is(PressAndHoldButtonState.PRESSED);
    }
}
