/*
 * Builds and runs the Move tab. The constructor assembles a jog tool panel, a 3D robot view, a
 * position panel and a footer, wires them to a shared MoveTabRobotModel, and picks an
 * accept/cancel renderer that fits the canvas. Each enter(o) records o in a local history stack,
 * lets the first matching MoveTabPointStrategy show its target and shadow or falls back to
 * OK/Cancel handling, and then registers a robot-state listener. While the tab is shown, that
 * listener repaints joints, text fields and the feature pose from each RobotState. exit() stops
 * any jog, unregisters the listener, lets strategies clean up and hides the panel, so enter and
 * exit are expected to alternate.
 */
package com.ur.move;

import com.ur.lang.react.Recipe;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.RobotMode;
import com.ur.move.freedrive.DisableJogWhenInFreedrive;
import com.ur.move.poseeditor.PoseRequester;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.initializerobot.poweron.PoweredOnRobotRequirement;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.internaltcp.domain.TCPSettings;
import com.ur.polyscope.move.legacy.MoveCallback;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.robot.configuration.joint.JointPositionRangeProvider;
import com.ur.polyscope.simulation.RobotDeviceService;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.canvasbehavior.ZoomRenderer;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;
import com.ur.polyscope.visualizer.panel.ElementsVisualizerAggregator;
import com.ur.swing.ViewContext;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.extensible.ExtensionPoint;
import com.ur.swing.g5.CardBorder;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.event.EventManager;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.SafetyMode;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Set;
import java.util.Stack;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

/**
 * A single injected instance, so the enterObjects history and shadowJPV carry over between visits
 * to the tab.
 */
@Singleton
@ExtensionPoint("MoveFooter")
public class MoveTabPanelImpl extends MoveTabPanel {
    /**
     * Component name of the robot view.
     */
    public static final String MOVE_TAB_PANEL_ROBOT_VIEW = "G5MoveTabPanel.MoveTabRobotView";
    
    /** The view showing the robot. */
    private final MoveTabRobotView robotView;

    /**
     * Left-hand jog controls, also handed to the feature selection and combo popup listeners and
     * to the freedrive jog-disabling handler.
     */
    private final MoveToolPanel moveToolPanel;
    
    /** The panel is showing the points and the current position. */
    private final PositionPanel positionPanel;
    
    /** The footer panel. */
    private final MoveTabFooterPanel footerPanel;

    /**
     * Tried in iteration order by initializeMovetab, where the first whose useStrategy accepts the
     * enter object wins; every strategy gets onExit when the tab is left.
     */
    private final Set<MoveTabPointStrategy> strategySet;

    /**
     * Queried on every enter for the TCPSettings component, whose active TCP becomes the displayed
     * TCP.
     */
    private final InstallationComponentLookup installationLookup;
    
    /**
     * Paints joint limits, joint and tool text fields and target positions; it is built from the
     * position panel's widgets, so it repaints them directly.
     */
    private final JointPaintStrategy paintJointsStrategy;

    /**
     * Shows and enables the OK and Cancel buttons; a J3D overlay when the canvas is real,
     * otherwise a Swing renderer.
     */
    private final AcceptOrCancelRenderer acceptOrCancelRenderer;

    /**
     * Top strip of the robot view that shows the displayed TCP name and the feature combo box.
     */
    private final RobotStateView robotStateView;

    /** jointPositionVector representing the shadow visualization */
    private JointPositionVector shadowJPV;

    /** The stack that will keep track of which android-style panel we have entered */
    private final Stack<Object> enterObjects = new Stack<>();

    @Inject
    public MoveTabPanelImpl(final Set<MoveTabPointStrategy> strategySet, final ViewContext viewContext, 
            final FeaturesLookup featuresLookup, final JointPositionRangeProvider rangeProvider,
            final ElementsVisualizerAggregator elementsVisualizerAggregator,
            final JointConfigurationSettings settings, final InstallationComponentLookup installationLookup, 
            final RobotDeviceService robotDeviceService, final MoveTabRobotModel robotModel,
            final EventManager eventManager, final PoweredOnRobotRequirement poweredOnRobotRequirement,
            final PoseRequester poseRequester, final RobotCanvas3DFactory robotCanvas3DFactory,
            final SafeHomeMoveToAction safeHomeMoveToAction, final ControllerInterface controllerInterface,
            final MessageDialogCreator dialogCreator, final FreedrivePinButton freedrivePinButton, 
            final InverseKinematicProviderExt inverseKinematicProviderExt,
            @Source(RobotMode.class) Recipe<RobotMode> robotModeRecipe) {
        super(strategySet, robotDeviceService, robotModel, eventManager, poseRequester);
        this.strategySet = strategySet;
        this.installationLookup = installationLookup;
        
        // Created before JointPaintStrategy, whose constructor copies this panel's indicator,
        // field and label lists into arrays.
        positionPanel = new PositionPanel(viewContext, getRobotModel(), getPoseRequester());
        
        moveToolPanel = new MoveToolPanel(viewContext, getRobotModel(), controllerInterface, robotModeRecipe);
        
        footerPanel = new MoveTabFooterPanel(poweredOnRobotRequirement, this, viewContext, safeHomeMoveToAction, 
                        featuresLookup, dialogCreator, freedrivePinButton, inverseKinematicProviderExt);
        
        robotView = new MoveTabRobotView(elementsVisualizerAggregator, getRobotModel(), robotCanvas3DFactory,
                false, controllerInterface, "G5 Move 3D Canvas");
        robotView.setName(MOVE_TAB_PANEL_ROBOT_VIEW);
        
        // Needs robotView to exist already, because the feature selection listener takes its
        // canvas and program visualization.
        robotStateView = new RobotStateView(viewContext, getRobotModel(), featuresLookup,
                new FeatureSelectionListener(moveToolPanel, robotModel, robotView.getRobotCanvas3D(),
                        robotView.getProgramVisualization()), 
                new FeatureComboBoxPopupListener(positionPanel, moveToolPanel));
        
        TextResource textResource = viewContext.getTextResource(TextResource.class);

        RobotCanvas3D robotCanvas3D = robotView.getRobotCanvas3D();

        // A real 3D canvas gets a J3D overlay drawn on the canvas component; otherwise a Swing
        // fallback is used.
        acceptOrCancelRenderer = robotCanvas3D.isActualCanvas()
            ? new AcceptOrCancelJ3DRenderer(this, textResource, robotCanvas3D.getComponent())
            : new AcceptOrCancelSwingRenderer(this, textResource);

        // The cast requires the chosen renderer, of either kind, to implement J3DComponent, or a
        // ClassCastException is thrown here.
        robotCanvas3D.addJ3DComponent((J3DComponent) acceptOrCancelRenderer);
        // Only strategies that report a visual component add one to the canvas; getComponent is
        // not called on the others.
        for (MoveTabPointStrategy each : strategySet) {
            if (each.hasVisualComponent()) {
                robotCanvas3D.addJ3DComponent(each.getComponent());
            }
        }
        robotCanvas3D.addJ3DComponent(new ZoomRenderer(robotCanvas3D.getComponent(), getRobotModel()));

        robotView.setBorder(new CardBorder(textResource.Robot()));

        robotCanvas3D.showStaticElements(Arrays.asList(VisualizerElementType.CONSTRAINED_FREE_DRIVE,
                VisualizerElementType.PAYLOAD_COG, VisualizerElementType.TCP, VisualizerElementType.SAFETY_SPHERES));

        // jointStrategy
        paintJointsStrategy = new JointPaintStrategy(rangeProvider,
                positionPanel.getJointPositionIndicators().toArray(
                        new JointPositionIndicator[positionPanel.getJointPositionIndicators().size()]),
                positionPanel.getJointPositionFields().toArray(
                        new JTextField[positionPanel.getJointPositionFields().size()]),
                positionPanel.getToolPositionFields().toArray(
                        new JTextField[positionPanel.getToolPositionFields().size()]),
                positionPanel.getJointRevolutionLabels().toArray(
                        new JLabel[positionPanel.getJointRevolutionLabels().size()]));
        // The widget arrays were copied with toArray, so later changes to the position panel's
        // lists are not seen by this strategy.
        paintJointsStrategy.setConfigurationSettings(settings);
        
        // --------- Evaluate all panels collected and show them -------------
        setLayout(new BorderLayout(5, 5));

        // Set the background to be the color between 2 cards.
        setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);

        // The 5-pixel matte border in the between-card color matches the 5-pixel BorderLayout
        // gaps, so all cards sit on the same background spacing.
        setBorder(new MatteBorder(5, 5, 5, 5, G5LookAndFeel.BETWEEN_CARD_COLOR));

        // Tool panel left, robot view centre, position panel right; the state strip and the footer
        // go inside the robot view.
        add(moveToolPanel, BorderLayout.WEST);
        add(robotView, BorderLayout.CENTER);
        add(positionPanel, BorderLayout.EAST);

        robotView.add(robotStateView.getPanel(), BorderLayout.NORTH); 
        robotView.add(footerPanel, BorderLayout.SOUTH);

        initHelpIds(viewContext.getHelpIdAssigner());
        // Each RobotMode the recipe emits is handled on the UI thread, so jogging in the tool and
        // position panels follows freedrive mode for as long as the recipe emits.
        final DisableJogWhenInFreedrive disableJogWhenInFreedrive = new DisableJogWhenInFreedrive(moveToolPanel,
                positionPanel);
        robotModeRecipe.executeOnUIThread().forEach(disableJogWhenInFreedrive);
    }

    /**
     * Maps each main area of the tab to its help topic id.
     */
    private void initHelpIds(final HelpIdAssigner helpIdAssigner) {
        helpIdAssigner.assignHelpId(moveToolPanel, "gui:movetab_translatetool");
        helpIdAssigner.assignHelpId(positionPanel.getToolPositionPanel().getPanel(), "gui:movetab_feature");
        helpIdAssigner.assignHelpId(positionPanel.getJointPositionVectorPanel(), "gui:movetab_jointcontrol");
        helpIdAssigner.assignHelpId(footerPanel.getSafeHomeButton(), "gui:movetab_home");
        helpIdAssigner.assignHelpId(footerPanel.getAlignButton(), "gui:movetab_align");
        helpIdAssigner.assignHelpId(robotView, "gui:movetab_3drobot");
    }

    @Override
    public void enter(final Object o) {
        super.enter(o);
        setVisible(true);

        // Until position data has been received, the running-robot requirement is checked so the
        // user is notified.
        showGotoInitializeRobotIfRobotNotRunning();

        handleEnterObject(o);

        // Clears the previous visit's shadow; initializeMovetab sets it again only when a strategy
        // matches, so an entry without a match shows none.
        shadowJPV = null;
        makeSureRealRobotIsActivated();

        paintJointsStrategy.paintJointLimits(RobotState.getLatestRobotState().reducedModeActive, true);

        robotView.updateRobotState(RobotState.getLatestRobotState());

        // initializeMovetab may clear this again when the tab is re-entered with null while the
        // superclass stack is non-empty.
        getRobotModel().setDisplayedTCP(installationLookup.getComponent(TCPSettings.class).getActiveTCP());

        // Only an entry that carries an object stops the running program; entering with null
        // leaves it running.
        if (o != null) {
            getRobotModel().stopProgramBeforeMove();
        }

        // True only for a null entry while getStackSize() is above zero, the case handled by
        // checkIfReentering.
        boolean isComingBack = initializeMovetab(o, true);

        checkIfReentering(o, isComingBack);

        if (getRobotModel().getDisplayedTCP() != null) {
            robotStateView.setDisplayedTCP(getRobotModel().getDisplayedTCP().getDisplayName());
        }

        // A pending pose editor request supplies the jog feature; otherwise the shadow found
        // above, possibly null, is shown.
        if (isPoseEditorCallback()) {
            setJoggableGeomFeatureWithoutTransition(getPoseRequester().getPoseRequest().getJoggableGeomFeature());
        } else {
            getRobotModel().setShadow(shadowJPV);
        }

        robotStateView.updateFeatureComboboxWithCurrentInstallation();

        getRobotModel().setJoggableFeatureWithTransitionEnabled(false);

        getRobotModel().setLongArrowsEnabled(true);

        getPoseRequester().setCallStackDepth(getStackSize());

        robotView.enter();

        // listen for changed notifications on the instance of the class.
        EventNotificationService.register(this, RobotStateListener.class, new MoveTabRobotStateListener());
        
        // Check and handle pose requests now that the tab has been shown
        getPoseRequester().handlePoseRequests();
    }

    /**
     * Only the missing-position-data case triggers the notification; once data has arrived nothing
     * is checked.
     */
    private void showGotoInitializeRobotIfRobotNotRunning() {
        if (!RobotState.getLatestRobotState().hasReceivedPositionData) {
            getRobotModel().runningRobotRequirement().checkAndNotify();
        }
    }

    /**
     * Keeps enterObjects in step with navigation. Example: with an empty history, enter(A) pushes
     * A; a later enter(null) pops A only when enterObjects holds more entries than getStackSize()
     * reports.
     */
    private void handleEnterObject(final Object enterObject) {
        if (enterObject != null) {
            if (isReenteringMovePanel()) {
                handleReenteringMovePanel(enterObject);
            } else {
                enterObjects.push(enterObject);
            }
        } else if (isReturningToMoveTab()) {
            enterObjects.pop();
        }
    }

    private boolean isReenteringMovePanel() {
        return !enterObjects.empty();
    }

    /**
     * Avoids duplicating the top entry. With top P1, entering an equal P1 pushes nothing, while a
     * different P2 of the same class, or any object of another class, is pushed.
     */
    private void handleReenteringMovePanel(final Object enterObject) {
        if (isEnterObjectTypeTheSameAsLast(enterObject)) {
            if (!isSteppingBackFromSameMoveTab(enterObject)) {
                enterObjects.push(enterObject);
            }
        } else {
            enterObjects.push(enterObject);
        }
    }

    /**
     * Compares exact runtime classes, so a subclass counts as a different type.
     */
    private boolean isEnterObjectTypeTheSameAsLast(final Object enterObject) {
        return enterObjects.peek().getClass() == enterObject.getClass();
    }

    private boolean isSteppingBackFromSameMoveTab(final Object enterObject) {
        return enterObjects.peek().equals(enterObject);
    }

    private boolean isReturningToMoveTab() {
        return enterObjects.size() > getStackSize();
    }

    /**
     * After a null entry for which initializeMovetab returned true, replays the top history object
     * so its strategy shows its target again; passing false keeps it from being pushed a second
     * time.
     */
    private void checkIfReentering(final Object o, final boolean isComingBack) {
        if ((o == null) && !enterObjects.isEmpty() && isComingBack) {
            initializeMovetab(enterObjects.peek(), false);
        }
    }

    /**
     * Returns true only in the null-argument case with a non-empty superclass stack; every other
     * path returns false. When isOpenedAsNewPanel is false nothing is pushed and no pose request
     * is cancelled.
     */
    private boolean initializeMovetab(Object o, final boolean isOpenedAsNewPanel) {
        // A manual move request is unwrapped so strategies see the contained value, with the joint
        // text fields locked and the footer in manual mode.
        if (o instanceof RequestManualMove) {
            footerPanel.setManualMove(true);
            o = ((RequestManualMove) o).getValueContained();
            paintJointsStrategy.setEnabledOnAllTextFields(false);
            if (isOpenedAsNewPanel) {
                getPoseRequester().cancelPoseRequest();
            }
        } else {
            footerPanel.setManualMove(false);
            paintJointsStrategy.setEnabledOnAllTextFields(true);
        }
        boolean foundStrategy = false;
        // If several strategies accept o, the Set's iteration order decides which one runs.
        for (MoveTabPointStrategy each : strategySet) {
            if (each.useStrategy(o)) {
                // Get shadow model to use in both 3D canvas and textfield.
                shadowJPV = each.getShadowJPV(o);
                // Updates the point in 3D canvas
                each.onEnter(o, paintJointsStrategy, this);
                if (isOpenedAsNewPanel) {
                    push(o);
                }
                foundStrategy = true;
                break;
            }
        }

        if (!foundStrategy) {
            // A MoveCallback that no strategy handles still gets OK and Cancel, with no target
            // drawn.
            if (o instanceof MoveCallback) {
                paintJointsStrategy.hideTargetPositions();
                if (isOpenedAsNewPanel) {
                    push(o);
                }
                showOkCancelPanel();
            } else if (o != null) {
                // The new Exception only supplies a stack trace for the log; push(null) still
                // records an entry for this unsupported object, and only OK is offered.
                Log.error("Class of argument not supported: " + o.getClass() + " :  Strategies "
                        + Arrays.toString(strategySet.toArray()), new Exception());
                paintJointsStrategy.hideTargetPositions();
                if (isOpenedAsNewPanel) {
                    push(null);
                }
                showOkPanel();
            } else {
                // already on a move tab
                if (getStackSize() > 0) {
                    // Null entry while nested: OK and Cancel stay available, and because the
                    // displayed TCP is cleared, enter skips updating the state strip's TCP name.
                    paintJointsStrategy.hideTargetPositions();
                    showOkCancelPanel();
                    getRobotModel().setDisplayedTCP(null);
                    return true;
                }
                // Tab entered with nothing to confirm: no target and no buttons.
                paintJointsStrategy.hideTargetPositions();
                clearButtons();
            }
        }
        return false;
    }

    @Override
    public void clearButtons() {
        acceptOrCancelRenderer.showButtons(false, false);
    }

    @Override
    public void showOkPanel() {
        acceptOrCancelRenderer.showButtons(true, false);
    }

    @Override
    public void showOkCancelPanel() {
        // Unlike showOkPanel, this also re-enables both buttons, undoing the
        // setOKCancelEnabled(true, false) done in exit.
        acceptOrCancelRenderer.showButtons(true, true);
        acceptOrCancelRenderer.setEnabled(true, true);
    }

    @Override
    public Object exit() {
        // A jog that is still running is stopped through the controller, and the model is reset so
        // the next visit starts idle.
        if (getRobotModel().getMoveBehavior() != MoveBehavior.NO_MOVING) {
            ControllerSocketSender.sendStopProgram();
            getRobotModel().setMoveBehavior(MoveBehavior.NO_MOVING);
        }
        // OK is left enabled and Cancel disabled, then both are hidden.
        setOKCancelEnabled(true, false);
        clearButtons();
        getRobotModel().setJoggableFeatureWithTransitionEnabled(false);
        EventNotificationService.unregister(this, RobotStateListener.class);

        // History survives an exit while the superclass stack is non-empty, so a later return can
        // replay it; at depth zero it is dropped.
        if ((getStackSize() == 0) && !enterObjects.isEmpty()) {
            enterObjects.clear();
        }
        // The device service may be null, hence the check before removing the veto.
        if (getRobotDeviceService() != null) {
            getRobotDeviceService().removeSimulatedDeviceVeto(MoveTab.class);
        }
        for (MoveTabPointStrategy each : strategySet) {
            each.onExit();
        }
        robotView.exit();

        setVisible(false);
        return super.exit();
    }

    @Override
    public void setOKCancelEnabled(final boolean okButtonEnabled, final boolean cancelButtonEnabled) {
        acceptOrCancelRenderer.setEnabled(okButtonEnabled, cancelButtonEnabled);
    }

    /**
     * Registered in enter and removed in exit, so it only receives robot states while the tab is
     * shown.
     */
    private class MoveTabRobotStateListener implements RobotStateListener {

        /**
         * Starts true, so the first toggle makes it false; text and the feature pose refresh on
         * the 2nd, 4th, 6th call and so on.
         */
        private boolean performUpdateOfTextField = true;

        @Override
        public void updateRobotState(final RobotState rs) {
            // the text fields are only updated on every second call.
            performUpdateOfTextField = !performUpdateOfTextField;

            JointPositionVector jpv = rs.jointPosition;
            robotView.updateRobotState(rs);
            // Text fields are editable unless the safety state is RECOVERY or the top history
            // entry is a manual move request.
            paintJointsStrategy.setEnabledOnAllTextFields(rs.masterSafetyState != SafetyMode.RECOVERY
                    && (enterObjects.isEmpty() || !(enterObjects.peek() instanceof RequestManualMove)));
            // Limits, indicator positions and the 3D view update on every call; only the text is
            // throttled.
            paintJointsStrategy.paintJointLimits(rs.reducedModeActive, false);
            paintJointsStrategy.setPositionsValues(jpv);
            if (performUpdateOfTextField) {
                paintJointsStrategy.paintJointText(jpv, rs.reducedModeActive);
            }

            // The feature pose is shown only while a jog feature is set: the tool pose in base
            // coordinates is converted into that feature's coordinates.
            if (getRobotModel().getJoggableGeomFeature() != null) {
                if (performUpdateOfTextField) {
                    final Pose6d toolPoseInBaseCoordinates = new Pose6d(rs.tool);
                    final Pose6d currentFeaturePose = getRobotModel().getJoggableGeomFeature()
                            .calculateToolPoseInFeatureCoordinates(toolPoseInBaseCoordinates);
                    positionPanel.updateFeaturePose(currentFeaturePose);
                }
            }
        }
    }

}
