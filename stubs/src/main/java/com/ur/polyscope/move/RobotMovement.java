// Stand-in for the host's RobotMovement: carries out a move request; the plug-in supplies the implementation.
package com.ur.polyscope.move;

public interface RobotMovement {
    void moveTo(MoveRequest moveRequest);
}
