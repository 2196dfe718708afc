// Stand-in for the host's Arm: what the controller last published about the arm (joints, tool pose, real or simulated).
package com.ur.monitor.model;

import java.util.ArrayList;
import java.util.List;

public class Arm {
    private final JointPositionVector actualJointsPosition;
    private final JointPositionVector targetJointsPosition;
    private final Tool tool;
    private final boolean realRobot;

    /** Copies the vectors and the tool pose (tool flange or TCP pose in base coordinates). */
    public Arm(final JointPositionVector actualJointsPosition, final JointPositionVector targetJointsPosition,
            final Pose6d toolPose, final boolean realRobot) {
        this.actualJointsPosition = new JointPositionVector();
        this.actualJointsPosition.set(actualJointsPosition);
        this.targetJointsPosition = new JointPositionVector();
        this.targetJointsPosition.set(targetJointsPosition);
        this.tool = new Tool(new CartesianInfo(new Pose6d(toolPose)));
        this.realRobot = realRobot;
    }

    public JointPositionVector getActualJointsPosition() {
        return actualJointsPosition;
    }

    public Tool getTool() {
        return tool;
    }

    public boolean isRealRobot() {
        return realRobot;
    }

    /** The six joints with their target positions, base first. */
    public List<Joint> getJoints() {
        final List<Joint> joints = new ArrayList<>();
        for (final JointType jointType : JointType.values()) {
            joints.add(new Joint(jointType, targetJointsPosition.getJoint(jointType)));
        }
        return joints;
    }

    /** The tool part of the arm data. */
    public static final class Tool {
        private final CartesianInfo cartesianInfo;

        Tool(final CartesianInfo cartesianInfo) {
            this.cartesianInfo = cartesianInfo;
        }

        public CartesianInfo getCartesianInfo() {
            return cartesianInfo;
        }
    }

    /** The cartesian part of the tool data: the tool pose in base coordinates. */
    public static final class CartesianInfo {
        private final Pose6d tool;

        CartesianInfo(final Pose6d tool) {
            this.tool = tool;
        }

        public Pose6d getTool() {
            return tool;
        }
    }
}
