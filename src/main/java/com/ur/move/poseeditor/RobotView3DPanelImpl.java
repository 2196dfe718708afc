/*
 * Concrete panel that names the canvas component, overlays a zoom control, places the TCP marker
 * at the origin alongside the constrained free drive element, and adds OK/Cancel buttons reporting
 * to the given listener. The buttons use a 3D or a Swing renderer depending on whether the canvas
 * is an actual 3D canvas, and showOkCancelPanel and enableOk forward to that renderer.
 */
package com.ur.move.poseeditor;

import com.ur.monitor.model.Pose6d;
import com.ur.move.AcceptOrCancelJ3DRenderer;
import com.ur.move.AcceptOrCancelRenderer;
import com.ur.move.AcceptOrCancelSwingRenderer;
import com.ur.move.OKCancelConfirmationListener;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.canvasbehavior.ZoomRenderer;
import com.ur.polyscope.visualizer.element.VisualizerElementType;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;
import com.ur.polyscope.visualizer.panel.ElementsVisualizerAggregator;
import com.ur.swing.ViewContext;

import java.util.Collections;

class RobotView3DPanelImpl extends RobotView3DPanel {


    private AcceptOrCancelRenderer acceptOrCancelRenderer;

    RobotView3DPanelImpl(ElementsVisualizerAggregator elementsVisualizerAggregator, OKCancelConfirmationListener listener,
                         RobotCanvas3DFactory robotCanvas3DFactory, ViewContext viewContext,
                         ControllerInterface controllerInterface,
                         InverseKinematicProviderExt inverseKinematicProviderExt) {
        // The superclass builds robotCanvas3D, so it can be used from here on.
        super(elementsVisualizerAggregator, robotCanvas3DFactory, viewContext, controllerInterface, inverseKinematicProviderExt);

        robotCanvas3D.getComponent().setName("robotCanvas.MoveTab");
        robotCanvas3D.addJ3DComponent(new ZoomRenderer(robotCanvas3D.getComponent(), this));
        // The marker starts at the origin until a real-robot redraw moves it to the current base
        // pose.
        tcpVisualization.setPosition(new Pose6d(0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
        robotCanvas3D.showElements(Collections.singletonList(VisualizerElementType.CONSTRAINED_FREE_DRIVE),
                Collections.singleton(tcpVisualization));
        addOkCancelButtons(viewContext.getTextResource(TextResource.class), listener);
    }

    private void addOkCancelButtons(TextResource textResource, OKCancelConfirmationListener listener) {
        acceptOrCancelRenderer = robotCanvas3D.isActualCanvas() ?
                new AcceptOrCancelJ3DRenderer(listener, textResource, robotCanvas3D.getComponent()) :
                new AcceptOrCancelSwingRenderer(listener, textResource);
        // Either renderer is added as a J3DComponent, so both renderer classes must implement it
        // or this cast throws ClassCastException.
        robotCanvas3D.addJ3DComponent((J3DComponent) acceptOrCancelRenderer);
    }

    void showOkCancelPanel() {
        acceptOrCancelRenderer.showButtons(true, true);
    }

    void enableOk(boolean enabled) {
        acceptOrCancelRenderer.setEnabled(enabled, true);
    }
}
