// Stand-in for the host's JointType: the six joints of the arm, base to last wrist, with their index.
package com.ur.monitor.model;

public enum JointType {
    BASE,
    SHOULDER,
    ELBOW,
    WRIST1,
    WRIST2,
    WRIST3;

    public int getJointNumber() {
        return ordinal();
    }
}
