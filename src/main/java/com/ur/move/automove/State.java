/*
 * Holds one current enum value that is replaced with set and tested with is. The constructor also
 * goes through set, so every stored value passes the same path.
 */
package com.ur.move.automove;

import com.ur.polyscope.valueobjects.validation.NotNull;

/**
 * There are multiple places in the code where we need to know the state of a given concept.
 * i.e.
 *  _ are we in real robot
 *  _ are we in simulated robot
 *  _ are we running anything on the GUI.
 *
 *  One state instance should be created for each enum. Different states of a given enum will indicate the
 *  _current_ state of a concept. Must be kept updated when the current state changes.
 */
class State<T extends Enum<T>> {
    private T currentState;

    public State(T currentState) {
        set(currentState);
    }

    void set(@NotNull T targetState) {
        this.currentState = targetState;
    }

    boolean is(T targetState) {
        // Compares with equals on the stored value, so a null stored value would throw
        // NullPointerException here.
        return currentState.equals(targetState);
    }
}
