// Stand-in for the host's RobotCanvas3D: never renders; a plain panel that runs queued and always-run runnables and remembers the robot it was told to show.
package com.ur.polyscope.visualizer.canvas;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.media.j3d.Node;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class RobotCanvas3D {

    private static final int TICK_MILLIS = 50;

    private final JPanel component = new JPanel(new BorderLayout());
    private final JPanel swingComponents = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();
    private final List<Runnable> alwaysRun = new CopyOnWriteArrayList<Runnable>();
    private volatile boolean entered = false;

    private volatile JointPositionVector jointAngleVector;
    private volatile ViewableGeomFeature viewableGeomFeature;

    RobotCanvas3D() {
        component.setPreferredSize(new Dimension(400, 300));
        component.add(swingComponents, BorderLayout.SOUTH);
        final ScheduledExecutorService runner = Executors.newSingleThreadScheduledExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "RobotCanvas3D runner");
            thread.setDaemon(true);
            return thread;
        });
        runner.scheduleWithFixedDelay(this::tick, TICK_MILLIS, TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    public JComponent getComponent() {
        return component;
    }

    public boolean isActualCanvas() {
        return false;
    }

    public void setDebugName(String debugName) {
        // Nothing is drawn, so there is no debug output to name.
    }

    public void enter() {
        entered = true;
    }

    public void exit() {
        entered = false;
    }

    public void setVisible(boolean visible) {
        component.setVisible(visible);
    }

    public void setVisible(ViewableGeomFeature feature, boolean visible) {
        // Nothing is drawn, so a feature's visibility changes nothing here.
    }

    public void addQueue(Runnable runnable) {
        queue.add(runnable);
    }

    public void alwaysRun(Runnable runnable) {
        alwaysRun.add(runnable);
    }

    public void clearAlwaysRun() {
        alwaysRun.clear();
    }

    /** Every tick: queued runnables always run (also those queued on exit); always-run ones while entered. */
    private void tick() {
        try {
            runQueued();
            if (entered) {
                runAlways();
            }
        } catch (RuntimeException e) {
            Log.error("RobotCanvas3D: a canvas runnable failed", e);
        }
    }

    private void runQueued() {
        for (int i = queue.size(); i > 0; i--) {
            final Runnable runnable = queue.poll();
            if (runnable == null) {
                break;
            }
            runnable.run();
        }
    }

    private void runAlways() {
        for (Runnable runnable : alwaysRun) {
            runnable.run();
        }
    }

    public void setJointAngleVector(JointPositionVector jointAngleVector) {
        this.jointAngleVector = copyOf(jointAngleVector);
    }

    public JointPositionVector getJointAngleVector() {
        return jointAngleVector;
    }

    public void setShadowRobotJointAngleVector(JointPositionVector shadowRobotJointAngleVector) {
        // Nothing is drawn, so there is no shadow robot to pose.
    }

    public void setShadowRobotAttached(boolean attached) {
        // Nothing is drawn, so there is no shadow robot to attach.
    }

    public void setRobotAttached(boolean attached) {
        // Nothing is drawn, so there is no robot to attach.
    }

    public void setViewableGeomFeature(ViewableGeomFeature viewableGeomFeature) {
        this.viewableGeomFeature = viewableGeomFeature;
    }

    public void unsetViewableGeomFeature(ViewableGeomFeature viewableGeomFeature) {
        if (this.viewableGeomFeature == viewableGeomFeature) {
            this.viewableGeomFeature = null;
        }
    }

    public ViewableGeomFeature getViewableGeomFeature() {
        return viewableGeomFeature;
    }

    public void setTransitionEnabled(boolean transitionEnabled) {
        // No camera moves, so there is no transition to animate.
    }

    public void showStaticElements(Collection<VisualizerElementType> elementTypes) {
        // Nothing is drawn, so the host's static elements are not shown.
    }

    public void showElements(List<VisualizerElementType> elementTypes, Collection<? extends VisualizerElement> elements) {
        // Nothing is drawn, so neither the host's elements nor the given ones are shown.
    }

    public void addNodeToScene(Node node) {
        // There is no scene graph to attach the node to.
    }

    /** A Swing component joins the panel (it paints itself); other J3DComponents would only draw on a rendered canvas. */
    public void addJ3DComponent(J3DComponent j3dComponent) {
        if (j3dComponent instanceof Component) {
            swingComponents.add((Component) j3dComponent);
        }
    }

    private static JointPositionVector copyOf(JointPositionVector jointPositionVector) {
        if (jointPositionVector == null) {
            return null;
        }
        JointPositionVector copy = new JointPositionVector();
        copy.set(jointPositionVector);
        return copy;
    }
}
