// Stand-in for the host's ControlMode: whether the arm follows positions (POSITION) or is hand-guided (TEACH, freedrive).
package com.ur.view.constants.runtime;

public enum ControlMode {
    POSITION,
    TEACH
}
