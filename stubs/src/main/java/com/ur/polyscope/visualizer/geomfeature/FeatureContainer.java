// Stand-in for the host's feature container: the installation's features, View (camera), Base, Tool and one user plane "Plane".
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.geomfeature.ToolSpatialFeature;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class FeatureContainer {

    private final ViewableGeomFeature cameraView = new CameraViewFeature();
    private final ViewableGeomFeature base = new ViewableGeomFeature("Base", new Pose6d(0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
    private final ToolSpatialFeature toolViewFeature = new ToolSpatialFeature();
    private final ViewableGeomFeature plane = new ViewableGeomFeature("Plane", new Pose6d(0.3, 0.1, 0.2, 0.0, 0.0, 0.5));
    private final List<ViewableGeomFeature> features = Arrays.asList(cameraView, base, toolViewFeature, plane);

    /** A new Vector on each call: a combo box model built from it may remove entries. */
    public Vector<ViewableGeomFeature> getJoggableGeomNodes() {
        final Vector<ViewableGeomFeature> joggable = new Vector<ViewableGeomFeature>();
        for (ViewableGeomFeature feature : features) {
            if (feature.isJoggableEnabled()) {
                joggable.add(feature);
            }
        }
        return joggable;
    }

    public GeomFeature getFeatureByName(String name) {
        for (ViewableGeomFeature feature : features) {
            if (feature.getName().equals(name)) {
                return feature;
            }
        }
        return null;
    }

    public ViewableGeomFeature getCameraView() {
        return cameraView;
    }

    public ToolSpatialFeature getToolViewFeature() {
        return toolViewFeature;
    }
}
