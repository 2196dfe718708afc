/*
 * Sends a move request to the auto move screen. Both overloads first ask RunningRobotRequirement,
 * and only when it returns true do they push the current card and switch to AutoMoveTab with the
 * pose or joint vector as the target.
 */
package com.ur.move;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.requirements.RunningRobotRequirement;
import com.ur.move.automove.AutoMoveTab;
import com.ur.polyscope.move.legacy.MoveRequester;
import com.ur.swing.FlipManager;

import javax.inject.Inject;

/**
 * See {@link com.ur.polyscope.move.legacy.MoveRequester}
 */
public class MoveRequesterImpl implements MoveRequester
    {
    private final RunningRobotRequirement runningRobotRequirement;

    @Inject
    public MoveRequesterImpl(RunningRobotRequirement runningRobotRequirement)
        {
        this.runningRobotRequirement = runningRobotRequirement;
        }

    public void moveTo(FlipManager flipManager, Pose6d pose6d)
        {
        // When the check returns false, no card switch happens here.
        if (runningRobotRequirement.checkAndNotify())
            {
            flipManager.stackCurrentCardAndSwitchTo(AutoMoveTab.class, pose6d);
            }
        }

    public void moveTo(FlipManager flipManager, JointPositionVector jpv)
        {
        if (runningRobotRequirement.checkAndNotify())
            {
            // Runs the same check as the pose overload; only the target type differs.
            flipManager.stackCurrentCardAndSwitchTo(AutoMoveTab.class, jpv);
            }
        }
    }
