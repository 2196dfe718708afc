/*
 * Builds the move tab's robot view: a Swing panel holding a 3D robot canvas, with an optional zoom
 * bar above it. The constructor builds the canvas scene from two nodes: the program visualization
 * node, added only when the canvas is an actual one, and the element visualizers' node. enter()
 * and exit() work as a pair. enter initializes the visualizers, queues a one-time update and
 * registers a render task that runs on every canvas cycle. exit removes that task, queues clearing
 * work, hides the joggable feature and leaves the canvas. updateRobotState decides, for each
 * incoming state, whether proximity is shown or cleared.
 */
package com.ur.move;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.canvasbehavior.URCanvas3DFingerDragViewShifter;
import com.ur.polyscope.visualizer.geomfeature.ProgramVisualization;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.polyscope.visualizer.panel.ElementsVisualizerAggregator;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class MoveTabRobotView extends JPanel {

    /**
     * Program name checked in updateRobotState: while a program with this name runs, proximity
     * stays displayed.
     */
    private static final String INKOGNITO = "inkognito";

    private final ElementsVisualizer elementVisualizers;
    private final MoveTabRobotModel robotModel;

    private final RobotCanvas3D robotCanvas3D;
    private final ProgramVisualization programVisualization;
    /**
     * Used only by updateRobotState, to check whether the controller is available.
     */
    private ControllerInterface controllerInterface;

    public MoveTabRobotView(ElementsVisualizerAggregator elementVisualizers,
                            MoveTabRobotModel robotModel,
                            RobotCanvas3DFactory robotCanvas3DFactory,
                            boolean zoomPanel,
                            ControllerInterface controllerInterface,
                            String debugCanvasName) {
        this.elementVisualizers = elementVisualizers;
        this.robotModel = robotModel;
        // The canvas is built once for each view, and every scene node and runnable below goes
        // through it.
        this.robotCanvas3D = robotCanvas3DFactory.buildMetalRobot();

        this.robotCanvas3D.setDebugName(debugCanvasName);
        this.controllerInterface = controllerInterface;

        robotCanvas3D.getComponent().setName("robotCanvas.MoveTab");
        JPanel robotPanel = new JPanel();
        robotPanel.setLayout(new BorderLayout());
        robotPanel.add(robotCanvas3D.getComponent(), BorderLayout.CENTER);

        // The instance is not kept; constructing it with the canvas is all this view needs.
        new URCanvas3DFingerDragViewShifter(robotCanvas3D);

         // The visualization is always created and returned by getProgramVisualization, but its
         // node joins the scene only when the canvas is an actual one.
         programVisualization = new ProgramVisualization(this.robotCanvas3D.isActualCanvas());
        if (this.robotCanvas3D.isActualCanvas()) {
            this.robotCanvas3D.addNodeToScene(programVisualization.getElementNode());
        }

        this.robotCanvas3D.addNodeToScene(elementVisualizers.getElementNode());

        setLayout(new BorderLayout());
        // With zoomPanel false, the view holds only the canvas panel in CENTER.
        if (zoomPanel) {
            add(new MoveTabRobotZoomPanel(robotModel), BorderLayout.NORTH);
        }
        add(robotPanel, BorderLayout.CENTER);
    }

    /**
     * The visualizers are initialized before the canvas enters. The transition flag is taken from
     * the model before the joggable feature is made visible. The update runnable is queued once,
     * and the render runnable is registered through alwaysRun, which exit undoes with
     * clearAlwaysRun.
     */
    public void enter() {
        elementVisualizers.initialize();
        getRobotCanvas3D().enter();
        getRobotCanvas3D().setTransitionEnabled(robotModel.isJoggableFeatureWithTransitionEnabled());
        getRobotCanvas3D().setVisible(robotModel.getJoggableGeomFeature(), true);
        getRobotCanvas3D().addQueue(new Update3DCanvasRunnable(robotModel, this));
        getRobotCanvas3D().alwaysRun(new Render3DCanvasRunnable(robotModel, this));
    }

    /**
     * This reverses enter. The always-run render is removed first, so the queued canvas clear and
     * visualization clear are not followed by more render passes, and only then is the feature
     * hidden and the canvas exited.
     */
    public void exit() {
        getRobotCanvas3D().clearAlwaysRun();
        getRobotCanvas3D().addQueue(new Clear3DCanvasRunnable(this));
        getRobotCanvas3D().addQueue(new ClearVisualizationRunnable());
        getRobotCanvas3D().setVisible(robotModel.getJoggableGeomFeature(), false);
        getRobotCanvas3D().exit();
    }

    /**
     * Proximity is shown only when three conditions all hold: the controller is available,
     * position data has been received, and either no program runs or the running program's name
     * equals INKOGNITO. For example, with a program named "pick" running, the visualization is
     * cleared.
     */
    public void updateRobotState(RobotState robotState) {
        if (controllerInterface.isControllerAvailable() && robotState.hasReceivedPositionData &&
                (!robotState.programRunning || EqualsUtil.equals(robotState.getCurrentProgramName(),INKOGNITO))) {
            elementVisualizers.displayProximity(robotState.tool);
        } else {
            elementVisualizers.clearVisualization();
        }
    }

    public ProgramVisualization getProgramVisualization() {
        return programVisualization;
    }

    public RobotCanvas3D getRobotCanvas3D() {
        return robotCanvas3D;
    }

    /**
     * Queued on the canvas by exit right after Clear3DCanvasRunnable, so the visualizers are
     * cleared in canvas queue order rather than at once.
     */
    private class ClearVisualizationRunnable implements Runnable {
        @Override
        public void run() {
            elementVisualizers.clearVisualization();
        }
    }

}
