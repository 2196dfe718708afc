/*
 * Holds a move target, which can be a joint configuration, a tool pose or both, together with the
 * callback and an optional speed. Every field is set once in the constructor and returned
 * unchanged by the getters.
 */
package com.ur.move;

import com.ur.polyscope.move.AutoMoveCallback;
import com.ur.polyscope.move.MoveRequest;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.polyscope.valueobjects.value.JointConfiguration;
import com.ur.polyscope.valueobjects.value.ToolPosition;

import java.util.Optional;

/**
 * See {@link com.ur.polyscope.move.MoveRequestFactory}
 */
public class MoveRequestImpl implements MoveRequest
    {
    private final JointConfiguration targetJointConfiguration;
    private final ToolPosition targetPose;
    private final AutoMoveCallback callBack;
    private final Speed speed;

    public MoveRequestImpl(JointConfiguration targetJointConfiguration, ToolPosition targetPose, AutoMoveCallback callBack)
        {
        // Without a speed argument the speed stays null, which getSpeed reports as empty.
        this(targetJointConfiguration, targetPose, callBack, null);
        }

    public MoveRequestImpl(JointConfiguration targetJointConfiguration, ToolPosition targetPose, AutoMoveCallback callBack, Speed speed)
        {
        // Nothing is checked for null here, so either target may be null and is returned as given.
        this.targetJointConfiguration = targetJointConfiguration;
        this.targetPose = targetPose;
        this.callBack = callBack;
        this.speed = speed;
        }

    @Override
    public JointConfiguration getTargetJointConfiguration()
        {
        return targetJointConfiguration;
        }

    @Override
    public ToolPosition getTargetPose()
        {
        return targetPose;
        }

    @Override
    public AutoMoveCallback getCallback()
        {
        return callBack;
        }

    @Override
    public Optional<Speed> getSpeed() {
        // A null speed becomes Optional.empty, so callers test for presence rather than for null.
        return Optional.ofNullable(speed);
    }
    }
