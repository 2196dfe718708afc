/*
 * Base for Move tab cards that hand a robot position back to whatever opened them. Callers push a
 * return target onto a stack. OK pops the target and either defers a MoveCallback's onOk with the
 * current tool pose, target joints and TCP offset, or lets every matching MoveTabPointStrategy
 * write the robot state into it. Cancel pops the target and either returns null to a ValueRequest
 * or defers a MoveCallback's onCancel. Both actions then navigate back, and the stack is emptied
 * after a new program is created.
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.poseeditor.PoseRequester;
import com.ur.polyscope.move.legacy.MoveCallback;
import com.ur.polyscope.simulation.RobotDeviceService;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.swing.SwingUtil;
import com.ur.swing.ValueRequest;
import com.ur.swing.aspects.UIInvokeAndWait;
import com.ur.util.event.EventManager;
import com.ur.util.logging.Log;

import java.util.Set;
import java.util.Stack;

public abstract class MoveTabPanel extends MoveTabCardPanel implements OKCancelConfirmationListener {
    private final RobotDeviceService robotDeviceService;
    private Set<MoveTabPointStrategy> strategySet;
    private final MoveTabRobotModel robotModel;
    private final PoseRequester poseRequester;
    /**
     * Targets pushed by callers; each OK or Cancel uses only the top one, and a MoveCallback
     * target empties the whole stack.
     */
    private final Stack<Object> pointerToReturnPositionNodeStack = new Stack<Object>();

    /**
      * @param robotDeviceService may be null!
      */
    protected MoveTabPanel(Set<MoveTabPointStrategy> strategySet, RobotDeviceService robotDeviceService,
            MoveTabRobotModel robotModel, EventManager eventManager, PoseRequester poseRequester) {
        this.strategySet = strategySet;
        this.robotModel = robotModel;
        this.poseRequester = poseRequester;
        this.robotDeviceService = robotDeviceService;
        poseRequester.setCardPanel(this);
        // Discards targets pushed for the previous program once a new program has been created.
        eventManager.addStrongListener(ProgramEventListener.class, new ProgramEventListener.Template() {
            @Override
            @UIInvokeAndWait
            public void onPostNewProgram() {
                pointerToReturnPositionNodeStack.clear();
            }
        });
    }

    protected Set<MoveTabPointStrategy> getStrategySet() {
        return strategySet;
    }

    public abstract void setOKCancelEnabled(boolean okEnabled, boolean cancelEnabled);

    public abstract void clearButtons();

    public abstract void showOkPanel();

    public abstract void showOkCancelPanel();

    public RobotDeviceService getRobotDeviceService() {
        return robotDeviceService;
    }

    public MoveTabRobotModel getRobotModel() {
        return robotModel;
    }

    public PoseRequester getPoseRequester() {
        return poseRequester;
    }

    public void push(Object o) {
        pointerToReturnPositionNodeStack.push(o);
    }

    int getStackSize() {
        return pointerToReturnPositionNodeStack.size();
    }

    @Override
    public void okAction() {
        // While the panel is hidden nothing is popped and no navigation happens.
        if (!isVisible()) {
            return;
        }

        if (pointerToReturnPositionNodeStack.size() > 0) {
            Object o = pointerToReturnPositionNodeStack.pop();
            RobotState robotState = RobotState.getLatestRobotState();
            if (o instanceof MoveCallback) {

                try {
                    // The values are read at OK time, so the deferred callback receives the robot
                    // state from when OK was pressed, not from when it later runs.
                    final Pose6d pose = robotState.tool;
                    final JointPositionVector jointPositionVector = robotState.targetJointPosition;
                    final Pose6d tcpOffset = robotState.tcpOffset;

                    final MoveCallback laterCallback = (MoveCallback) o;
                    SwingUtil.invokeLater(new Runnable() {
                        public void run() {
                            laterCallback.onOk(pose, jointPositionVector, tcpOffset);
                        }
                    });
                } finally {
                    // The finally block empties the stack even if scheduling throws, so no outer
                    // targets survive a MoveCallback.
                    pointerToReturnPositionNodeStack.clear();
                }
            } else {
    
                // Each strategy that accepts the object writes the position, so zero, one or
                // several may apply; the rest of the stack stays for outer cards.
                for (MoveTabPointStrategy each : strategySet) {
                    if (each.useStrategy(o)) {
                        each.setPosition(o, robotState);
                    }
                }
            }
        }
        // Every visible OK navigates back, even when the stack was empty.
        navigateBack();
    }

    @Override
    public void cancelAction() {
        if (!isVisible()) {
            return;
        }

        if (pointerToReturnPositionNodeStack.size() > 0) {
            Object o = pointerToReturnPositionNodeStack.pop();

            // Cancel delivers null as the value; navigateBack runs before returned(), and the
            // early return skips the second navigateBack below.
            if (o instanceof ValueRequest) {
                ValueRequest valueRequest = (ValueRequest) o;
                valueRequest.setReturnValue(null);
                navigateBack();
                valueRequest.returned();
                return;
            }
            else if (o instanceof MoveCallback) {

                try {
                    final MoveCallback laterCallback = (MoveCallback) o;
                    SwingUtil.invokeLater(new Runnable() {
                        public void run() {
                            laterCallback.onCancel();
                        }
                    });
                } finally {
                    pointerToReturnPositionNodeStack.clear();
                }
            }
        }
        navigateBack();


    }

    void makeSureRealRobotIsActivated() {
        try {
            // Switches the controller to the real robot and blocks, then vetoes simulated devices
            // under the MoveTab key. The service may be null, and any exception is only logged, so
            // the caller carries on.
            ControllerSocketSender.setRealRobotBlocking();
            if (robotDeviceService != null) {
                robotDeviceService.addSimulatedDeviceVeto(MoveTab.class);
            }
        }
        catch (Exception e) {
            Log.error("Could not send \"set real\" to controller", e);
        }
    }
    
    void setJoggableGeomFeatureWithoutTransition(ViewableGeomFeature newJoggableGeomFeature) {
        // Ignores null and the feature already set; otherwise it sets the new feature and turns
        // off the model's transition for it.
        if (newJoggableGeomFeature != null && getRobotModel().getJoggableGeomFeature() != newJoggableGeomFeature) {
            getRobotModel().setJoggableGeomFeature(newJoggableGeomFeature);
            getRobotModel().setJoggableFeatureWithTransitionEnabled(false);
        }

    }

    /**
     * @return is true if a "pose editor callback" is available for pose-input.
     */
    boolean isPoseEditorCallback() {
        return getPoseRequester().getPoseRequest() != null;
    }
}
