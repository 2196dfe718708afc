/*
 * Provides a singleton Swing screen for moving a geometric feature by editing its pose numerically
 * next to a 3D robot view. On entry it deep-clones the chosen feature and edits the clone's pose,
 * expressed in the frame of whichever feature the user picks in the features combo box. Text
 * fields, plus/minus buttons and an on-screen keypad all feed updateToolPositionData, which
 * rewrites the target pose, moves the clone and refreshes the fields and the reachability message.
 * Robot state events refresh the view; while a plus/minus button is held, the button's listener
 * takes over those events and steps the value on each one, speeding up over time. OK writes the
 * target pose back to the original feature and Cancel drops it; both clear the visualizations
 * before navigating back.
 */
package com.ur.move.poseeditor;

import com.ur.lang.PrimitiveUtils;
import com.ur.lang.react.Consumer;
import com.ur.lang.react.Recipe;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.RobotMode;
import com.ur.move.FeatureVisualization;
import com.ur.move.OKCancelConfirmationListener;
import com.ur.move.PositionReference;
import com.ur.move.TransparentFeatureVisualization;
import com.ur.move.UpdateGeomPoseStrategy;
import com.ur.move.internal.ControllerRequirement;
import com.ur.move.resources.MoveImageResource;
import com.ur.move.resources.TextResource;
import com.ur.move.viewfacade.MoveCameraView;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.internaltcp.rotation.RotationRepresentation;
import com.ur.polyscope.internaltcp.rotation.RotationRepresentation.RotationType;
import com.ur.polyscope.internaltcp.rotation.RotationRepresentationFactory;
import com.ur.polyscope.valueobjects.Angle;
import com.ur.polyscope.valueobjects.Length;
import com.ur.polyscope.valueobjects.converters.UnitsValueConverterFactory;
import com.ur.polyscope.viewfacade.lang.IHideousJTextTranslator;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;
import com.ur.polyscope.viewfacade.program.ProgramUiControl;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.polyscope.visualizer.panel.ElementsVisualizerAggregator;
import com.ur.swing.BindingRegistration;
import com.ur.swing.CloseListener;
import com.ur.swing.CompletedListener;
import com.ur.swing.FormBuilder;
import com.ur.swing.InputOperation;
import com.ur.swing.LongPressListener;
import com.ur.swing.URFontFactory;
import com.ur.swing.ViewContext;
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.DialogOnScreen;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.swing.number.NumberField;
import com.ur.swing.number.NumberFieldUtils;
import com.ur.swing.number.NumberPicker;
import com.ur.swing.units.Units;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.media.j3d.Transform3D;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.vecmath.Vector3d;

/**
 * Listens to robot state to keep the 3D view and pose fields current, and to OK/Cancel from the
 * robot panel to commit or discard the edit.
 */
@SuppressWarnings("serial")
@Singleton
public class FeaturePoseEditorPanelImpl extends FeaturePoseEditorPanel
		implements RobotStateListener, OKCancelConfirmationListener {

	/**
	 * Hold-to-repeat tuning: each held step raises countBetweenAcceleration, and when it exceeds
	 * this limit the step is multiplied by acceleration and the counter restarts. Both step sizes
	 * share this one counter.
	 */
	private int maxCountBetweenAccelerations = 3;
	private int acceleration = 2;
	private int countBetweenAcceleration = 0;
	/**
	 * Position step used while a button is held; it is reset to this value on release and is
	 * capped at 15.0.
	 */
	private double positionIncreaseDecrease = 0.01;

	private double minRotationIncreaseDecrease = 0.0008726646259971648; // 0.05 degrees in radians
	private double maxRotationIncreaseDecrease = 0.04363323129985824; // 2.5 degrees in radians
	/**
	 * Current rotation step, always reset to the minimum; setRotationIncreaseDecrease rescales min
	 * and max when the rotation unit switches between degrees and radians.
	 */
	private double rotationIncreaseDecrease = minRotationIncreaseDecrease;

	// form components in order that coordinates should change. i.e. column order
	// in panel
	private final JTextField[] coordinateValueTextFields = new JTextField[6];
	private final HelpIdAssigner helpIdAssigner;
	private final ProgramUiControl programUiControl;
	private final ViewContext viewContext;
	private final IHideousJTextTranslator jTextTranslator;
	private final ErrorDialogCreator errorDialogCreator;
	private final MessageDialogCreator messageDialogCreator;
	private final DialogOnScreen dialogOnScreen;
	private RobotView3DPanelImpl robotPanel;

	private final ControllerRequirement controllerRequirement;
	private String unreachableToolPoseErrorMessage;
	/**
	 * True while enter() rebuilds the features combo box, so the combo box listener ignores the
	 * selection changes this causes.
	 */
	private boolean updating;
	/**
	 * Snapshot cloned in enter(), so later robot state updates do not alter the joint position and
	 * tool used to set up the screen.
	 */
	private RobotState lastRobotState = null;
	// reset in enter(), set once the robot graphics are initialized
	private boolean isInitialized = false;
	// Rotation representation from select rotation representation comboBox
	private RotationRepresentation rotationRepresentation = null;

	// pose being edited, in the frame of the selected feature
	private Pose6d targetFeaturePose6d = null;
	// clone of the edited feature, shown while editing
	private ViewableGeomFeature targetFeature = null;
	/**
	 * Flipped on every robot state update so the tool feature pose is read only on every second
	 * update.
	 */
	private boolean performUpdateOfTextField = false;

	// the following are initialized in initComponents:
	private JPanel featurePanel;
	private JComboBox geomFeaturesComboBox;
	private JComboBox rotationTypeComboBox;
	private JPanel toolPositionPanel;

	private NumberField toolRXValueTextField;
	private NumberField toolRYValueTextField;
	private NumberField toolRZValueTextField;
	private NumberField toolXValueTextField;
	private NumberField toolYValueTextField;
	private NumberField toolZValueTextField;
	private JLabel unreachableInfoLabel;

	private TextResource textResource;

	private UpdateGeomPoseStrategy updateGeomPoseStrategy;
	private ProgramVisualization programVisualization;
	/**
	 * Draws the original feature being edited, separate from programVisualization, which draws the
	 * moving clone.
	 */
	private ProgramVisualization editedFeatureProgramVisualization;
	/**
	 * The feature passed to enter(); it only receives the new pose in okAction.
	 */
	private ViewableGeomFeature editedFeature;
	/**
	 * Starts true and is recomputed on each distinct robot mode; while true the unreachable-pose
	 * message stays blank.
	 */
	private boolean hideInfoMessage = true;

	/**
	 * Error check for X, Y and Z, allowing values from -100000 to 100000; attached to each
	 * position field whenever its value is set.
	 */
	private ValidationStrategy rangeValidator;
	private static final int XYZ_VALUE_RANGE_MAX = 100000;

	/**
	 * Two separate scene elements: one is positioned from the edited clone and the transparent one
	 * from the original, so both poses are visible at once.
	 */
	private final FeatureVisualization featureVisualization = new FeatureVisualization();
	private final TransparentFeatureVisualization transparentFeatureVisualization = new TransparentFeatureVisualization();
	private final InverseKinematicProviderExt inverseKinematicProviderExt;

	public static final String UNREACHABLE_INFO_LABEL = "UnreachableInfoLabel.FeaturePoseEditorPanel";
	private static final String FEATURES_COMBO_BOX = "featuresComboBox.PoseEditorPanel";
	private static final String X_INPUT_FIELD = "XInputField.FeaturePoseEditorPanel";
	private static final String Y_INPUT_FIELD = "YInputField.FeaturePoseEditorPanel";
	private static final String Z_INPUT_FIELD = "ZInputField.FeaturePoseEditorPanel";
	private static final String RX_INPUT_FIELD = "RXInputField.FeaturePoseEditorPanel";
	private static final String RY_INPUT_FIELD = "RYInputField.FeaturePoseEditorPanel";
	private static final String RZ_INPUT_FIELD = "RZInputField.FeaturePoseEditorPanel";
	private static final String ROTATION_TYPE_COMBO_BOX = "rotationTypeComboBox.PoseEditorPanel";

	/**
	 * The construction order matters: textResource is needed by initComponents, robotPanel must
	 * exist before initComponents adds it to the layout, and the field array is filled only after
	 * initComponents has created the fields. Any exception during setup is logged and construction
	 * continues with the panel partly built.
	 */
	@Inject
	public FeaturePoseEditorPanelImpl(final ElementsVisualizerAggregator elementsVisualizerAggregator,
									  final FeaturesLookup featureLookup,
									  final ControllerRequirement controllerRequirement,
									  final RobotCanvas3DFactory robotCanvas3DFactory,
									  final HelpIdAssigner helpIdAssigner,
									  final ProgramUiControl programUiControl,
									  final ViewContext viewContext,
									  final ErrorDialogCreator errorDialogCreator,
									  final MessageDialogCreator messageDialogCreator,
									  final DialogOnScreen dialogOnScreen,
									  final IHideousJTextTranslator jTextTranslator,
									  final ControllerInterface controllerInterface,
									  final UpdateGeomPoseStrategy updateGeomPoseStrategy,
									  @Source(RobotMode.class) final Recipe<RobotMode> robotModeRecipe,
									  final InverseKinematicProviderExt inverseKinematicProviderExt) {
		super(featureLookup);
		this.controllerRequirement = controllerRequirement;
		this.helpIdAssigner = helpIdAssigner;
		this.programUiControl = programUiControl;
		this.viewContext = viewContext;
		this.errorDialogCreator = errorDialogCreator;
		this.messageDialogCreator = messageDialogCreator;
		this.dialogOnScreen = dialogOnScreen;
		this.jTextTranslator = jTextTranslator;
		this.updateGeomPoseStrategy = updateGeomPoseStrategy;
		this.inverseKinematicProviderExt = inverseKinematicProviderExt;
		// Only mode changes reach the consumer, and they run on the UI thread, so hideInfoMessage
		// is always written from the same thread that reads it in setToolErrorMessage.
		robotModeRecipe.distinctUntilChanged().executeOnUIThread().subscribe(new Consumer<RobotMode>() {
			@Override
			public void accept(RobotMode newValue) {
				// The message is hidden in these three modes, presumably because reachability is
				// not meaningful then; any other mode lets setToolErrorMessage show it.
				hideInfoMessage = newValue.getRobotMode() == com.ur.view.constants.dev.RobotMode.NO_CONTROLLER
						|| newValue.getRobotMode() == com.ur.view.constants.dev.RobotMode.DISCONNECTED
						|| newValue.getRobotMode() == com.ur.view.constants.dev.RobotMode.POWER_OFF;
			}
		});
		try {

			textResource = viewContext.getTextResource(TextResource.class);

			rangeValidator = ValidationFactory.getRangeValidator(-XYZ_VALUE_RANGE_MAX, XYZ_VALUE_RANGE_MAX,
					textResource.valueOutOfRange(-XYZ_VALUE_RANGE_MAX, "", XYZ_VALUE_RANGE_MAX));

			// Passing this makes the panel the OK/Cancel listener of the robot view, which calls
			// okAction and cancelAction.
			robotPanel = new RobotView3DPanelImpl(elementsVisualizerAggregator, this, robotCanvas3DFactory,
					viewContext, controllerInterface, inverseKinematicProviderExt);

			initComponents();

			addJComponentsToArrays();

			// Must run after initComponents because it replaces the placeholder string model and
			// sets rotationRepresentation, which every later rotation step reads.
			initializeRotationTypeComboBox();

			translateGUILabels();

			setupKeyboardShortcuts();

			// Starts inactive; enter() activates it and exit() deactivates it again.
			robotPanel.setActive(false);
			
			RobotCanvas3D robotCanvas3D = robotPanel.robotCanvas3D;
			// Scene nodes are added only for an actual canvas; otherwise the visualizations exist
			// but are never attached to a scene.
			programVisualization = new ProgramVisualization(robotCanvas3D.isActualCanvas());
			programVisualization.setPointsVisibleState(true);
			programVisualization.setCoordinateSystemsVisibleState(true);
			if (robotCanvas3D.isActualCanvas()) {
				robotCanvas3D.addNodeToScene(programVisualization.getElementNode());
			}

			editedFeatureProgramVisualization = new ProgramVisualization(robotCanvas3D.isActualCanvas());
			editedFeatureProgramVisualization.setPointsVisibleState(true);
			editedFeatureProgramVisualization.setCoordinateSystemsVisibleState(true);
			if (robotCanvas3D.isActualCanvas()) {
				robotCanvas3D.addNodeToScene(editedFeatureProgramVisualization.getElementNode());
				robotCanvas3D.showElements(Arrays.asList(VisualizerElementType.CONSTRAINED_FREE_DRIVE,
								VisualizerElementType.PAYLOAD_COG, VisualizerElementType.TCP),
						Arrays.<VisualizerElement>asList(featureVisualization, transparentFeatureVisualization));
			}
			setComponentNames();
			initHelpIds();
		} catch (Exception e) {
			Log.error("Ignoring for tests");
		}

	}

	/**
	 * Relies on addJComponentsToArrays having filled the array, so it runs last in setup.
	 */
	private void setComponentNames() {
		coordinateValueTextFields[0].setName(X_INPUT_FIELD);
		coordinateValueTextFields[1].setName(Y_INPUT_FIELD);
		coordinateValueTextFields[2].setName(Z_INPUT_FIELD);
		coordinateValueTextFields[3].setName(RX_INPUT_FIELD);
		coordinateValueTextFields[4].setName(RY_INPUT_FIELD);
		coordinateValueTextFields[5].setName(RZ_INPUT_FIELD);

		geomFeaturesComboBox.setName(FEATURES_COMBO_BOX);
		rotationTypeComboBox.setName(ROTATION_TYPE_COMBO_BOX);
	}

	/**
	 * Array slot order follows the layout's column order X, Y, Z, RX, RY, RZ; setComponentNames
	 * depends on the same order.
	 */
	private void addJComponentsToArrays() {
		coordinateValueTextFields[0] = toolXValueTextField;
		coordinateValueTextFields[1] = toolYValueTextField;
		coordinateValueTextFields[2] = toolZValueTextField;
		coordinateValueTextFields[3] = toolRXValueTextField;
		coordinateValueTextFields[4] = toolRYValueTextField;
		coordinateValueTextFields[5] = toolRZValueTextField;

		setTextFieldProperties(coordinateValueTextFields);
	}

	private void setTextFieldProperties(JTextField[] textFields) {
		for (JTextField each : textFields) {
			each.setColumns(6);
			// Fields never take keyboard focus, so the Escape binding on this panel keeps working
			// while the user edits through the keypad or the buttons.
			each.setFocusable(false);
			each.setRequestFocusEnabled(false);
			each.setHorizontalAlignment(JTextField.RIGHT);
		}
	}

	private void initHelpIds() {
		helpIdAssigner.assignHelpId(geomFeaturesComboBox, "gui:poseeditor_feature_tool_position");
		helpIdAssigner.assignHelpId(robotPanel, "gui:poseeditor_3drobot");
	}

	/**
	 * Rescales the rotation step bounds when the display unit changes and resets the current step
	 * to the new minimum. Example: radians to degrees applies only the second branch, so the 0.05
	 * degree minimum stored in radians becomes 0.05. Degrees to degrees applies both factors,
	 * leaving the bounds effectively unchanged, and radians to radians applies neither.
	 */
	private void setRotationIncreaseDecrease(final RotationType oldRotRep, final RotationType newRotRep) {
		if (oldRotRep == RotationType.ANGLES_DEGREES || oldRotRep == RotationType.VECTOR_DEGREES) {
			// go from degrees to radians
			minRotationIncreaseDecrease *= 0.017453292519943295;
			maxRotationIncreaseDecrease *= 0.017453292519943295;
			rotationIncreaseDecrease = minRotationIncreaseDecrease;
		}
		if (newRotRep == RotationType.ANGLES_DEGREES || newRotRep == RotationType.VECTOR_DEGREES) {
			// go from radians to degrees
			minRotationIncreaseDecrease *= 57.29577951308232;
			maxRotationIncreaseDecrease *= 57.29577951308232;
			rotationIncreaseDecrease = minRotationIncreaseDecrease;
		}
	}

	/**
	 * Called with the pose that robotPanel reports on robot state updates. An unchanged pose
	 * returns early; otherwise the pose is stored and the rotation values are recomputed. The
	 * fields are then filled from robotPanel's current tool feature pose.
	 */
	private void handleNewToolFeaturePose(final Pose6d newToolPose) {

		if (newToolPose.equals(targetFeaturePose6d)) {
			return;
		}

		targetFeaturePose6d = newToolPose;

		// Keeps the representation's values in step with the new pose, so later relative steps
		// start from the new rotation.
		rotationRepresentation.setValues(rotationRepresentation.computeRotation(targetFeaturePose6d.getRot()));
		setToolPositionValueTextFields(robotPanel.getCurrentToolFeaturePose(), false);
	}

	/**
	 * Fills the combo box with the joggable features and drops any named "View". It then takes the
	 * tool view feature offline and selects and returns the first entry, which becomes the
	 * reference frame. If the list is empty, getItemAt(0) returns null.
	 */
	private ViewableGeomFeature initGeomFeatures(final ViewableGeomFeature selectedJoggableGeomFeature) {
		final DefaultComboBoxModel model = new DefaultComboBoxModel(
				featureLookup.getFeatureContainer().getJoggableGeomNodes());
		for (int i = 0; i < model.getSize(); i++) {
			final ViewableGeomFeature feature = (ViewableGeomFeature) model.getElementAt(i);
			if ("View".equals(feature.getName())) {
				model.removeElementAt(i);
			}
		}

		geomFeaturesComboBox.setModel(model);
		// exitScreen sets this back online, so every path out through OK or Cancel restores it.
		featureLookup.getFeatureContainer().getToolViewFeature().setOnline(false);
		final ViewableGeomFeature firstJoggableGeomFeature = (ViewableGeomFeature) geomFeaturesComboBox
				.getItemAt(0);
		geomFeaturesComboBox.setSelectedItem(firstJoggableGeomFeature);

		return firstJoggableGeomFeature;
	}

	/**
	 * Binding in WHEN_IN_FOCUSED_WINDOW makes Escape trigger cancelAction from anywhere in the
	 * window. That is why cancelAction checks that the panel is visible.
	 */
	private void setupKeyboardShortcuts() {
		final ActionMap actionMap = getActionMap();
		final InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");

		actionMap.put("Escape", new AbstractAction() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelAction();
			}
		});
	}

	@Override
	protected PoseRequest createPoseRequest(final PositionReference positionReference) {
		// we should be directly overwriting the position reference instead
		// of creating a pose request like in other pose editors
		return null;
	}

	/**
	 * Accepts only a ViewableGeomFeature; a null argument just re-registers for robot state, and
	 * any other type is logged with a stack trace. The whole setup runs with updating set so the
	 * combo box listener stays quiet, and the finally block clears the flag even when setup
	 * throws.
	 */
	@Override
	public void enter(final Object o) {
		super.enter(o);
		updating = true;
		try {
			robotPanel.setActive(true);
			robotPanel.showOkCancelPanel();
			
			// isInitialized is cleared so the next robot state update redoes the robot graphics
			// setup for this visit.
			if (o instanceof ViewableGeomFeature) {
				isInitialized = false;
				editedFeature = (ViewableGeomFeature) o;
				editedFeature.setHighPlaneTransparency();
				editedFeature.setProgramVisualization(editedFeatureProgramVisualization);
				transparentFeatureVisualization.setPosition(editedFeature);
				// Copies the pose array so edits to targetFeaturePose6d never reach the original
				// feature's pose object.
				targetFeaturePose6d = new Pose6d(editedFeature.getSpatialPose().asArray());
				// The clone gets its own position references and default transparency, so moving
				// it leaves the high-transparency original as a ghost at the starting pose.
				targetFeature = updateGeomPoseStrategy.deepClonePlane(editedFeature);
				targetFeature.makeNewPositionReferences();
				targetFeature.setDefaultPlaneTransparency();
				targetFeature.setProgramVisualization(programVisualization);
				featureVisualization.setPosition(targetFeature);

				// Stops any running program before the edit begins.
				programUiControl.stopProgram();

				final ViewableGeomFeature selectedJoggableGeomFeature = initGeomFeatures(editedFeature);

				lastRobotState = RobotState.getLatestRobotState().clone();

				featureLookup.getFeatureContainer().getToolViewFeature()
						.setTransformAccordingToRobotState(lastRobotState.tool);

				// The selected feature becomes the frame in which the target pose is shown and
				// edited.
				robotPanel.setJoggableGeomFeature(selectedJoggableGeomFeature, false, true);

				robotPanel.enableOk(true);
				robotPanel.updateRobot2JointPosition(lastRobotState.jointPosition);
				// Resets the representation's internal state before loading the target rotation,
				// so values from an earlier visit do not carry over.
				rotationRepresentation.resetState();
				rotationRepresentation.setValues(rotationRepresentation.computeRotation(targetFeaturePose6d.getRot()));
				setToolPositionValueTextFields(targetFeaturePose6d, false);
				
				// Centers the camera using the joggable feature's camera and the original
				// feature's position, so both the robot and the feature come into view.
				Transform3D baseInitialCamera = robotPanel.getJoggableGeomFeature().getCameraTransform();
				Transform3D featureTransform = Pose6dTransformUtils
						.getTransform3D(new Pose6d(editedFeature.getSpatialPose().asArray()));
				
				centerCameraOnObjects(baseInitialCamera,featureTransform);
				
				// Reachability is judged by whether inverse kinematics returns a solution, seeded
				// with the current joints and the latest TCP offset. Unlike
				// updateToolPositionData, the pose is passed here without a frame transform.
				setToolErrorMessage(inverseKinematicProviderExt.getInverseKinematics(targetFeaturePose6d,
						robotPanel.getCurrentJointPositionVector(), RobotState.getLatestRobotState().tcpOffset, false) != null);
			} else if (o != null) {
				Log.error("Class of argument not supported: " + o.getClass(), new Exception());
			}

			updateValidators();

			// From here on, updateRobotState runs on robot state events until exit() or a long
			// button press unregisters the panel.
			EventNotificationService.register(this, RobotStateListener.class, this);

		} finally {
			updating = false;
		}
	}

	/**
	 * Moves the view by half the feature position minus the camera position on each axis, plus a
	 * fixed 2.8 on X. Example: camera at (0, 0, 0) and feature at (1, 0, 0.4) gives a move of
	 * (3.3, 0, 0.2).
	 */
	private void centerCameraOnObjects(Transform3D cameraTransformation, Transform3D featureTransformation) {
		double zoomOffset = 2.8;
		
		Vector3d cameraPositionVector = Pose6dTransformUtils.getPos(cameraTransformation);
		Vector3d featurePositionVector = Pose6dTransformUtils.getPos(featureTransformation);
		
		double halfDistanceToFeatureY = featurePositionVector.getY()/2;
		double halfDistanceToFeatureZ = featurePositionVector.getZ()/2;
		double halfDistanceToFeatureX = featurePositionVector.getX()/2;
		
		robotPanel.getJoggableGeomFeature().moveView(halfDistanceToFeatureX-cameraPositionVector.getX()+zoomOffset, halfDistanceToFeatureY-cameraPositionVector.getY(), halfDistanceToFeatureZ-cameraPositionVector.getZ());	
	}

	/**
	 * Keeps retrying robot graphics setup until it succeeds. On success it moves the robot to the
	 * latest target joints, if there are any, and shows the target pose. After that, every second
	 * update pulls the tool feature pose when the joggable feature is a MoveCameraView.
	 */
	@Override
	public void updateRobotState(final RobotState robotState) {

		if (!isInitialized) {
			isInitialized = robotPanel.initializeRobotGraphics(robotPanel.getCurrentJointPositionVector());

			if (isInitialized) {
				final JointPositionVector jpvTarget = RobotState.getLatestRobotState().targetJointPosition;
				if (jpvTarget != null) {
					robotPanel.updateRobot2JointPosition(jpvTarget);
				}
				setToolPositionValueTextFields(targetFeaturePose6d, false);
			}
		}

		// Halves the rate of pose reads; AddSubtractValueListener toggles the same flag while it
		// holds the robot state subscription.
		performUpdateOfTextField = !performUpdateOfTextField;
		if (performUpdateOfTextField && robotPanel.getJoggableGeomFeature() instanceof MoveCameraView) {
			handleNewToolFeaturePose(robotPanel.updateToolFeaturePose());
		}

	}

	private void updateValidators() {
	}

	/**
	 * Shared teardown for OK and Cancel. It runs after okAction has applied the pose and before
	 * navigation. It restores tool view online state and transparency, drops the clone's
	 * subscribers and clears all three visualizations.
	 */
	private void exitScreen() {
		featureLookup.getFeatureContainer().getToolViewFeature().setOnline(true);
		targetFeature.setShowAxes(false);
		editedFeature.setDefaultPlaneTransparency();
		targetFeature.applyShowAxesChoice(programVisualization);
		targetFeature.applyShowAxesChoice(robotPanel.getProgramVisualization());
		targetFeature.removeAllSubscribers();
		programVisualization.clearVisualization();
		editedFeatureProgramVisualization.clearVisualization();
		robotPanel.clearVisualization();
	}

	/**
	 * Stops robot state updates and deactivates the 3D view; visualization cleanup is left to
	 * exitScreen.
	 */
	@Override
	public Object exit() {
		EventNotificationService.unregister(this, RobotStateListener.class);
		robotPanel.setActive(false);

		return super.exit();
	}

	/**
	 * X, Y and Z are always taken from the pose in metres. Rotation either comes from the
	 * representation's stored values (true) or is recomputed from the pose's rotation and stored
	 * back (false).
	 */
	private void setToolPositionValueTextFields(final Pose6d toolFeaturePose,
			final boolean useRotationRepresentationValues) {
		toolXValueTextField.setValue(Length.from(toolFeaturePose.getX(), Length.Unit.M));
		toolXValueTextField.setErrorValidationStrategy(rangeValidator);

		toolYValueTextField.setValue(Length.from(toolFeaturePose.getY(), Length.Unit.M));
		toolYValueTextField.setErrorValidationStrategy(rangeValidator);

		toolZValueTextField.setValue(Length.from(toolFeaturePose.getZ(), Length.Unit.M));
		toolZValueTextField.setErrorValidationStrategy(rangeValidator);

		if (useRotationRepresentationValues) {
			setToolRotationValueTextFields(rotationRepresentation.getValues());
		} else {
			final Vector3d rotation = rotationRepresentation.computeRotation(toolFeaturePose.getRot());
			rotationRepresentation.setValues(rotation);
			setToolRotationValueTextFields(rotation);
		}
	}

	/**
	 * Shows the rotation in radians or degrees according to the active representation's type.
	 */
	private void setToolRotationValueTextFields(final Vector3d rotation) {
		final Angle.Unit unit = getAngleUnitForRotationType(rotationRepresentation.getRotationType());
		toolRXValueTextField.setValue(Angle.from(rotation.x, unit));
		toolRYValueTextField.setValue(Angle.from(rotation.y, unit));
		toolRZValueTextField.setValue(Angle.from(rotation.z, unit));
	}

	/**
	 * DefaultComboBoxModel selects the first element added, so the first representation from the
	 * factory becomes the active one. The catch path resets the feature selection if that item has
	 * an unexpected type.
	 */
	private void initializeRotationTypeComboBox() {
		DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();

		for (final RotationRepresentation rr : RotationRepresentationFactory.createAll()) {
			comboBoxModel.addElement(rr);
		}

		try {
			rotationRepresentation = (RotationRepresentation) comboBoxModel.getSelectedItem();
		} catch (Exception exp) {
			Log.error("Item not of type RotationRepresentation: " + comboBoxModel.getSelectedItem().getClass(), exp);
			geomFeaturesComboBox.setSelectedIndex(0);
			robotPanel.setJoggableGeomFeature((ViewableGeomFeature) geomFeaturesComboBox.getItemAt(0), false, true);
		}

		rotationTypeComboBox.setModel(comboBoxModel);
	}

	/**
	 * Must run after initComponents, since it translates the panels built there. The single-space
	 * text keeps the label's height while no message is shown.
	 */
	private void translateGUILabels() {
		jTextTranslator.translateJText(featurePanel);
		jTextTranslator.translateJText(toolPositionPanel);

		unreachableToolPoseErrorMessage = textResource.unreachableFeature();
		unreachableInfoLabel.setText(" ");
	}

	/**
	 * Builds the layout: a spacer row at the top, then the 3D robot view in the centre with the
	 * feature selector and pose form to its east, then a bottom row of buttons. Each coordinate
	 * has a number field with its own action listener and a plus and minus button.
	 */
	private void initComponents() {
		WidgetFactory factory = viewContext.createWidgetFactory();
		FormBuilder formBuilder = viewContext.createFormBuilder();

		final JPanel emptyNorthPanel = new JPanel();
		final JPanel centerPanel = new JPanel();
		final JPanel centerPanel2 = new JPanel();
		final JPanel featureCoordinateJointPanel = new JPanel();
		final JPanel featureCoordinatePanel = new JPanel();
		featurePanel = new JPanel();
		geomFeaturesComboBox = new JComboBox();
		final JLabel positionHeader = new JLabel(textResource.jointPositions());
		toolYValueTextField = factory.createNumberField(new TextFieldActionListener(
				FeaturePoseEditorPanel.ValueToEdit.Y_COORD), UnitsValueConverterFactory.getLengthConverter()

		);
		toolXValueTextField = factory.createNumberField(new TextFieldActionListener(
				FeaturePoseEditorPanel.ValueToEdit.X_COORD), UnitsValueConverterFactory.getLengthConverter()

		);
		toolZValueTextField = factory.createNumberField(new TextFieldActionListener(
				FeaturePoseEditorPanel.ValueToEdit.Z_COORD), UnitsValueConverterFactory.getLengthConverter()

		);
		toolRXValueTextField = factory.createNumberField(new TextFieldActionListener(
				FeaturePoseEditorPanel.ValueToEdit.X_ROT),
				UnitsValueConverterFactory.getAngleConverter(true)

		);
		toolRYValueTextField = factory.createNumberField(new TextFieldActionListener(
				FeaturePoseEditorPanel.ValueToEdit.Y_ROT), UnitsValueConverterFactory.getAngleConverter(true)

		);
		toolRZValueTextField = factory.createNumberField(new TextFieldActionListener(
				FeaturePoseEditorPanel.ValueToEdit.Z_ROT), UnitsValueConverterFactory.getAngleConverter(true)

		);
		final JButton addToToolXButton = new JButton();
		final JButton addToToolYButton = new JButton();
		final JButton addToToolZButton = new JButton();
		final JButton addToToolRXButton = new JButton();
		final JButton addToToolRYButton = new JButton();
		final JButton addToToolRZButton = new JButton();
		final JButton subtractFromToolXButton = new JButton();
		final JButton subtractFromToolYButton = new JButton();
		final JButton subtractFromToolZButton = new JButton();
		final JButton subtractFromToolRXButton = new JButton();
		final JButton subtractFromToolRYButton = new JButton();
		final JButton subtractFromToolRZButton = new JButton();
		rotationTypeComboBox = new JComboBox();
		unreachableInfoLabel = new JLabel();

		unreachableInfoLabel.setName(UNREACHABLE_INFO_LABEL);

		final JPanel buttonsSouthPanel = new JPanel();
		final JPanel safetyWarningPanel = new JPanel();

		setMinimumSize(new Dimension(944, 538));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		emptyNorthPanel.setMinimumSize(new Dimension(800, 10));
		emptyNorthPanel.setOpaque(false);
		emptyNorthPanel.setPreferredSize(new Dimension(800, 10));
		emptyNorthPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		add(emptyNorthPanel);

		centerPanel.setMinimumSize(new Dimension(200, 400));
		centerPanel.setPreferredSize(new Dimension(222, 77));
		centerPanel.setRequestFocusEnabled(false);
		centerPanel.setLayout(new BorderLayout());

		centerPanel2.setLayout(new BorderLayout());

		featureCoordinateJointPanel.setLayout(new BorderLayout());

		featureCoordinatePanel.setLayout(new BorderLayout());

		featurePanel.setBorder(BorderFactory.createTitledBorder("Feature"));
		featurePanel.setLayout(new BorderLayout());

		// Placeholder entry until enter() loads the real features through initGeomFeatures.
		geomFeaturesComboBox.setModel(new DefaultComboBoxModel(new String[]{"No feature"}));
		geomFeaturesComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				geomFeaturesComboBoxActionPerformed();
			}
		});

		final String X = "<html><font color=\"red\"><b>X</b></font></html>";
		final String Y = "<html><font color=\"lime\"><b>Y</b></font></html>";
		final String Z = "<html><font color=\"blue\"><b>Z</b></font></html>";
		final String RX = "<html><font color=\"red\"><b>RX</b></font></html>";
		final String RY = "<html><font color=\"lime\"><b>RY</b></font></html>";
		final String RZ = "<html><font color=\"blue\"><b>RZ</b></font></html>";

		// The form is built row by row: X, Y and Z, then the rotation type combo box spanning four
		// columns, then RX, RY and RZ, and finally the unreachable message spanning two rows.
		// Columns 3 and 4 hold the buttons and are grouped.
		toolPositionPanel = formBuilder
				.componentWithLabel(X, toolXValueTextField).component(addToToolXButton).component(
						subtractFromToolXButton).end().componentWithLabel(Y, toolYValueTextField).component(
						addToToolYButton).component(subtractFromToolYButton).end().componentWithLabel(Z,
						toolZValueTextField).component(addToToolZButton).component(subtractFromToolZButton).end()
				.end().component(rotationTypeComboBox,
						FormBuilder.PanelConstraints.INDENT,
						FormBuilder.PanelConstraints.SPAN_4_COLUMNS).end().end().componentWithLabel(RX, toolRXValueTextField).component(
						addToToolRXButton).component(subtractFromToolRXButton).end().componentWithLabel(RY,
						toolRYValueTextField).component(addToToolRYButton).component(subtractFromToolRYButton).end()
				.componentWithLabel(RZ, toolRZValueTextField).component(addToToolRZButton).component(
						subtractFromToolRZButton).end().component(unreachableInfoLabel,
						FormBuilder.PanelConstraints.SPAN_2_ROWS, FormBuilder.PanelConstraints.SPAN_COLUMNS).end().groupColumns(3, 4).getPanel();
		
		toolPositionPanel.setBorder(BorderFactory.createTitledBorder("Tool_Position"));

		// Placeholder text; setToolPositionValueTextFields overwrites it once enter() loads a
		// feature.
		toolXValueTextField.setText("-1800.00");
		toolYValueTextField.setText("-1800.00");
		toolZValueTextField.setText("-1800.00");

		toolRXValueTextField.setText("-80.0000");
		toolRYValueTextField.setText("-00.0000");
		toolRZValueTextField.setText("-80.0000");

		initializeIncrementButton(addToToolXButton, FeaturePoseEditorPanel.ValueToEdit.X_COORD, toolXValueTextField);
		initializeIncrementButton(addToToolYButton, FeaturePoseEditorPanel.ValueToEdit.Y_COORD, toolYValueTextField);
		initializeIncrementButton(addToToolZButton, FeaturePoseEditorPanel.ValueToEdit.Z_COORD, toolZValueTextField);
		initializeIncrementButton(addToToolRXButton, FeaturePoseEditorPanel.ValueToEdit.X_ROT, toolRXValueTextField);
		initializeIncrementButton(addToToolRYButton, FeaturePoseEditorPanel.ValueToEdit.Y_ROT, toolRYValueTextField);
		initializeIncrementButton(addToToolRZButton, FeaturePoseEditorPanel.ValueToEdit.Z_ROT, toolRZValueTextField);

		initializeDecrementButton(subtractFromToolXButton, FeaturePoseEditorPanel.ValueToEdit.X_COORD,
				toolXValueTextField);
		initializeDecrementButton(subtractFromToolYButton, FeaturePoseEditorPanel.ValueToEdit.Y_COORD,
				toolYValueTextField);
		initializeDecrementButton(subtractFromToolZButton, FeaturePoseEditorPanel.ValueToEdit.Z_COORD,
				toolZValueTextField);
		initializeDecrementButton(subtractFromToolRXButton, FeaturePoseEditorPanel.ValueToEdit.X_ROT,
				toolRXValueTextField);
		initializeDecrementButton(subtractFromToolRYButton, FeaturePoseEditorPanel.ValueToEdit.Y_ROT,
				toolRYValueTextField);
		initializeDecrementButton(subtractFromToolRZButton, FeaturePoseEditorPanel.ValueToEdit.Z_ROT,
				toolRZValueTextField);

		// Placeholder names only; initializeRotationTypeComboBox replaces this model with
		// RotationRepresentation objects, and the listener casts the selection to that type.
		rotationTypeComboBox.setModel(new DefaultComboBoxModel(new String[]{"Rotation Vector Rad",
				"Rotation Vector Deg", "RPY Deg", "RPY Rad" }));
		rotationTypeComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				rotationTypeComboBoxActionPerformed();
			}
		});

		positionHeader.setFont(viewContext.getFontFactory().getRelativeFont(URFontFactory.Style.BOLD));

		unreachableInfoLabel.setFont(new Font("DejaVu Sans", Font.PLAIN, 13)); // NOI18N
		unreachableInfoLabel.setLabelFor(centerPanel);

		buttonsSouthPanel.setMinimumSize(new Dimension(800, 39));
		buttonsSouthPanel.setOpaque(false);
		buttonsSouthPanel.setPreferredSize(new Dimension(800, 40));
		buttonsSouthPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		safetyWarningPanel.setPreferredSize(new Dimension(560, 29));

		JPanel featureInsetPanel = new JPanel(new BorderLayout());
		// Indents the feature combo box by the form indent from the look and feel, to line up with
		// the form rows below.
		featureInsetPanel.setBorder(BorderFactory.createEmptyBorder(0, UIManager.getInt("Form.indentSize"), 5, 0));
		featureInsetPanel.add(geomFeaturesComboBox, BorderLayout.CENTER);
		featurePanel.add(featureInsetPanel, BorderLayout.CENTER);

		featureCoordinatePanel.add(featurePanel, BorderLayout.NORTH);
		featureCoordinatePanel.add(toolPositionPanel, BorderLayout.CENTER);

		featureCoordinateJointPanel.add(featureCoordinatePanel, BorderLayout.CENTER);

		centerPanel2.add(featureCoordinateJointPanel, BorderLayout.EAST);
		centerPanel2.add(robotPanel, BorderLayout.CENTER);

		centerPanel.add(centerPanel2, BorderLayout.CENTER);

		add(centerPanel);

		buttonsSouthPanel.add(safetyWarningPanel);

		add(buttonsSouthPanel);
	}

	/**
	 * The plus button uses the ADD operation, for both the keypad value and each step while held.
	 */
	private void initializeIncrementButton(final JButton button,
										   final FeaturePoseEditorPanel.ValueToEdit value,
										   final JTextField field) {
		button.setIcon(MoveImageResource.gtkAdd());
		initializeChangeValueButton(button, value, InputOperation.ADD, field);
	}

	private void initializeDecrementButton(final JButton button,
										   final FeaturePoseEditorPanel.ValueToEdit value,
										   final JTextField field) {
		button.setIcon(MoveImageResource.gtkRemove());
		initializeChangeValueButton(button, value, InputOperation.SUBTRACT, field);
	}

	/**
	 * Fixed 35x24 sizing keeps all twelve buttons the same size. The mouse listener drives both
	 * short press (keypad) and long press (repeat stepping).
	 */
	private void initializeChangeValueButton(final JButton button,
											 final FeaturePoseEditorPanel.ValueToEdit value,
											 final InputOperation operation,
											 final JTextField field) {
		button.setPreferredSize(new Dimension(35, 24));
		button.setMaximumSize(new Dimension(35, 24));
		button.setMinimumSize(new Dimension(35, 24));
		button.setRequestFocusEnabled(false);
		button.addMouseListener(new AddSubtractValueListener(value, operation, button, field, this));
		button.setFocusPainted(false);
	}

	/**
	 * Discards the edit: only the clone was moved, so the original feature keeps its pose.
	 */
	@Override
	public void cancelAction() {
		// Skips the work when the panel is hidden, since the window-wide Escape binding can fire
		// at any time.
		if (!isVisible()) {
			return;
		}

		exitScreen();
		navigateBack();
	}

	/**
	 * Switches the reference frame the pose is shown in. The conversion must run before
	 * setJoggableGeomFeature, while getJoggableGeomFeature still returns the previous feature.
	 */
	private void geomFeaturesComboBoxActionPerformed() {
		if (updating) {
			return;
		}

		try {
			final ViewableGeomFeature newSelectedJoggableGeomFeature = (ViewableGeomFeature) geomFeaturesComboBox
					.getSelectedItem();
			targetFeaturePose6d = robotPanel.calculateNewToolFeaturePose(
					robotPanel.getJoggableGeomFeature(), newSelectedJoggableGeomFeature, targetFeaturePose6d);
			robotPanel.setJoggableGeomFeature(newSelectedJoggableGeomFeature, true, true);
			setToolPositionValueTextFields(targetFeaturePose6d, false);
		} catch (Exception e) {
			Log.error("Something that was not a JoggableGeomFeature was in the geomFeaturesComboBox", e);
		}

	}

	/**
	 * Radians only for the two radian types; every other type, including any added later, maps to
	 * degrees.
	 */
	private Angle.Unit getAngleUnitForRotationType(RotationType rotationType) {
		Angle.Unit unit = Angle.Unit.DEGREES;
		if (rotationType == RotationType.ANGLES_RADIANS || rotationType == RotationType.VECTOR_RADIANS) {
			unit = Angle.Unit.RADIANS;
		}
		return unit;
	}

	/**
	 * Applies one edit to the target pose. Positions are changed on the pose directly, converted
	 * with Units.convert_to_m. Rotations are changed in the active representation's values, in its
	 * own unit, and then turned back into a rotation vector. The clone is moved in base-frame
	 * coordinates, the scene and fields are redrawn, and reachability is rechecked. Any
	 * unsupported value is logged and returns before anything is applied.
	 */
	private void updateToolPositionData(double inputValue,
										final FeaturePoseEditorPanel.ValueToEdit value,
										final InputOperation inputOperation) {
		final Vector3d rotationComponent = rotationRepresentation.getValues();
		Angle.Unit unit = getAngleUnitForRotationType(rotationRepresentation.getRotationType());
		switch (value) {
			case X_COORD: {
				// The operation combines the current coordinate with the input, so the same path
				// serves typed values (VALUE) and plus/minus steps (ADD, SUBTRACT).
				double newValue = inputOperation.getNewValue(targetFeaturePose6d.getPos().x, Units.convert_to_m(inputValue));
				targetFeaturePose6d.getPos().x = newValue;
				toolXValueTextField.setValue(Length.from(newValue, Length.Unit.M));
			}
			break;
			case Y_COORD: {
				double newValue = inputOperation.getNewValue(targetFeaturePose6d.getPos().y, Units.convert_to_m(inputValue));
				targetFeaturePose6d.getPos().y = newValue;
				toolYValueTextField.setValue(Length.from(newValue, Length.Unit.M));
			}
			break;
			case Z_COORD: {
				double newValue = inputOperation.getNewValue(targetFeaturePose6d.getPos().z, Units.convert_to_m(inputValue));
				targetFeaturePose6d.getPos().z = newValue;
				toolZValueTextField.setValue(Length.from(newValue, Length.Unit.M));
			}
			break;
			// Rotation edits stay in the representation's components, such as RPY angles, so one
			// component can change while the other two are kept as displayed.
			case X_ROT: {
				double newValue = inputOperation.getNewValue(rotationComponent.x, inputValue);
				toolRXValueTextField.setValue(Angle.from(newValue, unit));
				rotationComponent.x = newValue;
			}
			break;
			case Y_ROT: {
				double newValue = inputOperation.getNewValue(rotationComponent.y, inputValue);
				toolRYValueTextField.setValue(Angle.from(newValue, unit));
				rotationComponent.y = newValue;
			}
			break;
			case Z_ROT: {
				double newValue = inputOperation.getNewValue(rotationComponent.z, inputValue);
				toolRZValueTextField.setValue(Angle.from(newValue, unit));
				rotationComponent.z = newValue;
			}
			break;
			default: {
				Log.error("Value of gettingCoordinate = " + value + " not supported");
				Thread.dumpStack();
				return;
			}
		}

		// Runs for position edits too, rebuilding the rotation vector from the unchanged
		// components.
		targetFeaturePose6d.setRot(rotationRepresentation.getRotationVector(rotationComponent));
		// The pose is kept in the selected feature's frame, so it is transformed to the base frame
		// before the clone is moved.
		updateGeomPoseStrategy.setPosition(targetFeature, 
												robotPanel.getJoggableGeomFeature().transformPoseInFeatureFrameToPoseInBaseFrame(targetFeaturePose6d),
												robotPanel.getCurrentJointPositionVector());
		// Stores the edited components so the next step builds on them.
		rotationRepresentation.setValues(rotationComponent);
		programVisualization.clearVisualization();
		targetFeature.setProgramVisualization(programVisualization);
		featureVisualization.setPosition(targetFeature);
		// Passing true shows the stored components as entered instead of recomputing them from the
		// rotation vector.
		setToolPositionValueTextFields(targetFeaturePose6d, true);
		setToolErrorMessage(inverseKinematicProviderExt.getInverseKinematics(
				robotPanel.getJoggableGeomFeature().transformPoseInFeatureFrameToPoseInBaseFrame(targetFeaturePose6d), robotPanel.getCurrentJointPositionVector(), RobotState.getLatestRobotState().tcpOffset, false) != null);
	}

	/**
	 * Shows the message only when the pose is unreachable, the robot mode allows it and the clone
	 * is not undefined; every other case blanks the label and removes the icon.
	 */
	private void setToolErrorMessage(boolean reachable) {
		
		if (!reachable && !hideInfoMessage && !targetFeature.isUndefined()) {
			unreachableInfoLabel.setText(unreachableToolPoseErrorMessage);
			unreachableInfoLabel.setIcon(MoveImageResource.metalInfo());
		} else {
			unreachableInfoLabel.setText(" ");
			unreachableInfoLabel.setIcon(null);
		}
	}
	
	/**
	 * Commits the edit by moving the original feature to the target pose, converted from the
	 * selected feature's frame to the base frame, then tears down and leaves. A hidden panel
	 * ignores the call.
	 */
	@Override
	public void okAction() {
		if (!isVisible()) {
			return;
		}

		updateGeomPoseStrategy.setPosition(editedFeature, 
												robotPanel.getJoggableGeomFeature().transformPoseInFeatureFrameToPoseInBaseFrame(targetFeaturePose6d),
												robotPanel.getCurrentJointPositionVector());
		exitScreen();
		navigateBack();
	}

	/**
	 * Converts the current rotation into the newly chosen representation through the old one's
	 * rotation matrix, so the orientation stays the same and only its numbers change. The step
	 * bounds and field converters are then switched to the new unit before the fields are
	 * refreshed.
	 */
	private void rotationTypeComboBoxActionPerformed() {
		try {
			final RotationRepresentation newSelectedRotationRepresentation = (RotationRepresentation) rotationTypeComboBox
					.getSelectedItem();

			final RotationType oldRotType = rotationRepresentation.getRotationType();
			assert newSelectedRotationRepresentation != null;
			// Reads the matrix before rotationRepresentation is replaced; afterwards the old
			// representation's state would be lost.
			Vector3d rotation = newSelectedRotationRepresentation.computeRotation(rotationRepresentation
					.getRotationMatrix());
			newSelectedRotationRepresentation.setValues(rotation);
			rotationRepresentation = newSelectedRotationRepresentation;
			setRotationIncreaseDecrease(oldRotType, rotationRepresentation.getRotationType());
			setValueConvertersOnRotationFields(rotationRepresentation.getRotationType());
			setToolRotationValueTextFields(rotation);
		} catch (Exception e) {
			Log.error("Something that was not a RotationRepresentation was in the rotationTypeComboBox: ", e);
		}
	}

	/**
	 * Degree types get the default angle converter and all others the converter created with true,
	 * matching what initComponents used.
	 */
	private void setValueConvertersOnRotationFields(final RotationType rotationType) {
		if ((rotationType == RotationType.ANGLES_DEGREES || rotationType == RotationType.VECTOR_DEGREES)) {
			toolRXValueTextField.setValueConverter(UnitsValueConverterFactory.getAngleConverter());
			toolRYValueTextField.setValueConverter(UnitsValueConverterFactory.getAngleConverter());
			toolRZValueTextField.setValueConverter(UnitsValueConverterFactory.getAngleConverter());
		} else {
			toolRXValueTextField.setValueConverter(UnitsValueConverterFactory.getAngleConverter(true));
			toolRYValueTextField.setValueConverter(UnitsValueConverterFactory.getAngleConverter(true));
			toolRZValueTextField.setValueConverter(UnitsValueConverterFactory.getAngleConverter(true));
		}
	}

	/**
	 * Used for typed values, where the field's own text is the input.
	 */
	private void userEnteredInput(final JTextField textField, final FeaturePoseEditorPanel.ValueToEdit coordinate,
			final InputOperation operation) {

		userEnteredInput(textField, coordinate, operation, null);
	}

	/**
	 * Reads the input from inputValueTextField when given, as with the keypad, and otherwise from
	 * textField. Joint values are parsed but ignored here. Unparseable text brings up a
	 * not-a-number message, and any other failure is logged and shown in an error dialog.
	 */
	private void userEnteredInput(final JTextField textField, final FeaturePoseEditorPanel.ValueToEdit coordinate,
			final InputOperation operation, final JTextField inputValueTextField) {
		try {
			double inputValue = PrimitiveUtils.parseDouble(
					inputValueTextField == null ? textField.getText() : inputValueTextField.getText());

			if (!coordinate.isJoint()) {
				updateToolPositionData(inputValue, coordinate, operation);
			}
		} catch (final NumberFormatException ex1) {
			messageDialogCreator.showMessageDialog(
					new DialogMessage(textResource.Message(), textResource.notANumber()),
					MessageDialogType.MESSAGE, new OkDialogListener());
		} catch (final Exception ex2) {
			Log.error("Invalid number entered ", ex2);
			errorDialogCreator.showErrorDialog(new ErrorMessage(textResource.Error(), ex2.getMessage()),
					new OkDialogListener());
		}
	}

	/**
	 * Per-button listener for plus/minus. A short press opens the keypad, and a long press
	 * subscribes it to robot state so that each update applies one growing step until the mouse is
	 * released. It changes the panel's shared step fields, so all buttons share one acceleration
	 * state.
	 */
	private class AddSubtractValueListener extends LongPressListener implements RobotStateListener {

		private FeaturePoseEditorPanel.ValueToEdit value;
		private InputOperation operation;
		private JButton button;
		private JTextField field;
		private FeaturePoseEditorPanelImpl panel;

		AddSubtractValueListener(final FeaturePoseEditorPanel.ValueToEdit value,
				final InputOperation operation,
				final JButton button,
				final JTextField field,
				final FeaturePoseEditorPanelImpl panel) {

			// 150 is the press threshold passed to LongPressListener.
			super(150);
			this.value = value;
			this.operation = operation;
			this.button = button;
			this.field = field;
			this.panel = panel;
		}

		/**
		 * Opens the keypad only when checkAndNotify returns true.
		 */
		@Override
		public void onShortPress() {
			if (panel.controllerRequirement.checkAndNotify()) {
				jumpToOnScreenKeyPad();
			}
		}

		/**
		 * Swaps subscriptions so the panel stops receiving robot state, which avoids the panel and
		 * the listener both handling each update.
		 */
		@Override
		public void onLongPress() {
			// take over robot state updates from the panel
			EventNotificationService.unregister(panel);
			EventNotificationService.register(this, RobotStateListener.class, this);
		}

		/**
		 * Takes over the panel's every-second-update pose refresh, which runs when checkAndNotify
		 * returns false. Stepping stops at once when a dialog is showing, for example one raised
		 * by an error during a step.
		 */
		@Override
		public void updateRobotState(final RobotState robotState) {

			// do for every update
			if (!panel.controllerRequirement.checkAndNotify()) {
				panel.performUpdateOfTextField = !panel.performUpdateOfTextField;
				if (panel.performUpdateOfTextField
						&& panel.robotPanel.getJoggableGeomFeature() instanceof MoveCameraView) {
					panel.handleNewToolFeaturePose(panel.robotPanel.updateToolFeaturePose());
				}
			}

			// Calling mouseReleased(null) runs the release path, so the panel gets its
			// subscription back and the step sizes reset.
			if (dialogOnScreen.isShowingADialog()) {
				mouseReleased(null);
				return;
			}

			if (value.isCoordinate()) {
				handlePositionIncreaseDecrease(value, operation);
			}

			if (value.isRotation()) {
				handleRotationIncreaseDecrease(value, operation);
			}

		}

		/**
		 * Hands robot state back to the panel and resets both step sizes and the counter, so the
		 * next hold starts at the slowest step.
		 */
		@Override
		public void mouseReleased(final MouseEvent e) {
			super.mouseReleased(e);
			// stop listening
			EventNotificationService.register(panel, RobotStateListener.class, panel);
			// The panel was registered again just above, so robot state keeps reaching the panel
			// after this listener stops receiving it.
			EventNotificationService.unregister(this);

			button.setSelected(false);
			positionIncreaseDecrease = 0.01;
			rotationIncreaseDecrease = minRotationIncreaseDecrease;
			countBetweenAcceleration = 0;
		}

		/**
		 * Opens the number keypad on a scratch field starting at "0", so the entered amount is
		 * combined with the button's operation rather than replacing the field.
		 */
		private void jumpToOnScreenKeyPad() {
			final JTextField textField = new JTextField("0");

			textField.selectAll();
			// The binding is removed when the keypad closes, so each opening adds just one
			// validator binding.
			final BindingRegistration registration = NumberFieldUtils.bindValidator(textField,
					getValidationStrategy(), ValidationStrategy.ALWAYS_VALID);
			final NumberPicker numberPicker = new NumberPicker(textField, true);
			// Copies the field's mode so the keypad matches the number type of the coordinate
			// being changed.
			numberPicker.setMode(((NumberField) field).getMode());

			numberPicker.addCloseListener(new CloseListener() {
				@Override
				public void onClose() {
					registration.removeRegistration();
				}
			});

			numberPicker.addCompletedListener(new CompletedListener.Template() {
				@Override
				public void requestApply() {
					// Reads the amount from the scratch field and applies it with the button's
					// operation, for example ADD 5 to X.
					panel.userEnteredInput(field, value, operation, textField);
				}
			});
			numberPicker.showKeypad(field);
		}

		private ValidationStrategy getValidationStrategy() {
			return ValidationStrategy.ALWAYS_VALID;
		}

		/**
		 * Each held update bumps the counter, and the step doubles every fourth update. Starting
		 * at 0.01 it goes 0.02, 0.04, and so on up to 20.48, the first value at or above 15.0. The
		 * next update then clamps it to 15.0.
		 */
		private void handlePositionIncreaseDecrease(final FeaturePoseEditorPanel.ValueToEdit value,
				final InputOperation operation) {
			// Any step already at or above 15.0 is not accelerated further and is reset to 15.0.
			if (positionIncreaseDecrease < 15.0) {
				countBetweenAcceleration += 1;
				if (countBetweenAcceleration > maxCountBetweenAccelerations) {
					positionIncreaseDecrease *= acceleration;
					countBetweenAcceleration = 0;
				}
			} else {
				positionIncreaseDecrease = 15.0;
			}

			updateToolPositionData(positionIncreaseDecrease, value, operation);
		}

		/**
		 * Same acceleration as for position but bounded by maxRotationIncreaseDecrease. In degrees
		 * the step goes 0.05, 0.1, 0.2 and so on until it reaches at least 2.5, and the next
		 * update clamps it to 2.5.
		 */
		private void handleRotationIncreaseDecrease(final FeaturePoseEditorPanel.ValueToEdit value,
				final InputOperation operation) {
			if (rotationIncreaseDecrease < maxRotationIncreaseDecrease) {
				countBetweenAcceleration += 1;
				if (countBetweenAcceleration > maxCountBetweenAccelerations) {
					rotationIncreaseDecrease *= acceleration;
					countBetweenAcceleration = 0;
				}
			} else {
				rotationIncreaseDecrease = maxRotationIncreaseDecrease;
			}

			updateToolPositionData(rotationIncreaseDecrease, value, operation);
		}
	}

	/**
	 * Binds a number field to its coordinate, so committing a typed value replaces that coordinate
	 * with the VALUE operation.
	 */
	private class TextFieldActionListener implements ActionListener {

		private FeaturePoseEditorPanel.ValueToEdit valueToEdit;

		public TextFieldActionListener(FeaturePoseEditorPanel.ValueToEdit valueToEdit) {
			this.valueToEdit = valueToEdit;
		}

		/**
		 * The event source is the number field that was created with this listener, so its text is
		 * the input.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			JTextField source = (JTextField) e.getSource();
			userEnteredInput(source, valueToEdit, InputOperation.VALUE);
		}
	}

}
