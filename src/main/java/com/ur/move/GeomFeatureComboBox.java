/*
 * A combo box listing the installation's joggable features that keeps the robot model's joggable
 * feature pointing at one of them. After the list is rebuilt, the current feature is looked up
 * again by name and replaced by the first entry when it is missing or not joggable.
 */
package com.ur.move;

import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

class GeomFeatureComboBox extends JComboBox {

	private final MoveTabRobotModel robotModel;
	private FeaturesLookup featuresLookup;

	GeomFeatureComboBox(MoveTabRobotModel robotModel, FeaturesLookup featuresLookup) {
		// Holds a placeholder string until updateFeatureComboboxWithCurrentInstallation installs
		// the feature list.
		super(new DefaultComboBoxModel(new String[]{"No feature"}));
		this.robotModel = robotModel;
		this.featuresLookup = featuresLookup;
	}

	void updateFeatureComboboxWithCurrentInstallation() {
		setModel(new DefaultComboBoxModel<ViewableGeomFeature>(featuresLookup.getFeatureContainer().getJoggableGeomNodes()));
		if (robotModel.getJoggableGeomFeature() == null) {
			// getItemAt(0) is null when the list is empty, which leaves the model with no feature.
			robotModel.setJoggableGeomFeature((ViewableGeomFeature) getItemAt(0));
		} else {
			// Looking the feature up by name swaps the held object for the instance with that name
			// now in the container.
			robotModel.setJoggableGeomFeature(updateReferenceToGeomFeature(robotModel.getJoggableGeomFeature().getName()));
			if (isNotJoggable(robotModel.getJoggableGeomFeature())) {
				robotModel.setJoggableGeomFeature((ViewableGeomFeature) getItemAt(0));
			}
		}
		setSelectedItem(robotModel.getJoggableGeomFeature());
	}

	private ViewableGeomFeature updateReferenceToGeomFeature(String geomFeatureName) {
		return (ViewableGeomFeature) featuresLookup.getFeatureContainer().getFeatureByName(geomFeatureName);
	}

	private static boolean isNotJoggable(ViewableGeomFeature geomFeature) {
		return (geomFeature == null || !geomFeature.isJoggableEnabled());
	}

	ViewableGeomFeature getSelectedFeature() {
		return (ViewableGeomFeature) getSelectedItem();
	}
}
