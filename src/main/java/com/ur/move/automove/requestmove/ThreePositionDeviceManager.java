/*
 * Lets a UI element follow the three-position device. The implementer supplies handleActionButton,
 * and the default method subscribes it to the recipe, so every device state the recipe emits is
 * passed to that handler on this instance.
 */
package com.ur.move.automove.requestmove;

import com.ur.lang.react.Recipe;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionDevice;

/**
 * This interface is used to manage the threePositionDevice state of different UI elements
 */
public interface ThreePositionDeviceManager {
    /**
     * This method subscribes to the threePositionDeviceRecipe for enabling/disabling
     * the action button and its function depending on the state of threePositionDevice
     */
    default void manageButtonActivationWith3PE(Recipe<ThreePositionDevice> threePositionDeviceRecipe) {
        threePositionDeviceRecipe.subscribe(this::handleActionButton);
    }

    /**
     * This method takes the state of three position device as input which is received from
     * threePositionDevice recipe
     */
    void handleActionButton(ThreePositionDevice threePositionDevice);
}
