/*
 * Wraps move targets in MoveRequestImpl objects. Each overload passes null for the target it does
 * not take, and only the overload with a speed sets one, so requests from the others report no
 * speed.
 */
package com.ur.move;

import com.ur.polyscope.move.AutoMoveCallback;
import com.ur.polyscope.move.MoveRequest;
import com.ur.polyscope.move.MoveRequestFactory;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.polyscope.valueobjects.value.JointConfiguration;
import com.ur.polyscope.valueobjects.value.ToolPosition;

/**
 * See {@link com.ur.polyscope.move.MoveRequestFactory}
 */
public class MoveRequestFactoryImpl implements MoveRequestFactory
    {
    @Override
    public MoveRequest createMoveRequest(JointConfiguration targetJointConfiguration, AutoMoveCallback callback)
        {
        // Only a joint target is given; the tool pose is null.
        return new MoveRequestImpl(targetJointConfiguration, null, callback);
        }

    @Override
    public MoveRequest createMoveRequest(ToolPosition targetPose, AutoMoveCallback callback)
        {
        return new MoveRequestImpl(null, targetPose, callback);
        }

    /**
     * Both targets are stored in the one request.
     */
    public MoveRequest createMoveRequest(ToolPosition targetPose, JointConfiguration targetJointConfiguration, AutoMoveCallback callback) {
        return new MoveRequestImpl(targetJointConfiguration, targetPose, callback);
    }

    public MoveRequest createMoveRequest(ToolPosition targetPose, AutoMoveCallback callback, Speed speed)
    {
        return new MoveRequestImpl(null, targetPose, callback, speed);
    }
    }
