/*
 * Holds static helpers that send commands to the robot controller. Before any method is called,
 * the three static dependencies must be injected through the static setters. Motion and stop
 * commands are built as script text inside a def inkognito() block and sent with
 * controllerInterface.runScript. getTCPPose instead makes a synchronous HMC request and parses the
 * reply as six doubles. setRealRobotBlocking waits on the latest RobotState, and sendStopProgram
 * informs the registered StopRobotListeners.
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.controllerinterface.ControllerConnectionListener;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.controllerinterface.synchroneous.HMCInterface;
import com.ur.polyscope.controllerinterface.synchroneous.HMCResponse;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.util.Waiting;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ControllerSocketSender {

    /**
     * Milliseconds setRealRobotBlocking waits for the robot state to report real.
     */
    public static final int TIMEOUT = 1500;

    private static final String INKOGNITO = "inkognito";
    private static List<StopRobotListener> stopRobotListeners = new ArrayList<StopRobotListener>();

    private static TextResource textResource;
    private static ControllerInterface controllerInterface;
    private static HMCInterface hmcInterface;

    @Inject
    public static void setTextResource(TextResource textResource) {
        ControllerSocketSender.textResource = textResource;
    }

    @Inject
    public static void setControllerInterface(ControllerInterface controllerInterface) {
        ControllerSocketSender.controllerInterface = controllerInterface;
    }

    @Inject
    public static void setHmcInterface(HMCInterface hmcInterface) {
        ControllerSocketSender.hmcInterface = hmcInterface;
    }

    /**
     * Does nothing when the controller is disconnected. A send failure is logged and rethrown as a
     * RuntimeException with a localized message. Otherwise the calling thread blocks for up to
     * TIMEOUT. A timeout does not throw; it only notifies ControllerConnectionListeners through
     * failedToSendMessage.
     */
    public static void setRealRobotBlocking() {
        if (controllerInterface.isConnected()) {
            try {
                controllerInterface.runScript("set real\n");
            } catch (Exception e) {
                Log.error("Could not send \"set real\": ", e);
                throw new RuntimeException(textResource.failedToActivateRealRobot() + ":" + e.getMessage());
            }
            if (!Waiting.until(new Waiting.ItHappens() {
                @Override
                public boolean itHappened() {
                    return RobotState.getLatestRobotState().real;
                }
            }, TIMEOUT, TimeUnit.MILLISECONDS)) {
                EventNotificationService.notify(ControllerConnectionListener.class, new NotificationStrategy<ControllerConnectionListener>() {
                    @Override
                    public void notify(ControllerConnectionListener controllerConnectionListener) {
                        controllerConnectionListener.failedToSendMessage("set real");
                    }
                });
            }
        }
    }


    /**
     * Reads exactly indices 0 to 5, so an array shorter than six throws
     * ArrayIndexOutOfBoundsException and extra entries are ignored. For example, {0.1,0,0,0,0,0},
     * 1.4 and 0.05 produce the line "speedj([0.1, 0.0, 0.0, 0.0, 0.0, 0.0], 1.4, 0.05)", since
     * double concatenation prints 0 as 0.0.
     */
    public static void sendSpeedJoint(double jointSpeed[], double acceleration, double minTime) {


        StringBuffer b = new StringBuffer();
        b.append("def " + INKOGNITO + "():\n");
        b.append("  speedj([");
        b.append(jointSpeed[0] + ", ");
        b.append(jointSpeed[1] + ", ");
        b.append(jointSpeed[2] + ", ");
        b.append(jointSpeed[3] + ", ");
        b.append(jointSpeed[4] + ", ");
        b.append(jointSpeed[5] + "], ");
        b.append(acceleration + ", " + minTime + ")\n");
        b.append("end\n");


        controllerInterface.runScript(b.toString());
    }


    public static Pose6d getTCPPose(JointPositionVector jpv) {

        // Null or undefined joint positions return null without contacting the controller.
        if (jpv == null || jpv.isUndefined()) {
            return null;
        }
        // The request embeds the vector's toString form as the argument.
        String s = "get_tcp_pose(" + jpv + ")";
        HMCResponse hmcResponseMessage = hmcInterface.sendHMCMessageAndWait(s);

        DataInputStream dis = null;
        if (hmcResponseMessage != null) {
            if (hmcResponseMessage.getResponseData() == null) {
                Log.error("HMC Message buffer is null!?");
                return null;
            }
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(hmcResponseMessage.getResponseData());
                dis = new DataInputStream(bais);
                // Reads six big-endian doubles (48 bytes) in the order the Pose6d constructor
                // takes them. A shorter reply raises EOFException, which is logged below, and the
                // method returns null.
                return new Pose6d(dis.readDouble(), dis.readDouble(), dis.readDouble(),
                        dis.readDouble(), dis.readDouble(), dis.readDouble());
            } catch (IOException e) {
                Log.error("HMC.getJointPath: Parse error (or similar) " + e);
            } finally {
                try {
                    dis.close();
                } catch (IOException e2) {
                }
            }
        }
        // Reached when there is no response or parsing failed.
        return null;
    }

    public static void sendStopJoint(double acceleration) {

        StringBuffer b = new StringBuffer();
        b.append("def " + INKOGNITO + "():\n");
        b.append("  stopj(" + acceleration + ")\n");
        b.append("end\n");
        controllerInterface.runScript(b.toString());
    }


    public static void sendStopLinear(double acceleration) {

        StringBuffer b = new StringBuffer();
        b.append("def " + INKOGNITO + "():\n");
        b.append("  stopl(" + acceleration + ")\n");
        b.append("end\n");
        controllerInterface.runScript(b.toString());
    }


    /**
     * Listeners are told that a stop was sent even when runScript reports nothing was written. The
     * user-program flag is cleared only after a successful write.
     */
    public static boolean sendStopProgram() {
        boolean didWriteBytes = controllerInterface.runScript("stop program\n");
        for (StopRobotListener stopRobotListener : stopRobotListeners) {
            stopRobotListener.stopProgramSent();
        }
        if (didWriteBytes) {
            controllerInterface.setUserProgramOnRobot(false); 
        }
        return didWriteBytes;
    }

    @Deprecated
    public static void sendRestartSCB() {
        controllerInterface.runScript("restart scb\n");
    }

    public static void sendSetTCPTransform(ToolPosition toolPosition) {
        sendSetTCPTransform(new Pose6d(toolPosition.asArray()));
    }

    /**
     * Uses a sec header instead of the def inkognito() wrapper of the motion commands; the pose is
     * embedded through its toString form.
     */
    public static void sendSetTCPTransform(Pose6d pose) {


        StringBuffer b = new StringBuffer();
        b.append("sec setTCPTransform():\n");
        b.append("  set_tcp(" + pose + ")\n");
        b.append("end\n");

        controllerInterface.runScript(b.toString());
    }

    public static void addStopRobotListener(StopRobotListener stopRobotListener) {
        stopRobotListeners.add(stopRobotListener);
    }

    public interface StopRobotListener {
        public void stopProgramSent();
    }

}
