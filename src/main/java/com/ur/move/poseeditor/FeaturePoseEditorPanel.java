/*
 * Base of the card that edits a feature's pose: it keeps the features lookup the editor lists
 * its features from, names the six values a field or +/- button edits, and leaves to the editor
 * how a position reference becomes a pose request.
 */
package com.ur.move.poseeditor;

import com.ur.move.PositionReference;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.swing.CardPanel;

public abstract class FeaturePoseEditorPanel extends CardPanel {

    /**
     * The value of the pose a field or button edits: a coordinate of the position or a component
     * of the rotation.
     */
    public enum ValueToEdit {
        X_COORD(true),
        Y_COORD(true),
        Z_COORD(true),
        X_ROT(false),
        Y_ROT(false),
        Z_ROT(false);

        private final boolean coordinate;

        ValueToEdit(boolean coordinate) {
            this.coordinate = coordinate;
        }

        public boolean isCoordinate() {
            return coordinate;
        }

        public boolean isRotation() {
            return !coordinate;
        }

        /**
         * A pose value is never a joint angle: the feature pose editor edits the tool pose only.
         */
        public boolean isJoint() {
            return false;
        }
    }

    protected final FeaturesLookup featureLookup;

    protected FeaturePoseEditorPanel(FeaturesLookup featureLookup) {
        this.featureLookup = featureLookup;
    }

    protected abstract PoseRequest createPoseRequest(PositionReference positionReference);
}
