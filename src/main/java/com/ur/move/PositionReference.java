/*
 * Describes an entity that stores a robot position both as a joint vector and as a tool position
 * with axis-angle orientation. It can be set from raw values, from a robot state or from a pose
 * request.
 */
package com.ur.move;

import com.ur.lang.naming.NamedEntity;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.poseeditor.PoseRequest;
import com.ur.polyscope.program.nodes.move.Positional;

import javax.vecmath.Point3d;

public interface PositionReference extends Positional, NamedEntity {
    JointPositionVector getJointPositionVector();
    Point3d getToolPosition();
    Point3d getToolAxisAngle();


    Position getPositionReference();
    void setPositionReference(Position positionReference);
    /**
     * Sets the joint vector, the tool position and the tool axis-angle together in one call.
     */
    void setPosition(JointPositionVector jointPositionVector, Point3d tcpPose, Point3d tcpAxisAngle);
    void setPositionFrom(RobotState robotState);
    void setPositionFrom(PoseRequest poseRequest);
    public Pose6d getPose6d();

}
