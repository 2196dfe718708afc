/*
 * Callback that receives the geometric feature that has just been selected.
 */
package com.ur.move;

import com.ur.polyscope.visualizer.geomfeature.GeomFeature;

public interface SelectedFeatureListener {


    void featureSelected(GeomFeature selectedFeature);

}
