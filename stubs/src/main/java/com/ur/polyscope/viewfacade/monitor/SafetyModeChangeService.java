// Stand-in for the host's SafetyModeChangeService: its listener type is how safety mode changes reach the plug-in (through EventNotificationService).
package com.ur.polyscope.viewfacade.monitor;

import com.ur.view.constants.dev.SafetyMode;

public class SafetyModeChangeService {

    public interface SafetyModeListener {
        void safetyModeChanged(SafetyMode oldValue, SafetyMode newValue);
    }
}
