// Stand-in for the host's InverseKinematicProviderExt: joint angles that put the TCP at a pose (null when unreachable); the host's simulated controller implements it.
package com.ur.polyscope.viewfacade.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;

import javax.vecmath.Point3d;

public interface InverseKinematicProviderExt {

    /** Joints for the TCP pose (base coordinates, active TCP), the solution nearest qNear; null when none. */
    JointPositionVector getInverseKinematics(Pose6d tcpPose, JointPositionVector qNear);

    /**
     * Joints for the TCP pose when the TCP sits at tcpOffset from the tool flange, nearest qNear;
     * reducedMode selects the reduced-mode joint limits. Null when none.
     */
    JointPositionVector getInverseKinematics(Pose6d tcpPose, JointPositionVector qNear, Pose6d tcpOffset,
            boolean reducedMode);

    /**
     * Joints for the TCP pose given as position and rotation vector, for a straight tool move that
     * starts at qStart; null when none.
     */
    JointPositionVector getInverseKinematicsMoveL(Point3d position, Point3d rotationVector, JointPositionVector qStart);
}
