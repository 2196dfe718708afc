/*
 * Memberless marker type: Update3DCanvasRunnable tells UpdateFeatureRunnable whether a feature
 * implements it.
 */
package com.ur.move.viewfacade;

public interface MoveCameraView {
}
