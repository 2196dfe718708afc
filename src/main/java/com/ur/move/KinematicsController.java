/*
 * The robot's kinematics as the move services need them: the tool pose of a joint position (asked
 * of the controller), the joints that reach a tool pose near given joints, and whether a straight
 * tool move from the current joints ends at the wanted joints.
 */
package com.ur.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;

import javax.inject.Inject;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

public class KinematicsController {
    /** Number of poses the straight tool move is checked at. */
    private static final int MOVE_L_STEPS = 20;
    /** Largest change of any joint between two checked poses, in radians. */
    private static final double MAX_JOINT_STEP = 0.5;
    /** How close the last joints must come to the wanted joints, in radians. */
    private static final double TARGET_EPSILON = 0.01;
    private static final int NUMBER_OF_JOINTS = 6;

    private final InverseKinematicProviderExt inverseKinematicProviderExt;

    @Inject
    public KinematicsController(InverseKinematicProviderExt inverseKinematicProviderExt) {
        this.inverseKinematicProviderExt = inverseKinematicProviderExt;
    }

    /**
     * The tool pose in base coordinates at the given joints, or null when the controller does not
     * answer.
     */
    public Pose6d getTCPPose(JointPositionVector jpv) {
        return ControllerSocketSender.getTCPPose(jpv);
    }

    /**
     * The joints that reach the pose, the solution nearest qNear; null where there is none.
     */
    public JointPositionVector getInverseKinematics(Pose6d pose, JointPositionVector qNear) {
        return inverseKinematicProviderExt.getInverseKinematics(pose, qNear);
    }

    /**
     * Follows the tool along the straight line from its pose at the current joints to the target
     * pose (position linear, rotation along the shortest arc), solving the joints near the previous
     * ones at each step. False when a step cannot be reached or a joint would jump; true when the
     * move ends at qTarget.
     */
    public boolean canBeReachedByMoveL(Pose6d target, JointPositionVector currentPosition, JointPositionVector qTarget) {
        if (target == null || currentPosition == null || qTarget == null) {
            return false;
        }
        final Pose6d start = getTCPPose(currentPosition);
        if (start == null) {
            return false;
        }

        final Quat4d startRotation = toQuaternion(start.getRX(), start.getRY(), start.getRZ());
        final Quat4d targetRotation = toQuaternion(target.getRX(), target.getRY(), target.getRZ());

        JointPositionVector previous = currentPosition;
        for (int step = 1; step <= MOVE_L_STEPS; step++) {
            final double alpha = (double) step / MOVE_L_STEPS;
            final Quat4d rotation = new Quat4d();
            rotation.interpolate(startRotation, targetRotation, alpha);
            final Vector3d rotationVector = toRotationVector(rotation);
            final Pose6d pose = new Pose6d(
                    interpolate(start.getX(), target.getX(), alpha),
                    interpolate(start.getY(), target.getY(), alpha),
                    interpolate(start.getZ(), target.getZ(), alpha),
                    rotationVector.x, rotationVector.y, rotationVector.z);

            final JointPositionVector solution = getInverseKinematics(pose, previous);
            if (solution == null || isJump(previous, solution)) {
                return false;
            }
            previous = solution;
        }
        return previous.epsilonEquals(qTarget, TARGET_EPSILON);
    }

    private static double interpolate(double from, double to, double alpha) {
        return from + (to - from) * alpha;
    }

    private static boolean isJump(JointPositionVector from, JointPositionVector to) {
        for (int joint = 0; joint < NUMBER_OF_JOINTS; joint++) {
            if (Math.abs(to.getJoint(joint) - from.getJoint(joint)) > MAX_JOINT_STEP) {
                return true;
            }
        }
        return false;
    }

    private static Quat4d toQuaternion(double rx, double ry, double rz) {
        final double angle = Math.sqrt(rx * rx + ry * ry + rz * rz);
        final Quat4d quaternion = new Quat4d();
        if (angle < 1e-12) {
            quaternion.set(new AxisAngle4d(0.0, 0.0, 1.0, 0.0));
        } else {
            quaternion.set(new AxisAngle4d(rx / angle, ry / angle, rz / angle, angle));
        }
        return quaternion;
    }

    private static Vector3d toRotationVector(Quat4d quaternion) {
        final AxisAngle4d axisAngle = new AxisAngle4d();
        axisAngle.set(quaternion);
        final Vector3d rotationVector = new Vector3d(axisAngle.x, axisAngle.y, axisAngle.z);
        final double length = rotationVector.length();
        if (length < 1e-12) {
            return new Vector3d();
        }
        double angle = axisAngle.angle;
        if (angle > Math.PI) {
            // the same rotation the short way round
            angle -= 2.0 * Math.PI;
        }
        rotationVector.scale(angle / length);
        return rotationVector;
    }
}
