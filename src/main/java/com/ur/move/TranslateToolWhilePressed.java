/*
 * Bound to a tool jog label: pressing sends a speedl that moves the tool along the direction's axis
 * of the selected feature, turned into base coordinates; releasing stops the tool. The script uses
 * the same def inkognito() wrapper as ControllerSocketSender. RotateToolWhilePressed extends it
 * with its own speed; sendToolSpeed sets the linear part of the speed for a translation and the
 * angular part for a rotation.
 */
package com.ur.move;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;
import com.ur.util.logging.Log;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class TranslateToolWhilePressed extends MouseAdapter {

    /** Tool speed of a translation jog, in m/s. */
    private static final double SPEED = 0.1;
    /** Tool acceleration of a jog, in m/s^2 (rad/s^2 for a rotation). */
    private static final double ACCELERATION = 1.2;
    /** How long the speed is kept if no stop comes, in s (as for the joint jog). */
    private static final double MIN_TIME = 100.0;
    private static final String INKOGNITO = "inkognito";

    private final MoveTabRobotModel robotModel;
    private final TCPDirection direction;
    private final ControllerInterface controllerInterface;
    private final double speed;

    TranslateToolWhilePressed(MoveTabRobotModel robotModel, TCPDirection direction,
            ControllerInterface controllerInterface) {
        this(robotModel, direction, controllerInterface, SPEED);
    }

    TranslateToolWhilePressed(MoveTabRobotModel robotModel, TCPDirection direction,
            ControllerInterface controllerInterface, double speed) {
        this.robotModel = robotModel;
        this.direction = direction;
        this.controllerInterface = controllerInterface;
        this.speed = speed;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        sendToolSpeed();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        robotModel.linearStop();
    }

    /**
     * Sends a speedl along (translation) or about (rotation) the direction's axis of the model's
     * joggable feature, in base coordinates, and marks the model as moving the tool.
     */
    private void sendToolSpeed() {
        final double[] axis = axisInBase(robotModel.getJoggableGeomFeature(), direction.getAxis());
        final double[] toolSpeed = new double[6];
        final int offset = direction.isRotation() ? 3 : 0;
        for (int i = 0; i < 3; i++) {
            toolSpeed[offset + i] = axis[i] * speed;
        }

        StringBuffer b = new StringBuffer();
        b.append("def " + INKOGNITO + "():\n");
        b.append("  speedl([");
        b.append(toolSpeed[0] + ", ");
        b.append(toolSpeed[1] + ", ");
        b.append(toolSpeed[2] + ", ");
        b.append(toolSpeed[3] + ", ");
        b.append(toolSpeed[4] + ", ");
        b.append(toolSpeed[5] + "], ");
        b.append(ACCELERATION + ", " + MIN_TIME + ")\n");
        b.append("end\n");

        try {
            controllerInterface.runScript(b.toString());
        } catch (Exception e) {
            Log.error("MoveTab tool jog Error: ", e);
        }
        robotModel.setMoveBehavior(MoveBehavior.LINEAR_MOVING);
    }

    /**
     * Turns a unit axis of the feature frame into base coordinates: the base position of the axis
     * point minus that of the feature origin, normalised. Without a feature the axis is taken as a
     * base axis.
     */
    private static double[] axisInBase(ViewableGeomFeature feature, double[] axis) {
        if (feature == null) {
            return axis;
        }
        final Pose6d origin = feature.transformPoseInFeatureFrameToPoseInBaseFrame(
                new Pose6d(0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
        final Pose6d point = feature.transformPoseInFeatureFrameToPoseInBaseFrame(
                new Pose6d(axis[0], axis[1], axis[2], 0.0, 0.0, 0.0));
        final double[] result = {point.getX() - origin.getX(), point.getY() - origin.getY(),
                point.getZ() - origin.getZ()};
        final double length = Math.sqrt(result[0] * result[0] + result[1] * result[1] + result[2] * result[2]);
        if (length == 0.0 || Double.isNaN(length)) {
            return axis;
        }
        for (int i = 0; i < 3; i++) {
            result[i] /= length;
        }
        return result;
    }
}
