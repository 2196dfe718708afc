/*
 * A Swing panel that hosts a 3D robot canvas and keeps the tool pose in two frames: relative to
 * the robot base, and relative to the selected joggable geometry feature. When no feature is
 * selected (null), the two frames are the same. Public calls compute poses and joint vectors on
 * the caller's thread and hand every drawing step to the canvas through addQueue runnables, which
 * read the panel's fields when they run. Changing feature first converts the held tool pose into
 * the new feature's frame, so the TCP stays where it is. setActive subscribes to robot state
 * updates, and each update nudges the view according to viewBehavior.
 */
package com.ur.move.poseeditor;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.ControllerSocketSender;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.internaltcp.domain.TCPVisualization;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.canvasbehavior.URCanvas3DFingerDragViewShifter;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehavior;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehaviorHolder;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.polyscope.visualizer.panel.ElementsVisualizerAggregator;
import com.ur.swing.ViewContext;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Abstract base: a subclass constructor can decorate robotCanvas3D and tcpVisualization once this
 * constructor has built the canvas.
 */
public abstract class RobotView3DPanel extends JPanel implements RobotStateListener, ViewBehaviorHolder {

    /**
     * Besides being added to the scene, it shows proximity to the current base pose after each
     * redraw and is cleared on clearVisualization.
     */
    private final ElementsVisualizer elementsVisualizerAggregator;
    private final TextResource textResource;
    /**
     * Always the same object: updateRobotGraphics copies new values into it, so
     * getCurrentJointPositionVector hands out a live view. It also seeds the general inverse
     * kinematics when no start vector is given.
     */
    private final JointPositionVector currentJointPositionVector = new JointPositionVector();

    protected RobotCanvas3D robotCanvas3D;

    /**
     * Read on the canvas queue at every robot state update; NONE leaves the view alone.
     */
    protected ViewBehavior viewBehavior = ViewBehavior.NONE;

    /**
     * Null means no feature is selected, in which case feature-frame poses are base-frame poses.
     */
    protected ViewableGeomFeature joggableGeomFeature; //contains feature data
    private final InverseKinematicProviderExt inverseKinematicProviderExt;
    
    // Set while the joggable geom feature is being changed
    boolean updating = false;

    /**
     * Tool pose in joggableGeomFeature's frame, or in base coordinates when there is no feature.
     */
    private Pose6d currentToolFeaturePose = new Pose6d();
    /**
     * Tool pose in base coordinates; it places the TCP marker when the real robot is drawn and
     * feeds displayProximity on every redraw.
     */
    private Pose6d currentToolBasePose = new Pose6d();
    private ProgramVisualization programVisualization;

    private ControllerInterface controllerInterface;

    private JPanel robotViewPanel;

    public ProgramVisualization getProgramVisualization() {
        return programVisualization;
    }
    
    /**
     * Positioned at currentToolBasePose only by real-robot redraws; the subclass adds it to the
     * canvas.
     */
    protected TCPVisualization tcpVisualization = new TCPVisualization();
    
    /**
     * Order matters: initComponents creates robotViewPanel and the titled border, which the canvas
     * insertion and initComponentNames use.
     */
    public RobotView3DPanel(ElementsVisualizerAggregator elementsVisualizerAggregator,
                            RobotCanvas3DFactory robotCanvas3DFactory, ViewContext viewContext,
                            ControllerInterface controllerInterface,
                            InverseKinematicProviderExt inverseKinematicProviderExt) {
        this.elementsVisualizerAggregator = elementsVisualizerAggregator;
        this.textResource = viewContext.getTextResource(TextResource.class);
        this.controllerInterface = controllerInterface;
        this.inverseKinematicProviderExt = inverseKinematicProviderExt;
        initComponents();
        initComponentNames();
        this.robotCanvas3D = robotCanvas3DFactory.buildMetalRobot();
        robotCanvas3D.setDebugName("Pose Editor 3D Canvas");
        robotViewPanel.add(robotCanvas3D.getComponent());
        robotCanvas3D.showStaticElements(Collections.singleton(VisualizerElementType.TCP));
        programVisualization = new ProgramVisualization(robotCanvas3D.isActualCanvas());
        // The program visualization node is added to the scene only for an actual 3D canvas; the
        // elements visualizer node is always added.
        if(robotCanvas3D.isActualCanvas()) {
            robotCanvas3D.addNodeToScene(programVisualization.getElementNode());
        }
        robotCanvas3D.addNodeToScene(elementsVisualizerAggregator.getElementNode());
        // The instance is not kept, so whatever it does to the canvas happens in its constructor.
        new URCanvas3DFingerDragViewShifter(robotCanvas3D);
    }

    public ViewBehavior getViewBehavior() {
        return viewBehavior;
    }

    public void setViewBehavior(ViewBehavior viewBehavior) {
        this.viewBehavior = viewBehavior;
    }

    @Override
    public void updateRobotState(RobotState robotState) {
        // The robot state itself is ignored: each notification queues one view step, so the update
        // rate sets how fast the view zooms or pans.
        robotCanvas3D.addQueue(new UpdateViewRunnable());
    }

    private class UpdateViewRunnable implements Runnable {

        @Override
        public void run() {
            // Each case except NONE calls moveView on joggableGeomFeature, so those cases need a
            // feature to be set. Steps are 0.05 along x (negative zooms in) and y, and 0.025 along
            // z.
            switch (viewBehavior) {
                case NONE:
                    break;
                case ZOOMING_IN:
                    joggableGeomFeature.moveView(-0.05, 0, 0);
                    break;
                case ZOOMING_OUT:
                    joggableGeomFeature.moveView(0.05, 0, 0);
                    break;
                case PANNING_LEFT:
                    joggableGeomFeature.moveView(0, -0.05, 0);
                    break;
                case PANNING_RIGHT:
                    joggableGeomFeature.moveView(0, 0.05, 0);
                    break;
                case PANNING_UP:
                    joggableGeomFeature.moveView(0, 0, 0.025);
                    break;
                case PANNING_DOWN:
                    joggableGeomFeature.moveView(0, 0, -0.025);
                    break;
                default:
                    Log.error("RobotView3DPanel.updateRobotState() Error: Value of viewBehavior = " + viewBehavior + " not supported");
                    break;
            }
        }
    }

    /**
     * Zeroes the current pose objects in place, so any Pose6d handed out by the getters or passed
     * into moveRobot2ToolPosition reads zero afterwards.
     */
    private void clearToolData() {
        currentToolBasePose.getPos().set(0.0,0.0,0.0);
        currentToolBasePose.getRot().set(0.0,0.0,0.0);
        currentToolFeaturePose.getPos().set(0.0, 0.0, 0.0);
        currentToolFeaturePose.getRot().set(0.0, 0.0, 0.0);
    }
    
    /**
     * Calculates the new toolfeature pose for a new tool feature
     * @param newJoggableGeomFeature
     */
    private void calculateNewToolFeaturePose(ViewableGeomFeature newJoggableGeomFeature) {
        // With no current feature, the stored feature pose already is a base pose and is used as
        // it is. For example, if the tool is at base pose P and feature F is selected, the feature
        // pose becomes F's coordinates of P, and the base pose stays P.
        Pose6d baseCoordinatesTargetPose = currentToolFeaturePose;
        // Calculate toolbase pose if current tool feature is not the world feature AND..
        if(joggableGeomFeature != null) {
            baseCoordinatesTargetPose = joggableGeomFeature.transformPoseInFeatureFrameToPoseInBaseFrame(currentToolFeaturePose);
            currentToolBasePose = baseCoordinatesTargetPose;
        }
        // ..if new tool feature is not the world feature calculate the tool poste in the new feature
        // based on the tool base Pose pose
        if(newJoggableGeomFeature != null) {
            currentToolFeaturePose = newJoggableGeomFeature.calculateToolPoseInFeatureCoordinates(baseCoordinatesTargetPose);
        }        
    }

    /**
     * Update the currentToolFeaturePose from the current tool base pose and the current geom feature.
     * 
     * @return the newly calculated Pose6d in geomfeature coordinates.
     */
    public Pose6d updateToolFeaturePose() {
        // With no feature, the stored pose is returned unchanged and the base pose is not
        // consulted.
        if (joggableGeomFeature != null) {
            currentToolFeaturePose = joggableGeomFeature.calculateToolPoseInFeatureCoordinates(currentToolBasePose);
        }
        return currentToolFeaturePose;
    }

    /** 
     * @return The toolfeature pose relative to the new feature if both features are given. Returns null if
     *  either feature is null.
     *          
     *  OLD FEATURE     NEW FEATURE     RETURN VALUE
     *  attached        attached        updates oldFeaturePose to be relative to new feature
     *  attached        world           null
     *  world           attached        null
     *  world           world           null
     */
    public Pose6d calculateNewToolFeaturePose(ViewableGeomFeature oldJoggableGeomFeature, ViewableGeomFeature newJoggableGeomFeature, Pose6d oldFeaturePose) {
        // Uses only its arguments and leaves the panel's poses and feature untouched; the
        // conversion goes feature, then base, then the new feature.
        if(oldJoggableGeomFeature != null && newJoggableGeomFeature != null) {
            Pose6d oldBaseCoordinatesPose = oldJoggableGeomFeature.transformPoseInFeatureFrameToPoseInBaseFrame(oldFeaturePose);
            return newJoggableGeomFeature.calculateToolPoseInFeatureCoordinates(oldBaseCoordinatesPose);
        }
        return null;
    }

    public void setJoggableGeomFeature(ViewableGeomFeature newJoggableGeomFeature, boolean transitionEnabled) {
        setJoggableGeomFeature(newJoggableGeomFeature, transitionEnabled, false);
    }

    public void setJoggableGeomFeature(ViewableGeomFeature newJoggableGeomFeature, boolean transitionEnabled, boolean longArrows) {
    	// The pose conversion runs even when the feature does not change; selecting the same
    	// feature converts to base and back. A null new feature only refreshes the base pose and
    	// keeps the old feature.
    	updating = true;
        
    	// Keeps the current TCP location when changing feature
        calculateNewToolFeaturePose(newJoggableGeomFeature);
        // The field is swapped at once so later caller-thread calls use the new frame; the old
        // feature travels with the runnable so the canvas thread can unset it.
        if(joggableGeomFeature != newJoggableGeomFeature && newJoggableGeomFeature != null) {
	    ViewableGeomFeature currentGeomFeature = joggableGeomFeature;
	    joggableGeomFeature = newJoggableGeomFeature;
	    robotCanvas3D.addQueue(new UpdateGraphicsRunnable(currentGeomFeature, transitionEnabled, newJoggableGeomFeature, longArrows));
        }
        updating = false;        
    }

    public MoveRobot2ToolPositionResult moveRobot2ToolPosition(JointPositionVector jpvFrom, Pose6d targetFeaturePose) {
        // When disconnected, it returns an invalid result and changes no state.
        if(!controllerInterface.isConnected()) {
            return new MoveRobot2ToolPositionResult(null, false);
        }
        Pose6d baseCoordinatesTargetPose;
        // The target arrives in feature coordinates and must be in base coordinates for inverse
        // kinematics.
        if(this.joggableGeomFeature != null) {
            baseCoordinatesTargetPose = joggableGeomFeature.transformPoseInFeatureFrameToPoseInBaseFrame(targetFeaturePose);
        } else {
            baseCoordinatesTargetPose = targetFeaturePose;
        }
        
        JointPositionVector jpv_target = null;
        // With a start vector, it solves a linear move from that configuration; otherwise it
        // solves generally, seeded with the last drawn joints.
        if(jpvFrom != null) {
            jpv_target = inverseKinematicProviderExt.getInverseKinematicsMoveL(baseCoordinatesTargetPose.getPos(), baseCoordinatesTargetPose.getRot(), jpvFrom);
        } else {
            jpv_target = inverseKinematicProviderExt.getInverseKinematics(baseCoordinatesTargetPose, currentJointPositionVector);
        }

        // Update tool FEATURE pose
        this.currentToolFeaturePose = targetFeaturePose; 
        // Update tool BASE pose, used for proximity calculation
        this.currentToolBasePose = baseCoordinatesTargetPose;
        // The poses above are stored before the solution is checked, so a failed solve still
        // leaves the panel holding the unreachable target.
        boolean insideLimit = false;
        if(jpv_target != null) {
            // Draws only the shadow robot and records the target as the current joint vector.
            updateRobotGraphics(jpv_target, false);
            insideLimit = true;
        } else {
            Log.warning("Received invalid joint position vector");
        }
        return new MoveRobot2ToolPositionResult(jpv_target, insideLimit);
    }

    public Pose6d getCurrentToolFeaturePose() {
        return currentToolFeaturePose;
    }

    public JointPositionVector getCurrentJointPositionVector() {
        return currentJointPositionVector;
    }

    /**
     * The real robot is drawn whether or not the controller is connected. The result is true only
     * when connected and the TCP pose was obtained; otherwise the poses stay as they were.
     */
    public boolean initializeRobotGraphics(JointPositionVector jpv) {
        boolean isInitialized = false;
        if(controllerInterface.isConnected()) {
            isInitialized = updateTCPPose(jpv);
        }
        updateRobotGraphics(jpv, true);
        return isInitialized;
    }

    public void setShadowRobotAttached(boolean attach) {
        robotCanvas3D.addQueue(new SetShadowsRunnable(attach));
    }

    private class SetShadowsRunnable implements Runnable {
        private final boolean attach;

        public SetShadowsRunnable(boolean attach) {
            this.attach = attach;
        }

        @Override
        public void run() {
            robotCanvas3D.setShadowRobotAttached(attach);
        }
    }

    /**
     * The runnable keeps the caller's vector reference, while the field receives a copy of its
     * values.
     */
    private void updateRobotGraphics(JointPositionVector jpvec, boolean drawRealRobot) {
        this.robotCanvas3D.addQueue(new RedrawGraphicsRunnable(drawRealRobot, jpvec));
        this.currentJointPositionVector.set(jpvec);
    }

    private class RedrawGraphicsRunnable implements Runnable {

        private final boolean drawRealRobot;
        private final JointPositionVector jpvec;

        public RedrawGraphicsRunnable(boolean drawRealRobot, JointPositionVector jpvec) {
            this.drawRealRobot = drawRealRobot;
            this.jpvec = jpvec;
        }

        /**
         * The real robot path detaches the shadow, attaches the real robot and moves the TCP
         * marker. Both paths refresh proximity using currentToolBasePose as it stands when the
         * runnable runs, not when it was queued.
         */
        public void run() {
            if(drawRealRobot) {
                robotCanvas3D.setShadowRobotAttached(false);
                robotCanvas3D.setRobotAttached(true);
                robotCanvas3D.setJointAngleVector(jpvec);
                tcpVisualization.setPosition(currentToolBasePose);
            } else {
                robotCanvas3D.setShadowRobotJointAngleVector(jpvec);
            }
            //Display a visualized indication if TCP is too close to geom elements
            elementsVisualizerAggregator.displayProximity(currentToolBasePose);
        }
    }

    /**
     * Asks the controller for the TCP pose of the given joints. A null pose or any exception
     * yields false and leaves both poses unchanged.
     */
    private boolean updateTCPPose(JointPositionVector jpv) {
        try {
            Pose6d baseTCPPose = ControllerSocketSender.getTCPPose(jpv);
            if(baseTCPPose != null){
                if(joggableGeomFeature != null) {
                    this.currentToolFeaturePose = joggableGeomFeature.calculateToolPoseInFeatureCoordinates(baseTCPPose);
                } else {
                    this.currentToolFeaturePose = baseTCPPose;
                }
                this.currentToolBasePose = baseTCPPose;
                return true;
            } else {
                Log.error("RobotView3DPanel: Retrieving TCP pose: error");
                return false;
            }
        } catch (Exception ex) {
            Log.error("RobotView3DPanel: Retrieving TCP pose: exception: " + ex);
            ex.printStackTrace();
            return false;
        }
    }   
    
    /**
     * Update robot graphics from joint position vector
     */
    public boolean updateRobot2JointPosition(JointPositionVector jpvTarget){
        // The shadow robot is drawn only after a TCP pose for the target joints has been obtained.
        if (!controllerInterface.isConnected()){
            return false;
        }
        boolean tcpPoseExtracted = updateTCPPose(jpvTarget);
        if(tcpPoseExtracted) {
            updateRobotGraphics(jpvTarget, false);
            return true;
        } else {
            Log.error("Getting TCP failed!");
            return false;
        }
    }

    public void clearVisualization() {
        // The field is cleared immediately and the tool poses are zeroed, while the canvas work,
        // including detaching both robots, is queued with the old feature.
        ViewableGeomFeature clearedFeature = this.joggableGeomFeature;
        this.joggableGeomFeature = null;
        robotCanvas3D.addQueue(new ClearVisualizationRunnable(clearedFeature));
        clearToolData();
    }

    public void clearSafetyBoundaryVisualization(){
        elementsVisualizerAggregator.clearVisualization();
    }

    private class ClearVisualizationRunnable implements Runnable {
        private final ViewableGeomFeature clearedFeature;

        public ClearVisualizationRunnable(ViewableGeomFeature clearedFeature) {
            this.clearedFeature = clearedFeature;
        }

        public void run() {
            programVisualization.clearVisualization();
            if(clearedFeature != null) {
                robotCanvas3D.unsetViewableGeomFeature(clearedFeature);
            }
            robotCanvas3D.setShadowRobotAttached(false);
            robotCanvas3D.setRobotAttached(false);
            // Runs on the canvas queue here, whereas a direct call to
            // clearSafetyBoundaryVisualization runs on the caller's thread.
            clearSafetyBoundaryVisualization();
        }
    }

    private class UpdateGraphicsRunnable implements Runnable {
        private final ViewableGeomFeature currentGeomFeature;
        private final boolean transitionEnabled;
        private final ViewableGeomFeature newJoggableGeomFeature;
        private final boolean longArrows;

        public UpdateGraphicsRunnable(ViewableGeomFeature currentGeomFeature, boolean transitionEnabled, ViewableGeomFeature newJoggableGeomFeature, boolean longArrows) {
            this.currentGeomFeature = currentGeomFeature;
            this.transitionEnabled = transitionEnabled;
            this.newJoggableGeomFeature = newJoggableGeomFeature;
            this.longArrows = longArrows;
        }

        @Override
        public void run() {
            // The old feature is unset before the new one is set. The program visualization is
            // cleared and then handed to the new feature, which shows its axes with the requested
            // arrow length.
            if(currentGeomFeature != null) {
                robotCanvas3D.unsetViewableGeomFeature(currentGeomFeature);
            }
            robotCanvas3D.setTransitionEnabled(transitionEnabled);
            robotCanvas3D.setViewableGeomFeature(newJoggableGeomFeature);
            programVisualization.clearVisualization();
            newJoggableGeomFeature.setProgramVisualization(programVisualization);
            newJoggableGeomFeature.applyShowAxesChoice(programVisualization, false, longArrows);
        }
    }

    public ViewableGeomFeature getJoggableGeomFeature() {
        return joggableGeomFeature;
    }
    
    /**
     * Inside this class, isInsideLimit is true exactly when a target exists, so isValid amounts to
     * a successful inverse kinematics solve while connected.
     */
    public final class MoveRobot2ToolPositionResult {
        private JointPositionVector jpv_target = null;
        private boolean isInsideLimit = false;  

        public MoveRobot2ToolPositionResult(JointPositionVector jpv_target, boolean isInsideLimit) {
            this.jpv_target = jpv_target;
            this.isInsideLimit = isInsideLimit;
        }

        public boolean isValid() {
            return jpv_target != null && isInsideLimit;
        }

        public JointPositionVector getTarget() {
            return jpv_target;
        }           
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Passes the current feature, which may be null.
        robotCanvas3D.setVisible(joggableGeomFeature, visible);
    }

    /**
     * Deactivating unregisters from robot state updates, which also stops the view stepping driven
     * by viewBehavior.
     */
    public void setActive(boolean active) {
        setVisible(active);
        if (active) EventNotificationService.register(this, RobotStateListener.class, this);
        else EventNotificationService.unregister(this, RobotStateListener.class);
    }
    
    private void initComponentNames() {
        // The cast relies on initComponents having set a TitledBorder; the placeholder title is
        // replaced with the localized text.
        TitledBorder titledBorder = (TitledBorder) getBorder();
        if (titledBorder != null)
            titledBorder.setTitle(textResource.robotView());
    }
    
    public Pose6d getCurrentToolBasePose(){
        return currentToolBasePose;
    }

    private void initComponents() {
        robotViewPanel = new JPanel();

        //======== this ========
        setBorder(BorderFactory.createTitledBorder("Robot_View"));
        setLayout(new BorderLayout());

        //======== robotViewPanel ========
        robotViewPanel.setLayout(new BorderLayout());
        // Fills the centre; the constructor later adds the canvas component into it.
        add(robotViewPanel, BorderLayout.CENTER);
    }
}
