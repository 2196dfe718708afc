// Stand-in for the host's UserAccessControl: holds the current operational mode (a setting the host sets; AUTOMATIC by default).
package com.ur.polyscope.security;

import com.ur.view.constants.dev.OperationalMode;

import javax.inject.Singleton;

@Singleton
public class UserAccessControl {
    private volatile OperationalMode currentOperationalMode = OperationalMode.AUTOMATIC;

    public OperationalMode getCurrentOperationalMode() {
        return currentOperationalMode;
    }

    public void setCurrentOperationalMode(final OperationalMode currentOperationalMode) {
        this.currentOperationalMode = currentOperationalMode;
    }
}
