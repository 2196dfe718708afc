// Stand-in for the installation's safe home position: the joint position the Move tab's Home button moves to (null while none is set).
package com.ur.polyscope.installation;

import com.ur.monitor.model.JointPositionVector;

import javax.inject.Singleton;

@Singleton
public class SafeHomePosition {
    private volatile JointPositionVector jointPositionVector;

    public JointPositionVector getJointPositionVector() {
        return jointPositionVector;
    }

    public void setJointPositionVector(final JointPositionVector jointPositionVector) {
        this.jointPositionVector = jointPositionVector;
    }
}
