/*
 * Makes a newly selected feature the robot model's joggable feature and passes that change on. For
 * a SELECTED event naming a feature other than the current one, it updates the model, queues an
 * UpdateFeatureRunnable on the 3D canvas, notifies SelectedFeatureListener instances through the
 * event service, and then refreshes the tool panel.
 */
package com.ur.move;

import com.ur.move.viewfacade.MoveCameraView;
import com.ur.polyscope.geomfeature.ToolSpatialFeature;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class FeatureSelectionListener implements ItemListener {
	
	private final MoveToolPanel moveToolPanel;
	private final MoveTabRobotModel robotModel;
	private final RobotCanvas3D robotCanvas3D;
	private ProgramVisualization programVisualization;


	public FeatureSelectionListener(MoveToolPanel moveToolPanel, MoveTabRobotModel robotModel, RobotCanvas3D robotCanvas3D, ProgramVisualization programVisualization) {
		this.moveToolPanel = moveToolPanel;
		this.robotModel = robotModel;
		this.robotCanvas3D = robotCanvas3D;
		this.programVisualization = programVisualization;
	}
	
	@Override
	public void itemStateChanged(ItemEvent event) {
		// Deselect events are ignored, because the SELECTED event for the new item carries
		// everything needed.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			final ViewableGeomFeature newJoggableGeomFeature = (ViewableGeomFeature) event.getItem();
			// This is a reference comparison, so reselecting the same feature object triggers no
			// redraw and no notification.
			if (robotModel.getJoggableGeomFeature() != newJoggableGeomFeature) {
				ViewableGeomFeature joggableGeomFeature = robotModel.getJoggableGeomFeature();
				// Only a ToolSpatialFeature that is being replaced has programVisualization
				// removed from its change listeners.
				if (joggableGeomFeature instanceof ToolSpatialFeature) {
					joggableGeomFeature.removeGeomFeatureChangedListener(programVisualization);
				}
				// The model is set before the runnable, the listeners and the panel run, so each
				// of them reads the new feature.
				robotModel.setJoggableGeomFeature(newJoggableGeomFeature);
				robotModel.setJoggableFeatureWithTransitionEnabled(true);
				// Axes are drawn for every feature except a MoveCameraView.
				boolean showAxes = !(newJoggableGeomFeature instanceof MoveCameraView);
				boolean isJoggableFeatureWithTransitionEnabled = true;
				UpdateFeatureRunnable runnable = new UpdateFeatureRunnable(isJoggableFeatureWithTransitionEnabled, showAxes, newJoggableGeomFeature , robotCanvas3D, programVisualization, true);
				robotCanvas3D.addQueue(runnable);
				notifyFeatureSelected(newJoggableGeomFeature);
				moveToolPanel.update();
			}				
		}
	}
	
	private void notifyFeatureSelected(final GeomFeature selectedFeature) {
		EventNotificationService.notify(SelectedFeatureListener.class, new NotificationStrategy<SelectedFeatureListener>() {
			@Override
			public void notify(SelectedFeatureListener selectedFeatureListener) {
				selectedFeatureListener.featureSelected(selectedFeature);				
			}
		});
	}
}
