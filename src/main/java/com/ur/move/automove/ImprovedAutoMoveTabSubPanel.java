/*
 * A single Swing card panel previews a move toward a target in simulation and then drives the real
 * robot there. `enter()` accepts one of several target types, resolves them into target joints and
 * an optional tool pose, and subscribes to a combined stream of arm and robot-mode updates. On
 * each update, `updateRobotState` checks for aborts, recomputes nearness, picks the visible card
 * and may send a simulated preview program. `updateAutoMove` then starts or stops the real move
 * from the state of the move buttons. The fields `targetJointPosition`, `targetPose`, `isNear` and
 * `runningState` are shared by all of these steps. Leaving through continue, exit or manual stops
 * the program, unsubscribes, restores the sim/real mode recorded on entry, and only then
 * navigates.
 */
package com.ur.move.automove;

import com.ur.lang.react.Recipe;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.RobotMode;
import com.ur.monitor.requirements.RunningRobotRequirement;
import com.ur.move.ControllerSocketSender;
import com.ur.move.MoveTab;
import com.ur.move.RequestManualMove;
import com.ur.move.automove.requestmove.ThreePositionDeviceManager;
import com.ur.move.poseeditor.PoseRequest;
import com.ur.move.resources.MoveImageResource;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.initializerobot.RobotInitializationService;
import com.ur.polyscope.move.AutoMoveCallback;
import com.ur.polyscope.move.MoveRequest;
import com.ur.polyscope.payload.PayloadService;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionConfiguration;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionDevice;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.polyscope.valueobjects.Weight;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;
import com.ur.polyscope.viewfacade.program.ProgramUiControl;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.swing.ViewContext;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.DialogOnScreen;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.Subscription;
import com.ur.util.logging.Log;
import com.ur.util.swing.HTML;
import com.ur.view.constants.dev.OperationalMode;
import com.ur.view.constants.runtime.ControlMode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.vecmath.Point3d;

/**
 * The panel is a singleton and is also the callback for its move buttons panel and the done-UI
 * extensions. Every button handler below therefore works on the same target state that `enter()`
 * fills in.
 */
@SuppressWarnings("ucd")
@Singleton
public class ImprovedAutoMoveTabSubPanel extends CardPanel
    implements AutoMoveDone, MoveButtonsPanelCallback, AutoMoveTabSubPanel, ThreePositionDeviceManager {

  /**
   * This is the card key of the move buttons panel. Each done extension's panel is keyed by its
   * panel class name instead.
   */
  private static final String MAIN_PANEL = "main_panel";

  /**
   * This is a scratch vector overwritten with the actual joint angles in
   * `sendSimulatedMoveProgram` on each preview check.
   */
  private final JointPositionVector realRobotJointPosition = new JointPositionVector();

  private final RunningRobotRequirement runningRobotRequirement;
  private final MoveRobotControllerRPC moveRobotControllerRPC;
  private final RobotCanvas3DFactory robotCanvas3DFactory;
  private final PayloadService payloadService;
  private final TextResource textResource;
  private final MessageDialogCreator dialogCreator;
  private final HelpIdAssigner helpIdAssigner;
  private final DialogOnScreen moveDialog;
  private final ProgramUiControl programUiControl;

  private final AutoMoveContinuePanel continuePanel;
  private final Set<AutoMoveDoneUiExtension> autoMoveDoneUiExtensions;
  private final Recipe<ArmModeComposite> armModeCompositeRecipe;
  private final InverseKinematicProviderExt inverseKinematicProviderExt;
  private final UserAccessControl userAccessControl;
  private final ThreePositionConfiguration threePositionConfiguration;
  protected JLabel autoMoveLabel;

  private final RobotInitializationService initializationRobotDialog;
  private RobotCanvas3D robotCanvas3D;

  /**
   * Holds the previous target, saved just before `enter()` overwrites it. `doExitForCard` copies
   * it back, so cancelling leaves the earlier target in place.
   */
  private final JointPositionVector oldTargetJointPosition = new JointPositionVector();
  /**
   * This vector can be undefined, for example a fresh vector for a pose request without joints.
   * Some branches reassign the field to another object rather than copying into it.
   */
  private JointPositionVector targetJointPosition = new JointPositionVector();
  /**
   * A non-null value makes the move pose driven. Only `resetUI` sets it back to null.
   */
  private Pose6d targetPose;
  private Speed robotMoveSpeed;
  final AutoRunningState runningState;
  /**
   * Set in `enter()` from whether `targetPose` is non-null. It selects a linear versus a joint
   * program and stop command.
   */
  private boolean isDrivenByPose;
  /**
   * This is true only for a `PoseRequest` that carries joints. `sendMoveProgram` then passes those
   * joints with the linear move.
   */
  private boolean isAPoseRequestWithJointPosition;
  /**
   * Holds the sim/real mode captured at entry. `recreateRobotSimulationState` restores it, and
   * `SimRealStateListener` waits until the robot reports it again.
   */
  private boolean onEnterWasRealRobot;
  /**
   * Recomputed by `updateNear` at the start of each update, and read by the position check and the
   * release handler.
   */
  private boolean isNear;

  private JPanel cardPanel;

  private JPanel robotPanel;
  private JPanel centerPanel;
  private JLabel titleLabel;
  private JLabel illustrationLabel;
  private JLabel payloadWarningLabel;
  private AutoMoveDoneUiExtension activeAutoMoveDoneUiExtension;
  private Subscription armModeCompositeSubscription;
  private AutoMoveCallback moveRequestCallback;

  protected final MoveButtonsPanelCreator moveButtonsPanel;
  private final Recipe<ThreePositionDevice> threePositionDeviceRecipe;
  /**
   * Holds the last non-null enter object, so that entering with null reuses it.
   */
  private final AtomicReference<Object> enterObjectReference = new AtomicReference<>(null);

  /**
   * The dependencies are stored first, because `initComponents` and `initHelpIds` read
   * `textResource`, `moveButtonsPanel` and the extensions set, and the help IDs need the
   * components that `initComponents` builds.
   */
  @Inject
  protected ImprovedAutoMoveTabSubPanel(
      final MoveRobotControllerRPC moveRobotControllerRPC,
      final RobotCanvas3DFactory robotCanvas3DFactory,
      final RunningRobotRequirement runningRobotRequirement,
      final RobotInitializationService initializationRobotDialog,
      @Source(Arm.class) final Recipe<Arm> armRecipe,
      @Source(RobotMode.class) final Recipe<RobotMode> robotModeRecipe,
      @Source(ThreePositionDevice.class) final Recipe<ThreePositionDevice> threePositionDeviceRecipe,
      final DialogOnScreen moveDialog,
      final ProgramUiControl programUiControl,
      AutoMoveContinuePanel continuePanel,
      Set<AutoMoveDoneUiExtension> autoMoveDoneUiExtensions,
      PayloadService payloadService,
      final ViewContext viewContext,
      final InverseKinematicProviderExt inverseKinematicProviderExt,
      final UserAccessControl userAccessControl,
      final ThreePositionConfiguration threePositionConfiguration) {

    this.moveRobotControllerRPC = moveRobotControllerRPC;
    this.robotCanvas3DFactory = robotCanvas3DFactory;
    this.runningRobotRequirement = runningRobotRequirement;
    this.initializationRobotDialog = initializationRobotDialog;

    this.dialogCreator = viewContext.getDialogCreator();
    this.moveDialog = moveDialog;
    this.programUiControl = programUiControl;
    this.continuePanel = continuePanel;
    this.autoMoveDoneUiExtensions = autoMoveDoneUiExtensions;
    this.payloadService = payloadService;
    this.textResource = viewContext.getTextResource(TextResource.class);
    this.helpIdAssigner = viewContext.getHelpIdAssigner();
    this.inverseKinematicProviderExt = inverseKinematicProviderExt;
    this.userAccessControl = userAccessControl;
    this.threePositionConfiguration = threePositionConfiguration;
    // This must exist before `initComponents`, because `createCenterPanel` adds it as the main
    // card. It receives this panel as its callback.
    this.moveButtonsPanel = new MoveButtonsPanelCreator(viewContext, this);
    this.runningState = new AutoRunningState();
    this.threePositionDeviceRecipe = threePositionDeviceRecipe;

    initComponents();
    initHelpIds();

    // Setup recipe
    armModeCompositeRecipe = Recipe.combineLatest(armRecipe, robotModeRecipe, ArmModeComposite::new);
  }

  /**
   * Movement is allowed only while the device is triggered in MANUAL mode, or at any time in
   * AUTOMATIC mode. For example, MANUAL with the device released disables all movement buttons.
   */
  @Override
  public void handleActionButton(final ThreePositionDevice threePositionDevice) {
    final OperationalMode operationalMode = userAccessControl.getCurrentOperationalMode();
    if (isDeviceTriggeredInManualMode(threePositionDevice, operationalMode) || isAutomaticOperationalMode(
        operationalMode)) {
      setButtonStates();
    } else {
      moveButtonsPanel.setAllMovementButtonState(false);
    }
  }

  private boolean isDeviceTriggeredInManualMode(
      final ThreePositionDevice threePositionDevice,
      final OperationalMode operationalMode) {
    return threePositionDevice.isTriggered() && operationalMode.equals(OperationalMode.MANUAL);
  }

  private boolean isAutomaticOperationalMode(final OperationalMode operationalMode) {
    return operationalMode.equals(OperationalMode.AUTOMATIC);
  }

  /**
   * While hold-to-move is pressed, only that button stays usable. While a move runs without the
   * hold, the hold and manual buttons are disabled. Otherwise all movement buttons are enabled.
   */
  private void setButtonStates() {
    if (isPressAndHoldButtonPressed()) {
      disableButtons(moveButtonsPanel.manualButton, moveButtonsPanel.singleClickMove);
    } else if (isAutomaticMoveRunning()) {
      disableButtons(moveButtonsPanel.manualButton, moveButtonsPanel.holdToMoveButton);
    } else {
      moveButtonsPanel.setAllMovementButtonState(true); // Fall back position.
    }
  }

  private void disableButtons(final JButton... buttons) {
    for (final JButton button : buttons) {
      button.setEnabled(false);
    }
  }

  /**
   * Relies on `robotPanel` and `titleLabel` already being created by `initComponents`.
   */
  private void initHelpIds() {
    helpIdAssigner.assignHelpId(moveButtonsPanel.holdToMoveButton, "gui:automovetab_auto_button");
    helpIdAssigner.assignHelpId(moveButtonsPanel.manualButton, "gui:automovetab_manual_button");
    helpIdAssigner.assignHelpId(robotPanel, "gui:automovetab_animation");
    helpIdAssigner.assignHelpId(titleLabel, "gui:automovetab_explained");
  }

  /**
   * The order matters. `updateNear` must run before `isRobotAtRequestedPosition`, which reads
   * `isNear`. The first matching branch decides the visible card. The 3D canvas is updated on
   * every call, whichever branch ran.
   */
  private void updateRobotState(final ArmModeComposite composite) {
    final Arm arm = composite.arm;
    final RobotMode robotMode = composite.robotMode;

    if (shouldAbortAutomove(robotMode.isReal())) {
      stopAutomove();
    }

    updateNear(arm);
    moveButtonsPanel.handleButtonState(robotMode);

    final boolean isRobotInRunningState = isRobotInRunningState(robotMode);

    // A real robot that has settled at the target with no program running shows the active
    // extension's done card.
    if (isRobotAtRequestedPosition(arm, robotMode)) {
      handleRobotAtRequestedPosition();
    } else if (isFreedriveEnabled(robotMode)) {
      handleFreedriveEnabled();
    } else if (!robotMode.isProgramRunning() && !runningState.isPressAndHoldButtonPressed()) {
      handleProgramNotRunning(isRobotInRunningState, arm, robotMode);
    } else {
      handleElseCondition();
    }

    robotCanvas3D.addQueue(new UpdateTCPAndJointAngles(arm));
  }

  private void stopAutomove() {
    runningState.releasePressAndHold();
    stopAutomaticMove();
  }

  private void handleRobotAtRequestedPosition() {
    // Refreshes the extension's action name before its card and texts are shown.
    activeAutoMoveDoneUiExtension.updateActionName();
    // Looks the card up by the extension's class name.
    showCard(activeAutoMoveDoneUiExtension.getClass().getName());
    updateTitleAndDescription();
  }

  /**
   * TEACH control mode is treated as freedrive, and the hold state is released.
   */
  private void handleFreedriveEnabled() {
    runningState.releasePressAndHold();
  }

  private void handleProgramNotRunning(
      boolean isRobotInRunningState,
      final Arm arm,
      final RobotMode robotMode) {
    // A simulated preview is sent only in RUNNING robot mode and without a security stop. The
    // texts and main card are updated either way.
    if (!robotMode.isSecurityStopped() && isRobotInRunningState) {
      sendSimulatedMoveProgram(arm);
    }

    updateTextAndIllustration();
    showCard(MAIN_PANEL);
  }

  private void handleElseCondition() {
    updateTextAndIllustration();
    showCard(MAIN_PANEL);
  }

  private void showCard(final String cardName) {
    final CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
    cardLayout.show(cardPanel, cardName);
  }

  private void updateTitleAndDescription() {
    titleLabel.setIcon(activeAutoMoveDoneUiExtension.getIcon());
    titleLabel.setText(HTML.html(HTML.h1(activeAutoMoveDoneUiExtension.getTitle())));
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    autoMoveLabel.setText(HTML.html(activeAutoMoveDoneUiExtension.getDescription()));
    autoMoveLabel.setHorizontalAlignment(SwingConstants.CENTER);
  }

  private boolean isFreedriveEnabled(RobotMode robotMode) {
    return robotMode.getControlMode().equals(ControlMode.TEACH);
  }

  /**
   * Check if the automove is running and should be aborted.
   *
   * @param isRealRobot whether the robot is currently real rather than simulated
   * @return true if the move should be aborted.
   */
  private boolean shouldAbortAutomove(boolean isRealRobot) {
    // A single-click move runs without the button held, so it is never aborted here. Otherwise the
    // move aborts if a dialog appears while it runs, or if the hold is released on a real robot.
    // For example, real robot, move running, hold released gives true.
    if (moveButtonsPanel.isSingleClickRunning() && runningState.isAutoMoveRunning()) {
      return false;
    }
    final boolean dialogShowed = runningState.isAutoMoveRunning() && moveDialog.isShowingADialog();
    final boolean automoveButtonNotPressed = runningState.isAutoMoveRunning() &&
        !runningState.isPressAndHoldButtonPressed() &&
        isRealRobot;
    return dialogShowed || automoveButtonNotPressed;
  }

  /**
   * In pose mode, the aggregated tool-pose distance must be below `AUTO_MOVE_EPSILON`. If target
   * joints are also defined, the joints must match within the same epsilon as well. In joint mode,
   * only the joints are compared.
   */
  private void updateNear(Arm arm) {
    isNear = false;
    if (isDrivenByPose()) {
      final Pose6d currentPose = new Pose6d(arm.getTool().getCartesianInfo().getTool());
      // The current tool pose is built from the arm's Cartesian tool info.
      isNear = Pose6dTransformUtils.aggregatedDistanceTo(currentPose, targetPose) < AutoMoveTab.AUTO_MOVE_EPSILON;
      if (!targetJointPosition.isUndefined()) {
        isNear &= arm.getActualJointsPosition().epsilonEquals(targetJointPosition, AutoMoveTab.AUTO_MOVE_EPSILON);
      }
    } else if (arm.getActualJointsPosition().epsilonEquals(targetJointPosition, AutoMoveTab.AUTO_MOVE_EPSILON)) {
      isNear = true;
    }
  }

  private boolean isDrivenByPose() {
    return isDrivenByPose;
  }

  public void setDrivenByPose(boolean drivenByPose) {
    this.isDrivenByPose = drivenByPose;
  }

  boolean isRobotAtRequestedPosition(Arm arm, RobotMode robotMode) {
    // Requires a real robot, so a simulated preview reaching the target never shows the done card.
    return arm.isRealRobot() && !robotMode.isProgramRunning() && isNear;
  }

  /**
   * MANUAL mode with a configured 3PE shows the 3PE text and the single-click button. Every other
   * case shows the general text, removes the illustration and hides single-click. The title is
   * always reset to the tab title without an icon.
   */
  protected void updateTextAndIllustration() {
    final OperationalMode operationalMode = userAccessControl.getCurrentOperationalMode();
    if (threePositionConfiguration.isConfigured() &&
        operationalMode.equals(OperationalMode.MANUAL)) {
      handle3PETextAndIllustration();
      moveButtonsPanel.singleClickMove.setVisible(true);
    } else {
      autoMoveLabel.setText(textResource.automoveExplanationG5());
      setTPIllustrationVisible(false);
      moveButtonsPanel.singleClickMove.setVisible(false);
    }
    titleLabel.setIcon(null);
    titleLabel.setText(textResource.tabAutomoveTitle());
  }

  private void handle3PETextAndIllustration() {
    // A device wired through safety I/O gets its own text and no illustration. Only the other case
    // shows the illustration.
    if (threePositionConfiguration.isSafetyIOConfigured()) {
      updateExternal3PETextAndIllustration();
    } else { // 3PE on TCP
      autoMoveLabel.setText(textResource.automoveExplanation3pe());
      setTPIllustrationVisible(true);
    }
  }

  private void updateExternal3PETextAndIllustration() {
    autoMoveLabel.setText(textResource.automoveExplanationExternal3pe());
    setTPIllustrationVisible(false);
  }

  private boolean isBackFromManualMove(final Object enterObject) {
    // `enter()` calls this after `storeAndGetLatestEnterObject`, so null here means no enter
    // object has been stored yet.
    return enterObject == null && activeAutoMoveDoneUiExtension != null;
  }

  @Override
  public Object exit() {
    // The robot-event subscription is disposed and the canvas exited before the base class exit.
    unsubscribeFromRobotEvents();
    robotCanvas3D.exit();
    return super.exit();
  }

  @Override
  public void enter(Object enterObject) {
    // Null is replaced with the last stored object before any type checks.
    enterObject = storeAndGetLatestEnterObject(enterObject);
    manageButtonActivationWith3PE(threePositionDeviceRecipe);
    // Any running program is stopped before the preview logic starts.
    programUiControl.stopProgram();
    moveButtonsPanel.exitButtonAction.setEnabled(true);
    onEnterWasRealRobot = RobotState.getLatestRobotState().real;
    isAPoseRequestWithJointPosition = false;

    // Setup state
    runningState.stopAutomoving();
    if (!isBackFromManualMove(enterObject)) {
      activeAutoMoveDoneUiExtension = continuePanel;
    }

    // Update title and subtitle text components
    String subTitle = textResource.NewPosition();
    // The title composite is unwrapped. Its title becomes the subtitle, and its target then goes
    // through the type checks below.
    if (enterObject instanceof AutoMoveTitleComposite) {
      final AutoMoveTitleComposite titleComposite = (AutoMoveTitleComposite) enterObject;
      subTitle = titleComposite.title;
      enterObject = titleComposite.target;
    }
    moveButtonsPanel.setSubTitle(subTitle);
    moveButtonsPanel.setInitialAutoMoveButton();
    handleHoldToMoveButtonText(subTitle);

    // The object is dispatched by type. An object of any other type leaves the previous targets
    // unchanged.
    if (enterObject instanceof AutoMoveActionResult) {
      final AutoMoveActionResult autoMoveActionResult = (AutoMoveActionResult) enterObject;
      activeAutoMoveDoneUiExtension = autoMoveActionResult.getAutoMoveDoneUiExtension();
      // The old target is saved before it is overwritten, so that exit can restore it.
      oldTargetJointPosition.set(targetJointPosition);
      targetJointPosition.set(autoMoveActionResult.getDesiredPosition());
    } else if (enterObject instanceof JointPositionVector) {
      oldTargetJointPosition.set(targetJointPosition);
      targetJointPosition.set((JointPositionVector) enterObject);
    } else if (enterObject instanceof Pose6d) {
      // This enabler moves the tool point (TCP) in a straight line.
      targetPose = (Pose6d) enterObject;
      Point3d position = new Point3d(targetPose.getPos());
      Point3d rotation = new Point3d(targetPose.getRot());
      // Inverse kinematics for a linear move, seeded with the latest joint position. If the result
      // is null, the previous `targetJointPosition` is kept.
      JointPositionVector jpv = inverseKinematicProviderExt.getInverseKinematicsMoveL(
          position,
          rotation,
          RobotState.getLatestRobotState().jointPosition);
      if (jpv != null) {
        targetJointPosition = jpv;
      }
    } else if (enterObject instanceof PoseRequest) {
      // The tool point (TCP) will be moved in a straight line
      final PoseRequest poseRequest = (PoseRequest) enterObject;
      targetPose = poseRequest.getTargetToolPose();
      // Supplied joints are also used in the MoveL program and in the nearness check.
      if (poseRequest.getTargetJointPosition() != null) {
        targetJointPosition = poseRequest.getTargetJointPosition();
        isAPoseRequestWithJointPosition = true;
      } else {
        // With undefined joints, nearness is judged by the pose alone.
        targetJointPosition = new JointPositionVector();
      }
    } else if (enterObject instanceof MoveRequest) {
      final MoveRequest moveRequest = (MoveRequest) enterObject;
      moveRequestCallback = moveRequest.getCallback();
      // A request without a speed leaves `robotMoveSpeed` as null.
      robotMoveSpeed = moveRequest.getSpeed().orElse(null);
      if (moveRequest.getTargetJointConfiguration() != null) {
        oldTargetJointPosition.set(targetJointPosition);
        final double[] jointPositions = moveRequest.getTargetJointConfiguration().asArray();
        targetJointPosition.set(new JointPositionVector(jointPositions));
      }
      // When a request has both joints and a pose, the pose wins whenever its inverse kinematics
      // returns a result, because that result replaces the joints set above.
      if (moveRequest.getTargetPose() != null) {
        final double[] pose = moveRequest.getTargetPose().asArray();
        targetPose = new Pose6d(pose);
        JointPositionVector jpv = inverseKinematicProviderExt.getInverseKinematics(
            targetPose,
            RobotState.getLatestRobotState().jointPosition);
        if (jpv != null) {
          targetJointPosition = jpv;
        }
      }
    }
    // `targetPose` is cleared only in `resetUI`, so a pose set on an earlier entry still counts
    // here unless the panel was left through `exitCard`.
    setDrivenByPose(targetPose != null);
    // Arms the one-shot request that `sendSimulatedMoveProgram` consumes to send the preview.
    runningState.requestSimAutomaticMove();
    initializationRobotDialog.initializeRobot(true);

    robotCanvas3D.setVisible(true);
    robotCanvas3D.enter();
    // The shadow robot shows the target while the live robot shows the actual joints.
    robotCanvas3D.addQueue(new DisplayShadowRobot(targetJointPosition, targetPose));
    // Both handlers run for each combined update. The subscription is disposed in
    // `unsubscribeFromRobotEvents`.
    armModeCompositeSubscription = armModeCompositeRecipe.subscribe(armModeComposite -> {
      updateRobotState(armModeComposite);
      updateAutoMove(armModeComposite);
    });
    setPayloadWarningVisible(showPayloadWarning());
  }

  /**
   * For example, `enter(jointVector)` stores the vector, and a later `enter(null)` gets the same
   * vector back.
   */
  private Object storeAndGetLatestEnterObject(Object enterObject) {
    if (enterObject == null) {
      return enterObjectReference.get();
    } else {
      enterObjectReference.set(enterObject);
    }
    return enterObject;
  }

  private void handleHoldToMoveButtonText(final String subTitle) {
    // Outside MANUAL mode with a configured 3PE, the button shows the target subtitle on a second
    // line. Otherwise it shows the hold-to-move text.
    if (!threePositionConfiguration.isConfigured() ||
        userAccessControl.getCurrentOperationalMode() != OperationalMode.MANUAL) {
      moveButtonsPanel.holdToMoveButton.setText(
          "<html>" +
              textResource.tabAutomoveMoveRobotTo() + ":<br/>" + subTitle + "</html>");
    } else {
      moveButtonsPanel.holdToMoveButton.setText(textResource.tabAutomoveHoldToMoveRobot());
    }
  }

  private void setPayloadWarningVisible(boolean visible) {
    payloadWarningLabel.setVisible(visible);
  }

  protected boolean showPayloadWarning() {
    // The warning is shown when the installation's default payload mass equals zero.
    return payloadService.getInstallationDefaultPayload().getMass().equals(Weight.ZERO);
  }

  /**
   * Reads the live Swing button state, not the running-state flag. A held button takes precedence,
   * then a running single-click move. A release is handled only while auto moving.
   */
  private void updateAutoMove(final ArmModeComposite composite) {
    final Arm arm = composite.arm;
    if (isPressAndHoldButtonPressed()) {
      holdToMoveButtonPressed(arm.isRealRobot());
    } else if (moveButtonsPanel.isSingleClickRunning()) {
      singleClickMoveButtonPressed(arm.isRealRobot());
    } else if (runningState.isAutoMoving() && !isPressAndHoldButtonPressed()) {
      holdToMoveButtonReleased(arm.isRealRobot());
    }
  }

  /**
   * The illustration is inserted at index 1, between the robot panel and the card panel. The
   * layout must be revalidated and repainted after adding or removing a child.
   */
  private void setTPIllustrationVisible(final boolean visible) {
    if (visible) {
      centerPanel.add(illustrationLabel, 1);
    } else {
      centerPanel.remove(illustrationLabel);
    }
    centerPanel.validate();
    centerPanel.repaint();
  }

  private boolean isRobotInRunningState(final RobotMode robotMode) {
    // Compares against the dev `RobotMode` constant, not the monitor model class of the same name.
    return com.ur.view.constants.dev.RobotMode.RUNNING.equals(robotMode.getRobotMode());
  }

  /**
   * This is a small state machine driven by updates. A real robot is switched to simulation, and
   * the preview is requested again. In simulation, reaching the target switches back to real.
   * Otherwise a pending request is consumed once to send the preview. For example, after entry on
   * a real robot, the first update switches to sim, a later sim update sends the program, and on
   * arrival the robot is set real again.
   */
  private void sendSimulatedMoveProgram(final Arm robotArm) {
    if (robotArm.isRealRobot()) {
      moveRobotControllerRPC.sendSetSimulatedRobot();
      runningState.requestSimAutomaticMove();
    } else {
      realRobotJointPosition.set(robotArm.getActualJointsPosition());
      if (realRobotJointPosition.epsilonEquals(targetJointPosition, AutoMoveTab.AUTO_MOVE_EPSILON)) {
        moveRobotControllerRPC.sendSetRealRobot();
      } else if (runningState.isSimAutomaticMoveRequested()) {
        runningState.cancelSimAutomaticMoveRequest();
        // An error is shown if the actual joints are undefined, or if there is neither a defined
        // joint target nor a pose.
        if (realRobotJointPosition.isUndefined() ||
            (targetJointPosition.isUndefined() && targetPose == null)) {
          showCannotMoveToUndefinedPositionError();
        } else if (isDrivenByPose()) {
          // The pose preview starts from the actual joints and uses the requested speed, which may
          // be null.
          moveRobotControllerRPC.sendSimulatedRobotProgram(realRobotJointPosition, targetPose,
              robotMoveSpeed);
        } else {
          moveRobotControllerRPC.sendSimulatedRobotProgram(targetJointPosition);
        }
      }
    }
  }

  private void showCannotMoveToUndefinedPositionError() {
    dialogCreator.showMessageDialog(
        new DialogMessage(
            textResource.Message(), textResource.cannotAutomoveToUndefinedPosition()),
        MessageDialogType.MESSAGE,
        new OkDialogListener());
  }

  @Override
  public void startAutoMove() {
    Log.debug("start automatic move");
    // Nothing happens unless the running-robot requirement check passes. The buttons are disabled
    // and the program stopped before the real move is sent.
    if (runningRobotRequirement.checkAndNotify()) {
      moveButtonsPanel.manualButton.setEnabled(false);
      moveButtonsPanel.disableAutoButtons();
      programUiControl.stopProgram();
      sendMoveProgram();
      runningState.start();
    }
  }

  @Override
  public void stopAutomaticMove() {
    // The stop command matches the program type that `sendMoveProgram` sent: linear for
    // pose-driven moves, joint otherwise.
    if (runningState.isAutoMoveRunning()) {
      Log.debug("stop automatic move");
      if (isDrivenByPose()) {
        ControllerSocketSender.sendStopLinear(1.5);
      } else {
        ControllerSocketSender.sendStopJoint(1.5);
      }
      runningState.stop();
      moveButtonsPanel.manualButton.setEnabled(true);
    }
  }

  private boolean isPressAndHoldButtonPressed() {
    // This is the live button model state. `isPressAndHoldButtonInPressedState` instead returns
    // the flag kept in `runningState`.
    return moveButtonsPanel.holdToMoveButton.getModel().isPressed();
  }

  @Override
  public boolean isPressAndHoldButtonInPressedState() {
    return runningState.isPressAndHoldButtonPressed();
  }

  @Override
  public boolean isAutomaticMoveRunning() {
    return runningState.isAutoMoveRunning();
  }

  private void sendMoveProgram() {
    // A pose move passes the supplied joints only when the request carried them. Otherwise it
    // passes null. A joint move sends only the target joints.
    if (isDrivenByPose() && isAPoseRequestWithJointPosition) {
      moveRobotControllerRPC.sendMoveLProgram(targetPose, targetJointPosition, robotMoveSpeed);

    } else if (isDrivenByPose()) {
      moveRobotControllerRPC.sendMoveLProgram(targetPose, null, robotMoveSpeed);

    } else {
      moveRobotControllerRPC.sendMoveJProgram(targetJointPosition);
    }
    // Re-arms the preview request so that a later simulated state sends the preview again.
    runningState.requestSimAutomaticMove();
  }

  private void recreateRobotSimulationState() {
    // Called on exit to return the robot to the sim/real mode seen on entry.
    if (onEnterWasRealRobot) {
      moveRobotControllerRPC.sendSetRealRobot();
    } else {
      moveRobotControllerRPC.sendSetSimulatedRobot();
    }
  }

  private void initComponents() {
    // Created here but placed in the layout only by `setTPIllustrationVisible`.
    illustrationLabel = new JLabel(MoveImageResource.autoMove3pe());
    illustrationLabel.setPreferredSize(new Dimension(246, 181));

    final JPanel mainPanel = createMainPanel(createTopPanel(), createCenterPanel());

    setName(textResource.tabAutomove());
    setPreferredSize(new Dimension(800, 600));
    setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
  }

  private JPanel createMainPanel(final JPanel topPanel, final JPanel centerPanel) {
    final JPanel outerCenterPanel = new JPanel(new BorderLayout());
    outerCenterPanel.add(centerPanel, BorderLayout.CENTER);
    outerCenterPanel.add(createPayloadWarningPanel(), BorderLayout.NORTH);

    final JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(topPanel, BorderLayout.NORTH);
    mainPanel.add(outerCenterPanel, BorderLayout.CENTER);
    mainPanel.add(createSpacer(), BorderLayout.WEST);
    mainPanel.add(createSpacer(), BorderLayout.EAST);
    return mainPanel;
  }

  /**
   * The canvas shows the payload center of gravity and the TCP. Each extension is bound to this
   * panel and its panel added as a card under that panel's class name.
   */
  private JPanel createCenterPanel() {
    robotCanvas3D = robotCanvas3DFactory.buildMetalRobot();
    robotCanvas3D.setDebugName("G5 Automove 3D Canvas");
    robotCanvas3D.showStaticElements(Arrays.asList(VisualizerElementType.PAYLOAD_COG,
        VisualizerElementType.TCP));
    robotPanel = new JPanel();
    robotPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    robotPanel.setLayout(new BorderLayout());
    robotPanel.add(robotCanvas3D.getComponent());
    cardPanel = new JPanel();
    cardPanel.setLayout(createCardLayout());
    cardPanel.add(moveButtonsPanel, MAIN_PANEL);
    for (AutoMoveDoneUiExtension autoMoveDoneUiExtension : autoMoveDoneUiExtensions) {
      autoMoveDoneUiExtension.bind(this);
      JPanel panel = autoMoveDoneUiExtension.createPanel();
      cardPanel.add(panel, panel.getClass().getName());
    }

    // Start with the main panel
    final CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
    cardLayout.show(cardPanel, MAIN_PANEL);
    // The grid has three columns for two children, which leaves room for the illustration at index
    // 1.
    centerPanel = new JPanel(new GridLayout(1, 3));
    centerPanel.add(robotPanel);
    centerPanel.add(cardPanel);
    return centerPanel;
  }

  private JPanel createPayloadWarningPanel() {
    // Hidden at first. `enter()` sets its visibility from `showPayloadWarning`.
    payloadWarningLabel = new JLabel(HTML.html(
        textResource.payloadUnsetWarning()),
        MoveImageResource.formWarning(),
        SwingConstants.CENTER);
    payloadWarningLabel.setForeground(Color.RED);
    payloadWarningLabel.setVisible(false);
    JPanel payloadWarningPanel = new JPanel();
    payloadWarningPanel.setLayout(new BoxLayout(payloadWarningPanel, BoxLayout.Y_AXIS));
    payloadWarningPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    payloadWarningPanel.setBorder(new EmptyBorder(20, 10, 0, 10));
    payloadWarningPanel.add(payloadWarningLabel);
    return payloadWarningPanel;
  }

  private JPanel createTopPanel() {
    titleLabel = new JLabel();
    titleLabel.setBorder(new EmptyBorder(20, 20, 0, 20));
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 24)); // NOI18N
    titleLabel.setText(textResource.tabAutomoveTitle());
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);

    autoMoveLabel = new JLabel();
    autoMoveLabel.setBorder(new EmptyBorder(20, 20, 0, 20));
    autoMoveLabel.setText(textResource.automoveExplanationG5());
    autoMoveLabel.setHorizontalAlignment(SwingConstants.CENTER);

    final JPanel topPanel = new JPanel();
    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
    topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    topPanel.add(titleLabel);
    topPanel.add(autoMoveLabel);
    return topPanel;
  }

  private JPanel createSpacer() {
    final JPanel spacer = new JPanel();
    spacer.setPreferredSize(new Dimension(100, 200));
    return spacer;
  }

  /**
   * `showCard` and `continuePressed` cast the layout to `CardLayout`, so an override must return
   * one.
   */
  CardLayout createCardLayout() {
    return new CardLayout();
  }

  /**
   * The hold button starts a move only when it is enabled. Single-click always may.
   */
  void holdToMoveButtonPressed(final boolean isRealRobot) {
    handleButtonPress(isRealRobot, moveButtonsPanel.holdToMoveButton.isEnabled());
  }

  void singleClickMoveButtonPressed(final boolean isRealRobot) {
    handleButtonPress(isRealRobot, true);
  }

  /**
   * On a real robot that is not already auto moving, the hold flag is set and the real move is
   * started. In simulation, the robot is switched to real and the pending preview cancelled, so
   * the real move can start on a later update.
   */
  private void handleButtonPress(boolean isRealRobot, boolean shouldStartAutoMove) {
    if (isRealRobot && !runningState.isAutoMoving() && shouldStartAutoMove) {
      runningState.pressPressAndHold();
      startAutoMove();
      runningState.startAutomoving();
    } else if (!isRealRobot) {
      runningState.stopAutomoving();
      moveRobotControllerRPC.sendSetRealRobot();
      runningState.cancelSimAutomaticMoveRequest();
    }
  }

  private void holdToMoveButtonReleased(boolean isRealRobot) {
    // If the robot is already near the target, releasing the button does not stop the move.
    if (!isNear && isRealRobot) {
      runningState.releasePressAndHold();
      stopAutomaticMove();
    }
    // In simulation, the hold button is re-enabled and auto moving ends.
    if (runningState.isAutoMoving() && !isRealRobot) {
      moveButtonsPanel.holdToMoveButton.setEnabled(true);
      runningState.stopAutomoving();
    }
  }

  @Override
  public void manualButtonActionPerformed() {
    final RequestManualMove requestManualMove = new RequestManualMove(targetJointPosition);
    // The manual move receives the current target, and switching happens only after `exitCard`
    // restores the sim/real mode.
    if (moveButtonsPanel.manualButton.isEnabled()) {
      exitCard(() -> stackCurrentCardAndSwitchTo(MoveTab.class, requestManualMove));
    }
  }

  @Override
  public void continuePressed() {
    // The callback's completion is reported, the callback cleared, and the panel reset to the main
    // card for the next entry.
    exitCard(() -> {
      onComplete();
      moveRequestCallback = null;
      navigateBack();
      ((CardLayout) cardPanel.getLayout()).show(cardPanel, MAIN_PANEL);
    });
  }

  private void onComplete() {
    // The callback is captured before the field is cleared. It runs later on the Swing thread, so
    // clearing the field does not affect it.
    final AutoMoveCallback autoMoveCallback = moveRequestCallback;
    SwingUtil.invokeLater(
        () -> {
          if (autoMoveCallback != null) {
            autoMoveCallback.onComplete();
          }
        });
  }

  @Override
  public void exitPressed() {
    doExitForCard();
  }

  @Override
  public void doExitForCard() {
    // On cancel, the callback is notified and the previous target restored.
    exitCard(() -> {
      onCancel();
      moveRequestCallback = null;
      targetJointPosition.set(oldTargetJointPosition);
      navigateBack();
    });
  }

  private void onCancel() {
    final AutoMoveCallback autoMoveCallback = moveRequestCallback;
    SwingUtil.invokeLater(
        () -> {
          if (autoMoveCallback != null) {
            autoMoveCallback.onCancel();
          }
        });
  }

  /**
   * The steps run in order: stop the program, unsubscribe so no update restarts a move, reset the
   * UI, then request the original sim/real mode. Navigation waits until the robot state reports
   * that mode.
   */
  private void exitCard(final Runnable runnable) {
    stopProgram();
    unsubscribeFromRobotEvents();
    resetUI();
    recreateRobotSimulationState();

    final SimRealStateListener simRealStateListener = new SimRealStateListener(runnable);
    EventNotificationService.register(simRealStateListener, RobotStateListener.class,
        simRealStateListener);
  }

  private void unsubscribeFromRobotEvents() {
    // Requires `enter()` to have set a subscription first.
    armModeCompositeSubscription.dispose();
    armModeCompositeSubscription = Subscription.NULL;
  }

  private void stopProgram() {
    // A stop is sent only if an automatic move is running.
    if (runningState.isAutoMoveRunning()) {
      ControllerSocketSender.sendStopProgram();
      runningState.stop();
    }
  }

  /**
   * Pose and speed are cleared so the next entry starts without them.
   */
  private void resetUI() {
    moveButtonsPanel.holdToMoveButton.setEnabled(false);
    moveButtonsPanel.manualButton.setEnabled(false);
    moveButtonsPanel.exitButtonAction.setEnabled(false);
    robotCanvas3D.setVisible(false);
    targetPose = null;
    robotMoveSpeed = null;
  }

  /**
   * A one-shot listener. It unregisters itself before navigating, so the navigation runs once the
   * reported real flag matches the mode from entry.
   */
  private class SimRealStateListener implements RobotStateListener {
    Runnable navigation;

    public SimRealStateListener(final Runnable navigation) {
      this.navigation = navigation;
    }

    @Override
    public void updateRobotState(final RobotState robotState) {
      if (robotState.real == onEnterWasRealRobot) {
        EventNotificationService.unregister(this, RobotStateListener.class);
        navigation.run();
      }
    }
  }

  /**
   * Pairs the latest arm and robot-mode values for each combined update.
   */
  private static class ArmModeComposite {
    private final Arm arm;
    private final RobotMode robotMode;

    ArmModeComposite(final Arm arm, final RobotMode robotMode) {
      this.arm = arm;
      this.robotMode = robotMode;
    }
  }

  /**
   * Queued to the canvas to place the shadow robot at the target joints. With no joint vector, it
   * uses the latest actual joints for a pose target.
   */
  private final class DisplayShadowRobot implements Runnable {

    private final JointPositionVector targetPositionFinal;
    private final Pose6d targetPoseFinal;

    private DisplayShadowRobot(final JointPositionVector targetPositionFinal,
        final Pose6d targetPoseFinal) {
      this.targetPositionFinal = targetPositionFinal;
      this.targetPoseFinal = targetPoseFinal;
    }

    @Override
    public void run() {
      if (targetPositionFinal != null) {
        robotCanvas3D.setShadowRobotJointAngleVector(targetPositionFinal);
      } else if (targetPoseFinal != null) {
        robotCanvas3D.setShadowRobotJointAngleVector(RobotState.getLatestRobotState().jointPosition);
      }
    }
  }

  /**
   * Queued on each update to move the live robot model to the arm's actual joints.
   */
  private final class UpdateTCPAndJointAngles implements Runnable {
    private final Arm arm;

    private UpdateTCPAndJointAngles(final Arm arm) {
      this.arm = arm;
    }

    @Override
    public void run() {
      robotCanvas3D.setJointAngleVector(arm.getActualJointsPosition());
    }
  }
}
