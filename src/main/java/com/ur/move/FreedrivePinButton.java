/*
 * Supplies one shared toggle button for the freedrive extension point, and every mouse click on it
 * runs the freedrive robot requirement check.
 */
package com.ur.move;

import com.ur.move.freedrive.FreeDriveRobotRequirement;
import com.ur.swing.extensible.AddToViewExtension;
import com.ur.swing.extensible.ExtensionPoint;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

@Singleton
@ExtensionPoint("freedriveBehaviour")
public class FreedrivePinButton extends JToggleButton implements AddToViewExtension {

    @Inject
    public FreedrivePinButton(final FreeDriveRobotRequirement freeDriveRobotRequirement) {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                freeDriveRobotRequirement.checkAndNotify();
            }
        });
    }

    @Override
    public JComponent create() {
        // Returns this same instance, so every create call yields the one singleton button.
        return this;
    }
}
