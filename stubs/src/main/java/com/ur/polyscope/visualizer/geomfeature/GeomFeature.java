// Stand-in for the host's GeomFeature: a named frame with a pose in base coordinates (none while undefined); converts poses between the frame and base.
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;

import javax.media.j3d.Transform3D;

public class GeomFeature {

    private static final Pose6d IDENTITY = new Pose6d(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);

    private final String name;
    private volatile Pose6d spatialPose;

    protected GeomFeature(String name, Pose6d spatialPose) {
        this.name = name;
        setSpatialPose(spatialPose);
    }

    public String getName() {
        return name;
    }

    public boolean isDefined() {
        return spatialPose != null;
    }

    public boolean isUndefined() {
        return !isDefined();
    }

    /** The feature's pose in base coordinates {x, y, z, rx, ry, rz}, or null while the feature is undefined. */
    public ToolPosition getSpatialPose() {
        final Pose6d pose = spatialPose;
        return pose == null ? null
                : new ToolPosition(new double[]{pose.getX(), pose.getY(), pose.getZ(), pose.getRX(), pose.getRY(), pose.getRZ()});
    }

    /** Sets the feature's pose in base coordinates (null makes it undefined). */
    public void setSpatialPose(Pose6d spatialPose) {
        this.spatialPose = spatialPose == null ? null : new Pose6d(spatialPose);
    }

    /** The feature's pose as a transform; an undefined feature is the base frame. */
    public Transform3D getTransform() {
        return Pose6dTransformUtils.getTransform3D(frame());
    }

    public Pose6d calculateToolPoseInFeatureCoordinates(Pose6d toolPoseInBase) {
        return FrameMath.relativeTo(frame(), toolPoseInBase);
    }

    public Pose6d transformPoseInFeatureFrameToPoseInBaseFrame(Pose6d poseInFeature) {
        return FrameMath.compose(frame(), poseInFeature);
    }

    private Pose6d frame() {
        final Pose6d pose = spatialPose;
        return pose == null ? IDENTITY : pose;
    }

    @Override
    public String toString() {
        return name;
    }
}
