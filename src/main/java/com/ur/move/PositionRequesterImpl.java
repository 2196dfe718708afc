package com.ur.move;

import com.ur.monitor.requirements.RunningRobotRequirement;
import com.ur.polyscope.move.legacy.MoveCallback;
import com.ur.polyscope.move.legacy.PositionRequester;
import com.ur.swing.FlipManager;

import javax.inject.Inject;

/**
 * See {@link com.ur.polyscope.move.legacy.PositionRequester}: opens the Move tab so the user can
 * move the robot to a position; OK there reports the robot's tool pose, joints and TCP offset to
 * the callback, Cancel reports the cancel.
 */
public class PositionRequesterImpl implements PositionRequester
    {
    private final RunningRobotRequirement runningRobotRequirement;

    @Inject
    public PositionRequesterImpl(RunningRobotRequirement runningRobotRequirement)
        {
        this.runningRobotRequirement = runningRobotRequirement;
        }

    public void requestPosition(FlipManager flipManager, MoveCallback moveCallback)
        {
        if (runningRobotRequirement.checkAndNotify())
            {
            flipManager.stackCurrentCardAndSwitchTo(MoveTab.class, moveCallback);
            }
        }
    }
