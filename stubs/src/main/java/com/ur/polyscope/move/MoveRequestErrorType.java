// Stand-in for the host's MoveRequestErrorType: why a move request could not be carried out.
package com.ur.polyscope.move;

public enum MoveRequestErrorType {
    UNREACHABLE_POSE,
    INVALID_JOINT_POSITIONS
}
