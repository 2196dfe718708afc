/*
 * Shows a robot-move page that drives the robot arm to a target joint position or tool pose given
 * on entry, with a 3D view of the current arm and a shadow of the target. `enter` turns the
 * incoming object into target joints and/or a pose, using inverse kinematics for poses. It then
 * subscribes to combined arm and robot-mode updates; each update first refreshes buttons, cards
 * and the simulated preview, then starts or stops the real move from the held state of the auto
 * button. Leaving through continue, cancel or manual move stops any running program, unsubscribes
 * and restores the sim/real mode seen on entry. Navigation runs only once a robot-state event
 * confirms that mode.
 */
package com.ur.move.automove;

import static com.ur.util.swing.HTML.h1;
import static com.ur.util.swing.HTML.html;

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
import com.ur.move.poseeditor.PoseRequest;
import com.ur.move.resources.MoveImageResource;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.initializerobot.RobotInitializationService;
import com.ur.polyscope.move.AutoMoveCallback;
import com.ur.polyscope.move.MoveRequest;
import com.ur.polyscope.payload.PayloadService;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionConfiguration;
import com.ur.polyscope.security.LockablePrivilegeLevel;
import com.ur.polyscope.security.LockableRestrictedPoint;
import com.ur.polyscope.security.Privileges;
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
import com.ur.swing.WidgetFactory;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.DialogOnScreen;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.Subscription;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.OperationalMode;
import com.ur.view.constants.runtime.ControlMode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.vecmath.Point3d;

/**
 * A card panel with a main card of move buttons, plus one card per done-extension shown once the
 * target is reached. It also acts as the `AutoMoveDone` target that those extensions are bound to.
 */
@SuppressWarnings("serial")
public class AutoMoveTabSubPanelImpl extends CardPanel implements AutoMoveDone, AutoMoveTabSubPanel
{
    private static final String MAIN_PANEL = "main_panel";

    /**
     * Scratch vector reused by `sendSimulatedMoveProgram` to hold the arm's actual joints, so no
     * new vector is created on every update.
     */
    private final JointPositionVector realRobotJointPosition = new JointPositionVector();
    private final MoveRobotControllerRPC moveRobotControllerRPC;
    private final RobotCanvas3DFactory robotCanvas3DFactory;
    private final Privileges privileges;
    private final PayloadService payloadService;
    private final TextResource textResource;
    private final MessageDialogCreator dialogCreator;
    private final HelpIdAssigner helpIdAssigner;
    private final DialogOnScreen moveDialog;
    private final ProgramUiControl programUiControl;
    private final ExitButtonAction exitButtonAction;
    private final AutoMoveContinuePanel continuePanel;
    private final Set<AutoMoveDoneUiExtension> autoMoveDoneUiExtensions;
    private final Recipe<ArmModeComposite> armModeCompositeRecipe;
    private final InverseKinematicProviderExt inverseKinematicProviderExt;
    private final UserAccessControl userAccessControl;
    private final ThreePositionConfiguration threePositionConfiguration;
    protected JButton autoMoveButton;
    protected JLabel autoMoveLabel;
    private final RobotInitializationService initializationRobotDialog;
    private final WidgetFactory widgetFactory;
    private RobotCanvas3D robotCanvas3D;
    /**
     * Copy of the target before the latest `enter` replaced it in place; cancelling copies it back
     * into `targetJointPosition`.
     */
    private final JointPositionVector oldTargetJointPosition = new JointPositionVector();
    /**
     * Target joints for the move; `isUndefined()` marks an unknown target. Joint targets are
     * copied into this object with `set`, while pose paths may replace the reference outright.
     */
    private JointPositionVector targetJointPosition = new JointPositionVector();;
    /**
     * Target tool pose; non-null makes the move pose driven (moveL). `resetUI` clears it when the
     * card is left.
     */
    private Pose6d targetPose;
    /**
     * Optional speed from a `MoveRequest`; while non-null, manual move is not offered.
     */
    private Speed robotMoveSpeed;
    /**
     * One-shot gate so the simulated preview program is sent only once per simulated phase. It is
     * re-armed whenever the robot is switched to simulation or a real move is sent.
     */
    private boolean requestSimAutomaticMoveRun = true;
    /**
     * True from sending a real move program until it is stopped; gates the stop commands so they
     * are only sent for a move this panel started.
     */
    private boolean automaticMoveRunning;
    /**
     * Latched press of the auto button as acted on by this panel, as opposed to the Swing model's
     * current pressed flag.
     */
    private boolean autoMoveButtonPressed;

    private boolean isDrivenByPose;
    private boolean isAPoseRequestWithJointPosition;
    /**
     * Real/simulated flag of the latest robot state at entry; on exit the mode is restored to it,
     * and navigation waits for it.
     */
    private boolean onEnterWasRealRobot;
    /**
     * Set once a press has been acted on, so holding the button starts the move only once, and a
     * release is only handled after a press.
     */
    private boolean isAutoMoving;
    /**
     * Whether the arm is within `AUTO_MOVE_EPSILON` of the target, recomputed on every update
     * before the button logic reads it.
     */
    private boolean isNear;

    private final RunningRobotRequirement runningRobotRequirement;

    private JButton manualButton;
    private JPanel cardPanel;
    private JPanel robotPanel;
    private JPanel centerPanel;
    private JLabel titleLabel;
    private JLabel illustrationLabel;
    private JLabel payloadWarningLabel;

    private AutoMoveDoneUiExtension activeAutoMoveDoneUiExtension;

    private Subscription armModeCompositeSubscription;

    private AutoMoveCallback moveRequestCallback;

    /**
     * Stores collaborators, then builds the widgets. Help ids need the widgets to exist, so
     * `initHelpIds` must run after `initComponents`. The arm and robot-mode sources are merged so
     * every update carries a matching pair; nothing listens until `enter` subscribes.
     */
    @Inject
    protected AutoMoveTabSubPanelImpl(final MoveRobotControllerRPC moveRobotControllerRPC,
                                      final RobotCanvas3DFactory robotCanvas3DFactory,
                                      final Privileges privileges,
                                      final RunningRobotRequirement runningRobotRequirement,
                                      final RobotInitializationService initializationRobotDialog,
                                      @Source(Arm.class) final Recipe<Arm> armRecipe,
                                      @Source(RobotMode.class) final Recipe<RobotMode> robotModeRecipe,
                                      final DialogOnScreen moveDialog,
                                      final ProgramUiControl programUiControl,
                                      final AutoMoveContinuePanel continuePanel,
                                      final Set<AutoMoveDoneUiExtension> autoMoveDoneUiExtensions,
                                      final PayloadService payloadService,
                                      final ViewContext viewContext,
                                      final InverseKinematicProviderExt inverseKinematicProviderExt,
                                      final UserAccessControl userAccessControl,
                                      final ThreePositionConfiguration threePositionConfiguration)
    {
        this.moveRobotControllerRPC = moveRobotControllerRPC;
        this.robotCanvas3DFactory = robotCanvas3DFactory;
        this.privileges = privileges;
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
        this.widgetFactory = viewContext.createWidgetFactory();

        this.inverseKinematicProviderExt = inverseKinematicProviderExt;
        this.userAccessControl = userAccessControl;
        this.threePositionConfiguration = threePositionConfiguration;

        this.exitButtonAction = new ExitButtonAction();

        initComponents();
        initHelpIds();
        this.armModeCompositeRecipe = Recipe.combineLatest(armRecipe, robotModeRecipe, ArmModeComposite::new);
    }

    private void initHelpIds()
    {
        helpIdAssigner.assignHelpId(autoMoveButton, "gui:automovetab_auto_button");
        helpIdAssigner.assignHelpId(manualButton, "gui:automovetab_manual_button");
        helpIdAssigner.assignHelpId(robotPanel, "gui:automovetab_animation");
        helpIdAssigner.assignHelpId(titleLabel, "gui:automovetab_explained");
    }

    /**
     * Runs on every arm/mode update before `updateAutoMove`. It first aborts a running move if a
     * dialog is up, or if the button was let go on a real robot. It then recomputes `isNear` and
     * picks one of four states in priority order: target reached, freedrive, idle (preview and
     * enable buttons), or driving. Last, it queues the arm's actual joints to the 3D view.
     */
    private void updateRobotState(final ArmModeComposite composite)
    {
        final Arm arm = composite.arm;
        final RobotMode robotMode = composite.robotMode;
        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();

        // Dropping the latch here as well keeps `updateAutoMove` from treating the next tick as a
        // held press of a stopped move.
        if (shouldAbortAutomove(robotMode.isReal()))
        {
            autoMoveButtonPressed = false;
            stopAutomaticMove();
        }

        updateNear(arm);

        boolean isRobotInRunningState = isRobotInRunningState(robotMode);
        // Reached the target on a real robot with no program running: both buttons are locked and
        // the active extension's card, icon, title and description replace the move buttons.
        if (isRobotAtRequestedPosition(arm, robotMode))
        {
            autoMoveButton.setEnabled(false);
            manualButton.setEnabled(false);
            activeAutoMoveDoneUiExtension.updateActionName();
            cardLayout.show(cardPanel, activeAutoMoveDoneUiExtension.getClass().getName());
            titleLabel.setIcon(activeAutoMoveDoneUiExtension.getIcon());
            titleLabel.setText(html(h1(activeAutoMoveDoneUiExtension.getTitle())));
            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
            autoMoveLabel.setText(html(activeAutoMoveDoneUiExtension.getDescription()));
            autoMoveLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }
        else if (isFreedriveEnabled(robotMode))
        {
            autoMoveButtonPressed = false;
            autoMoveButton.setEnabled(false);
            manualButton.setEnabled(false);
        }
        else if (!autoMoveButtonPressed && !robotMode.isProgramRunning())
        {
            if (!robotMode.isSecurityStopped() && isRobotInRunningState)
            {
                sendSimulatedMoveProgram(arm);
            }

            autoMoveButton.setEnabled(isRobotInRunningState);
            manualButton.setEnabled(shouldEnableManualButton(isRobotInRunningState));
            updateTextAndIllustration();
            cardLayout.show(cardPanel, MAIN_PANEL);
        }
        else
        {
            if (isNotDriving())
            {
                autoMoveButton.setEnabled(isRobotInRunningState);
                manualButton.setEnabled(shouldEnableManualButton(isRobotInRunningState));
            }
            updateTextAndIllustration();
            cardLayout.show(cardPanel, MAIN_PANEL);
        }

        this.robotCanvas3D.addQueue(new UpdateTCPAndJointAngles(arm));
    }

    private boolean shouldEnableManualButton(final boolean isRobotInRunningState)
    {
        return isManualMoveAllowed() && isRobotInRunningState;
    }

    private boolean isFreedriveEnabled(final RobotMode robotMode)
    {
        return robotMode.getControlMode().equals(ControlMode.TEACH);
    }

    /**
     * Abort when a move this panel started is running and either a dialog is shown, or, on a real
     * robot, the latch is no longer set (released or dragged off). A simulated robot never
     * triggers the second case.
     */
    private boolean shouldAbortAutomove(final boolean isRealRobot)
    {
        boolean dialogShowed = automaticMoveRunning && moveDialog.isShowingADialog();
        boolean automoveButtonNotPressed = automaticMoveRunning && !autoMoveButtonPressed && isRealRobot;
        return dialogShowed || automoveButtonNotPressed;
    }

    /**
     * True when nothing is latched but the auto button is disabled, as after freedrive or the
     * target state.
     */
    private boolean isNotDriving()
    {
        return !autoMoveButtonPressed && !autoMoveButton.isEnabled();
    }

    /**
     * Pose-driven targets compare the tool pose by aggregated distance and, when target joints are
     * known, also the joints. For example, a `PoseRequest` without joints leaves
     * `targetJointPosition` undefined, so only the pose distance decides. Joint-driven targets
     * compare the actual joints against the target joints only.
     */
    private void updateNear(final Arm arm)
    {
        isNear = false;
        if (isDrivenByPose)
        {
            Pose6d currentPose = new Pose6d(arm.getTool().getCartesianInfo().getTool());
            isNear = Pose6dTransformUtils.aggregatedDistanceTo(currentPose, targetPose) < AutoMoveTab.AUTO_MOVE_EPSILON;
            if (!targetJointPosition.isUndefined()) // when a target joint position is known, the joints must match as well
            {
                isNear &= arm.getActualJointsPosition().epsilonEquals(targetJointPosition, AutoMoveTab.AUTO_MOVE_EPSILON);
            }
        }
        else if (arm.getActualJointsPosition().epsilonEquals(targetJointPosition, AutoMoveTab.AUTO_MOVE_EPSILON))
        {
            isNear = true;
        }
    }

    /**
     * Package-visible test for the "done" state; a simulated arm near the target does not count,
     * so a preview never shows the done card.
     */
    boolean isRobotAtRequestedPosition(final Arm arm, final RobotMode robotMode)
    {
        return arm.isRealRobot() && !robotMode.isProgramRunning() && isNear;
    }

    /**
     * In MANUAL operational mode with a three-position device configured, the text and
     * illustration for that device are used; otherwise the default explanation is shown without an
     * illustration. Either way the title is reset to the plain tab title with no icon, undoing the
     * done-state title.
     */
    protected void updateTextAndIllustration()
    {
        OperationalMode operationalMode = userAccessControl.getCurrentOperationalMode();
        if (threePositionConfiguration.isConfigured() && operationalMode.equals(OperationalMode.MANUAL))
        {
            handle3PETextAndIllustration();
        }
        else
        {
            autoMoveLabel.setText(textResource.automoveExplanationG5());
            setTPIllustrationVisible(false);
        }

        titleLabel.setIcon(null);
        titleLabel.setText(textResource.tabAutomoveTitle());
    }

    /**
     * When the device is configured through safety I/O, the external text is shown without the
     * illustration; otherwise the illustration is shown.
     */
    private void handle3PETextAndIllustration()
    {
        if (threePositionConfiguration.isSafetyIOConfigured())
        {
            updateExternal3PETextAndIllustration();
        }
        else
        {
            autoMoveLabel.setText(textResource.automoveExplanation3pe());
            setTPIllustrationVisible(true);
        }
    }

    private void updateExternal3PETextAndIllustration()
    {
        autoMoveLabel.setText(textResource.automoveExplanationExternal3pe());
        setTPIllustrationVisible(false);
    }

    /**
     * `enter(null)` is taken as a return from the manual move page only if an extension is already
     * active, so that extension is kept.
     */
    private boolean isBackFromManualMove(Object object)
    {
        return object == null && activeAutoMoveDoneUiExtension != null;
    }

    /**
     * Leaving the tab drops the robot subscription and stops the 3D view before the card-panel
     * exit.
     */
    @Override
    public Object exit()
    {
        unsubscribeFromRobotEvents();
        robotCanvas3D.exit();
        return super.exit();
    }

    /**
     * Prepares the page for a new target. `object` may be wrapped in an `AutoMoveTitleComposite`
     * that supplies the button subtitle. The inner target may be an `AutoMoveActionResult`, a
     * joint vector, a `Pose6d`, a `PoseRequest` or a `MoveRequest`; `null` keeps the previous
     * target. After the target is set, the robot is initialised, the shadow robot is queued and
     * the update subscription starts.
     */
    @Override
    public void enter(Object object)
    {
        this.programUiControl.stopProgram();
        
        this.exitButtonAction.setEnabled(true);
        this.onEnterWasRealRobot = RobotState.getLatestRobotState().real;
        this.isAPoseRequestWithJointPosition = false;
        this.isAutoMoving = false;

        // Any entry other than a return from manual move starts from the default continue panel;
        // an `AutoMoveActionResult` may override it below.
        if (!isBackFromManualMove(object))
        {
            activeAutoMoveDoneUiExtension = continuePanel;
        }

        String subTitle = textResource.NewPosition();

        if (object instanceof AutoMoveTitleComposite)
        {
            final AutoMoveTitleComposite titleComposite = (AutoMoveTitleComposite) object;
            subTitle = titleComposite.title;
            object = titleComposite.target;
        }
        // Example: subtitle "Waypoint_1" gives `<html>` + the move-to text +
        // `:<br>Waypoint_1</html>`, a two-line button label.
        this.autoMoveButton.setText(createAutomoveButtonText(subTitle));

        if (object instanceof AutoMoveActionResult)
        {
            final AutoMoveActionResult autoMoveActionResult = (AutoMoveActionResult) object;
            activeAutoMoveDoneUiExtension = autoMoveActionResult.getAutoMoveDoneUiExtension();
            this.oldTargetJointPosition.set(this.targetJointPosition);
            this.targetJointPosition.set(autoMoveActionResult.getDesiredPosition());
        }
        else if (object instanceof JointPositionVector)
        {
            this.oldTargetJointPosition.set(this.targetJointPosition);
            this.targetJointPosition.set((JointPositionVector) object);
        }
        else if (object instanceof Pose6d)
        {
            // Inverse kinematics for a linear move, seeded with the latest joint position. If it
            // returns null, the previous target joints stay in place while `targetPose` still
            // drives the move.
            this.targetPose = (Pose6d) object;
            Point3d position = new Point3d(targetPose.getPos());
            Point3d rotation = new Point3d(targetPose.getRot());
            JointPositionVector jpv = inverseKinematicProviderExt.getInverseKinematicsMoveL(position, rotation, RobotState.getLatestRobotState().jointPosition);
            if (jpv != null)
            {
                this.targetJointPosition = jpv;
            }
        }
        else if (object instanceof PoseRequest)
        {
            final PoseRequest poseRequest = (PoseRequest) object;
            this.targetPose = poseRequest.getTargetToolPose();
            // Supplied joints mark the request so `sendMoveProgram` passes them along with the
            // pose. Without them the target joints become undefined and `updateNear` checks only
            // the pose.
            if (poseRequest.getTargetJointPosition() != null)
            {
                this.targetJointPosition = poseRequest.getTargetJointPosition();
                isAPoseRequestWithJointPosition = true;
            }
            else
            {
                this.targetJointPosition = new JointPositionVector();
            }
        }
        else if (object instanceof MoveRequest)
        {
            MoveRequest moveRequest = (MoveRequest) object;
            this.moveRequestCallback = moveRequest.getCallback();
            // The speed is kept only when present; a present speed later disables the manual
            // button via `isManualMoveAllowed`.
            this.robotMoveSpeed = moveRequest.getSpeed().orElse(null);
            if (moveRequest.getTargetJointConfiguration() != null)
            {
                this.oldTargetJointPosition.set(this.targetJointPosition);
                this.targetJointPosition.set(new JointPositionVector(moveRequest.getTargetJointConfiguration().asArray()));
            }

            // A pose in the request is solved with inverse kinematics; a non-null result replaces
            // any joint configuration set just above, so the pose wins.
            if (moveRequest.getTargetPose() != null)
            {
                this.targetPose = new Pose6d(moveRequest.getTargetPose().asArray());

                JointPositionVector jpv = inverseKinematicProviderExt.getInverseKinematics(this.targetPose, RobotState.getLatestRobotState().jointPosition);
                if (jpv != null)
                {
                    this.targetJointPosition = jpv;
                }
            }

        }
        // Every later branch (near test, preview program, move type, stop type) keys off this
        // flag.
        this.isDrivenByPose = (this.targetPose != null);

        // Re-armed so the first simulated update after entry sends the preview program.
        requestSimAutomaticMoveRun = true;

        initializationRobotDialog.initializeRobot(true);

        autoMoveButton.setEnabled(true);
        manualButton.setEnabled(isManualMoveAllowed());

        robotCanvas3D.setVisible(true);
        robotCanvas3D.enter();

        // The target is captured now; a later replacement of `targetJointPosition` does not affect
        // this queued task.
        robotCanvas3D.addQueue(new DisplayShadowRobot(targetJointPosition, targetPose));

        // State must be refreshed before the auto-move logic, since `autoMoveButtonReleased` reads
        // the `isNear` just computed.
        armModeCompositeSubscription = armModeCompositeRecipe.subscribe(armModeComposite -> {
            updateRobotState(armModeComposite);
            updateAutoMove(armModeComposite);
        });

        setPayloadWarningVisible(showPayloadWarning());
    }

    private void setPayloadWarningVisible(final boolean visible)
    {
        payloadWarningLabel.setVisible(visible);
    }

    /**
     * Warns when the installation's default payload mass equals zero.
     */
    protected boolean showPayloadWarning()
    {
        return this.payloadService.getInstallationDefaultPayload().getMass().equals(Weight.ZERO);
    }

    private String createAutomoveButtonText(final String subTitle)
    {
        return "<html>" + textResource.tabAutomoveMoveRobotTo() + ":" + "<br>" + subTitle + "</html>";
    }

    /**
     * Polls the Swing button model rather than using action events, so holding the button drives
     * the move and letting go stops it. The release branch runs only after a press was acted on.
     */
    private void updateAutoMove(final ArmModeComposite composite)
    {
        final Arm arm = composite.arm;
        if (isAutoMoveButtonPressed())
        {
            autoMoveButtonPressed(arm.isRealRobot());
        }
        else if (isAutoMoving && !isAutoMoveButtonPressed())
        {
            autoMoveButtonReleased(arm.isRealRobot());
        }
    }

    private boolean isAutoMoveButtonPressed()
    {
        return this.autoMoveButton.getModel().isPressed();
    }

    /**
     * Index 1 puts the illustration between the robot view and the card panel in the three-column
     * grid. Adding a component that is already present moves it rather than duplicating it, and
     * removing an absent one does nothing. The panel is validated and repainted after the change.
     */
    private void setTPIllustrationVisible(final boolean visible)
    {
        if (visible)
        {
            centerPanel.add(illustrationLabel, 1);
        }
        else
        {
            centerPanel.remove(illustrationLabel);
        }
        centerPanel.validate();
        centerPanel.repaint();
    }

    private boolean isRobotInRunningState(final RobotMode robotMode)
    {
        return com.ur.view.constants.dev.RobotMode.RUNNING.equals(robotMode.getRobotMode());
    }

    /**
     * Needs a MOVE privilege level other than DENIED and no requested speed.
     */
    private boolean isManualMoveAllowed()
    {
        return privileges.getPrivilege(LockableRestrictedPoint.MOVE).getLevel() != LockablePrivilegeLevel.DENIED && Objects.isNull(robotMoveSpeed);
    }

    /**
     * Drives the preview loop. On a real arm it requests simulation and re-arms the gate. On a
     * simulated arm away from the target, it sends the preview program once per gate. When the
     * simulated arm reaches the target, it requests the real robot, and the next real update
     * switches back to simulation, repeating the preview.
     */
    private void sendSimulatedMoveProgram(final Arm robotArm)
    {
        if (robotArm.isRealRobot())
        {
            this.moveRobotControllerRPC.sendSetSimulatedRobot();
            requestSimAutomaticMoveRun = true;
        }
        else
        {
            realRobotJointPosition.set(robotArm.getActualJointsPosition());
            if (!realRobotJointPosition.epsilonEquals(targetJointPosition, AutoMoveTab.AUTO_MOVE_EPSILON))
            {
                manualButton.setEnabled(isManualMoveAllowed());
                if (requestSimAutomaticMoveRun)
                {
                    requestSimAutomaticMoveRun = false;
                    // `&&` binds tighter than `||`: the error shows if the actual joints are
                    // unknown, or if the target joints are unknown and there is no pose either.
                    if (realRobotJointPosition.isUndefined() || targetJointPosition.isUndefined() && targetPose == null)
                    {
                        showCannotMoveToUndefinedPositionError();
                    }
                    else if (isDrivenByPose)
                    {
                        // Pose-driven previews send start joints, pose and speed; joint-driven
                        // previews send only the target joints.
                        this.moveRobotControllerRPC.sendSimulatedRobotProgram(realRobotJointPosition, targetPose, robotMoveSpeed);
                    }
                    else
                    {
                        this.moveRobotControllerRPC.sendSimulatedRobotProgram(targetJointPosition);
                    }
                }
            }
            else
            {
                moveRobotControllerRPC.sendSetRealRobot();
            }
        }
    }

    private void showCannotMoveToUndefinedPositionError()
    {
        dialogCreator.showMessageDialog(new DialogMessage(textResource.Message(), textResource.cannotAutomoveToUndefinedPosition()), MessageDialogType.MESSAGE, new OkDialogListener());
    }

    /**
     * Only starts when the running-robot requirement passes; otherwise nothing is sent and
     * `automaticMoveRunning` stays false. The manual button is disabled first, so it cannot be
     * used mid-move.
     */
    private void startAutoMove()
    {
        Log.debug("start automatic move");
        if (runningRobotRequirement.checkAndNotify())
        {
            manualButton.setEnabled(false);
            programUiControl.stopProgram();
            sendMoveProgram();
            automaticMoveRunning = true;
        }
    }

    /**
     * A linear move to the pose, with target joints only when a `PoseRequest` supplied them, or a
     * joint move to the target joints. The gate is re-armed so the preview is resent after this
     * move.
     */
    private void sendMoveProgram()
    {
        if (isDrivenByPose && isAPoseRequestWithJointPosition)
        {
            this.moveRobotControllerRPC.sendMoveLProgram(targetPose, targetJointPosition, robotMoveSpeed);
        }
        else if (isDrivenByPose)
        {
            this.moveRobotControllerRPC.sendMoveLProgram(targetPose, null, robotMoveSpeed);
        }
        else
        {
            this.moveRobotControllerRPC.sendMoveJProgram(targetJointPosition);
        }
        requestSimAutomaticMoveRun = true;
    }

    /**
     * The stop command matches the move type, linear for pose targets and joint otherwise, and
     * uses the same argument of 1.5 in both cases.
     */
    private void stopAutomaticMove()
    {
        if (automaticMoveRunning)
        {
            Log.debug("stop automatic move");
            if (isDrivenByPose)
            {
                ControllerSocketSender.sendStopLinear(1.5);
            }
            else
            {
                ControllerSocketSender.sendStopJoint(1.5);
            }
            automaticMoveRunning = false;
        }
    }

    /**
     * Requests the real or simulated robot to match the mode recorded on entry;
     * `SimRealStateListener` waits for the robot state to confirm it.
     */
    private void recreateRobotSimulationState()
    {
        if (onEnterWasRealRobot)
        {
            moveRobotControllerRPC.sendSetRealRobot();
        }
        else
        {
            moveRobotControllerRPC.sendSetSimulatedRobot();
        }
    }

    private static Dimension createButtonDimension()
    {
        return new Dimension(320, 70);
    }

    /**
     * The illustration is created here but only placed into the grid by
     * `setTPIllustrationVisible`.
     */
    private void initComponents()
    {
        this.illustrationLabel = new JLabel(MoveImageResource.autoMove3pe());
        illustrationLabel.setPreferredSize(new Dimension(246, 181));

        final JPanel mainPanel = createMainPanel(createTopPanel(), createCenterPanel());

        setName(textResource.tabAutomove());
        setPreferredSize(new java.awt.Dimension(800, 600));
        setLayout(new BorderLayout());

        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Layout: title and explanation on top, the payload warning above the robot view and cards,
     * and fixed spacers on both sides.
     */
    private JPanel createMainPanel(final JPanel topPanel, final JPanel centerPanel)
    {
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
     * Three fixed-size buttons stacked vertically with 20-pixel gaps. The auto button has no
     * action listener; presses are read from its model in `updateAutoMove`.
     */
    private JPanel createMoveButtonsPanel()
    {
        autoMoveButton = new JButton();
        autoMoveButton.setName(AutoMoveTab.AUTO_MOVE_BUTTON);
        autoMoveButton.setText(textResource.Auto());
        autoMoveButton.setHorizontalAlignment(SwingConstants.CENTER);
        autoMoveButton.setMaximumSize(createButtonDimension());
        autoMoveButton.setMinimumSize(createButtonDimension());
        autoMoveButton.setPreferredSize(createButtonDimension());
        autoMoveButton.addMouseListener(new MouseAdapter()
        {
            // Dragging off a held auto button clears the model's pressed flag, so the next update
            // treats it as a release and stops the move.
            @Override
            public void mouseExited(final MouseEvent e)
            {
                if (autoMoveButtonPressed)
                {
                    autoMoveButton.getModel().setPressed(false);
                }
            }
        });

        manualButton = new JButton();
        manualButton.setName(AutoMoveTab.MANUAL_MOVE_BUTTON);
        manualButton.setText(textResource.Manual());
        manualButton.setHorizontalAlignment(SwingConstants.CENTER);
        manualButton.setMaximumSize(createButtonDimension());
        manualButton.setPreferredSize(createButtonDimension());
        manualButton.setMinimumSize(createButtonDimension());
        manualButton.addActionListener(evt -> manualButtonActionPerformed());

        final JButton exitButton = widgetFactory.createButton(exitButtonAction);
        exitButton.setMaximumSize(createButtonDimension());
        exitButton.setPreferredSize(createButtonDimension());
        exitButton.setMinimumSize(createButtonDimension());

        final JPanel moveButtonsPanel = new JPanel();
        moveButtonsPanel.setLayout(new GridBagLayout());
        GridBagConstraints gb;

        gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.insets = new Insets(0, 0, 0, 0);
        gb.anchor = GridBagConstraints.NORTH;
        moveButtonsPanel.add(autoMoveButton, gb);

        gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 1;
        gb.insets = new Insets(20, 0, 0, 0);
        gb.anchor = GridBagConstraints.NORTH;
        moveButtonsPanel.add(manualButton, gb);

        gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 2;
        gb.insets = new Insets(20, 0, 0, 0);
        gb.anchor = GridBagConstraints.NORTH;
        moveButtonsPanel.add(exitButton, gb);
        return moveButtonsPanel;
    }

    /**
     * Each extension is bound to this panel before its panel is created and added as a card keyed
     * by that panel's class name. The main card is shown first. The grid has three columns so the
     * illustration can be slotted between the robot view and the cards.
     */
    private JPanel createCenterPanel()
    {
        this.robotCanvas3D = robotCanvas3DFactory.buildMetalRobot();
        this.robotCanvas3D.setDebugName("G5 Automove 3D Canvas");
        this.robotCanvas3D.showStaticElements(Arrays.asList(VisualizerElementType.PAYLOAD_COG, VisualizerElementType.TCP));

        robotPanel = new JPanel();
        robotPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        robotPanel.setLayout(new BorderLayout());
        robotPanel.add(robotCanvas3D.getComponent());

        cardPanel = new JPanel();
        cardPanel.setLayout(createCardLayout());
        cardPanel.add(createMoveButtonsPanel(), MAIN_PANEL);

        for (final AutoMoveDoneUiExtension autoMoveDoneUiExtension : this.autoMoveDoneUiExtensions)
        {
            autoMoveDoneUiExtension.bind(this);
            final JPanel panel = autoMoveDoneUiExtension.createPanel();
            cardPanel.add(panel, panel.getClass().getName());
        }

        final CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        cardLayout.show(cardPanel, MAIN_PANEL);

        centerPanel = new JPanel(new GridLayout(1, 3));
        centerPanel.add(robotPanel);
        centerPanel.add(cardPanel);
        return centerPanel;
    }

    private JPanel createPayloadWarningPanel()
    {
        payloadWarningLabel = new JLabel(html(textResource.payloadUnsetWarning()), MoveImageResource.formWarning(), SwingConstants.CENTER);
        payloadWarningLabel.setForeground(Color.RED);
        payloadWarningLabel.setVisible(false);

        JPanel payloadWarningPanel = new JPanel();
        payloadWarningPanel.setLayout(new BoxLayout(payloadWarningPanel, BoxLayout.Y_AXIS));
        payloadWarningPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        payloadWarningPanel.setBorder(new EmptyBorder(20, 10, 0, 10));
        payloadWarningPanel.add(payloadWarningLabel);

        return payloadWarningPanel;
    }

    private JPanel createTopPanel()
    {
        titleLabel = new JLabel();
        titleLabel.setBorder(new EmptyBorder(20, 20, 0, 20));
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 24));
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

    private JPanel createSpacer()
    {
        final JPanel spacer = new JPanel();
        spacer.setPreferredSize(new Dimension(100, 200));
        return spacer;
    }

    /**
     * Package-visible factory for the card panel's layout; every cast to `CardLayout` in this
     * class relies on it returning one.
     */
    CardLayout createCardLayout()
    {
        return new CardLayout();
    }

    /**
     * On a real robot, the first tick of a press with the button enabled latches, starts the move
     * and marks it as auto moving. On a simulated robot (a preview is running), the press requests
     * the real robot and closes the preview gate; the move starts on a later real tick while the
     * button is still held.
     */
    private void autoMoveButtonPressed(final boolean isRealRobot)
    {
        if (isRealRobot && !isAutoMoving && autoMoveButton.isEnabled())
        {
            autoMoveButtonPressed = true;
            startAutoMove();
            isAutoMoving = true;
        }
        else if (!isRealRobot)
        {
            isAutoMoving = false;
            this.moveRobotControllerRPC.sendSetRealRobot();
            requestSimAutomaticMoveRun = false;
        }
    }

    /**
     * On a real robot away from the target, a release stops the move. If already near, the move is
     * left to finish. A simulated robot re-enables the auto button and clears the auto-moving
     * mark.
     */
    private void autoMoveButtonReleased(final boolean isRealRobot)
    {
        if (!isNear && isRealRobot)
        {
            autoMoveButtonPressed = false;
            stopAutomaticMove();
        }

        if (isAutoMoving && !isRealRobot)
        {
            autoMoveButton.setEnabled(true);
            isAutoMoving = false;
        }
    }

    /**
     * Leaves this card and opens the manual move page with the current target. On return,
     * `enter(null)` keeps the active extension.
     */
    private void manualButtonActionPerformed()
    {
        if (manualButton.isEnabled())
        {
            exitCard(() -> stackCurrentCardAndSwitchTo(MoveTab.class, new RequestManualMove(targetJointPosition)));
        }

    }

    /**
     * The completion callback is queued before `moveRequestCallback` is cleared; `onComplete`
     * copies it first, so the clearing does not affect the queued call. The main card is shown
     * again so the next entry starts on it.
     */
    @Override
    public void continuePressed()
    {
        exitCard(() ->
        {
            onComplete();
            moveRequestCallback = null;
            navigateBack();
            final CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
            cardLayout.show(cardPanel, MAIN_PANEL);
        });
    }

    /**
     * The callback is copied to a local so the deferred task uses this request's callback even
     * though the field is set to null right after.
     */
    private void onComplete()
    {
        final AutoMoveCallback autoMoveCallback = moveRequestCallback;
        SwingUtil.invokeLater(() -> {
            if (autoMoveCallback != null)
            {
                autoMoveCallback.onComplete();
            }
        });
    }

    @Override
    public void exitPressed()
    {
        doExitForCard();
    }

    /**
     * Cancelling notifies the callback, restores the previous target joints and navigates back.
     */
    private void doExitForCard()
    {
        exitCard(() ->
        {
            onCancel();
            moveRequestCallback = null;
            this.targetJointPosition.set(oldTargetJointPosition);
            navigateBack();
        });
    }

    private void onCancel()
    {
        final AutoMoveCallback autoMoveCallback = moveRequestCallback;
        SwingUtil.invokeLater(() -> {
            if (autoMoveCallback != null)
            {
                autoMoveCallback.onCancel();
            }
        });
    }

    /**
     * Tears down in order: stop any running program, drop updates, disable the UI and clear pose
     * and speed, restore the entry sim/real mode. The navigation is deferred until a robot-state
     * event reports that mode, so the next page does not start while the mode is still switching.
     */
    private void exitCard(final Runnable runnable)
    {
        stopProgram();
        unsubscribeFromRobotEvents();
        resetUI();
        recreateRobotSimulationState();
        SimRealStateListener simRealStateListener = new SimRealStateListener(runnable);
        EventNotificationService.register(simRealStateListener, RobotStateListener.class, simRealStateListener);
    }

    /**
     * Replacing the subscription with `Subscription.NULL` means a second call, such as `exitCard`
     * followed by `exit()`, disposes the placeholder instead of the spent subscription.
     */
    private void unsubscribeFromRobotEvents()
    {
        armModeCompositeSubscription.dispose();
        armModeCompositeSubscription = Subscription.NULL;
    }

    /**
     * Sends the program stop only for a move this panel started, then clears the flag so
     * `stopAutomaticMove` will not send another stop.
     */
    private void stopProgram()
    {
        if (automaticMoveRunning)
        {
            ControllerSocketSender.sendStopProgram();
            automaticMoveRunning = false;
        }
    }

    /**
     * Disabling the exit action also keeps a second cancel from starting another teardown while
     * navigation is pending; `enter` enables it again.
     */
    private void resetUI()
    {
        autoMoveButton.setEnabled(false);
        manualButton.setEnabled(false);
        exitButtonAction.setEnabled(false);
        robotCanvas3D.setVisible(false);
        targetPose = null;
        robotMoveSpeed = null;
    }

    /**
     * The Cancel button's action, which runs the same teardown as `exitPressed`.
     */
    private class ExitButtonAction extends AbstractAction
    {
        ExitButtonAction()
        {
            putValue(Action.NAME, textResource.Cancel());
            putValue(Action.SMALL_ICON, MoveImageResource.gtkCancel());
            putValue("InternalName", AutoMoveTab.EXIT_BUTTON);
        }

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            doExitForCard();
        }
    }

    /**
     * One-shot listener that runs the pending navigation once the reported real flag equals the
     * one captured on entry. It unregisters before running, so the navigation runs only once.
     */
    private class SimRealStateListener implements RobotStateListener
    {
        Runnable navigation;

        public SimRealStateListener(final Runnable navigation)
        {
            this.navigation = navigation;
        }

        @Override
        public void updateRobotState(final RobotState robotState)
        {
            if (robotState.real == onEnterWasRealRobot)
            {
                EventNotificationService.unregister(this, RobotStateListener.class);
                navigation.run();
            }
        }
    }

    /**
     * The pair produced by `combineLatest` from the latest arm and robot-mode values.
     */
    private static class ArmModeComposite
    {
        private final Arm arm;
        private final RobotMode robotMode;

        ArmModeComposite(final Arm arm, final RobotMode robotMode)
        {
            this.arm = arm;
            this.robotMode = robotMode;
        }
    }

    /**
     * Queued to the 3D canvas on each update to show the arm's actual joints from that update's
     * snapshot.
     */
    private final class UpdateTCPAndJointAngles implements Runnable
    {
        private final Arm arm;

        private UpdateTCPAndJointAngles(final Arm arm)
        {
            this.arm = arm;
        }

        @Override
        public void run()
        {
            robotCanvas3D.setJointAngleVector(arm.getActualJointsPosition());
        }

    }

    /**
     * Queued on entry to draw the target as a shadow robot. With no joint vector but a pose, the
     * shadow uses the latest actual joints.
     */
    private final class DisplayShadowRobot implements Runnable
    {
        private final JointPositionVector targetPositionFinal;
        private final Pose6d targetPoseFinal;

        private DisplayShadowRobot(final JointPositionVector targetPositionFinal, final Pose6d targetPoseFinal)
        {
            this.targetPositionFinal = targetPositionFinal;
            this.targetPoseFinal = targetPoseFinal;
        }

        @Override
        public void run()
        {
            if (targetPositionFinal != null)
            {
                robotCanvas3D.setShadowRobotJointAngleVector(targetPositionFinal);
            }
            else if (targetPoseFinal != null)
            {
                robotCanvas3D.setShadowRobotJointAngleVector(RobotState.getLatestRobotState().jointPosition);
            }
        }

    }
}
