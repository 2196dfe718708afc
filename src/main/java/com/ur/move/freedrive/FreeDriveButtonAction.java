/*
 * Handles the dashboard command that sets where the freedrive button may be used. It matches
 * "freedrivemode" with one argument, maps the argument case-insensitively to a Setting, and then
 * either lifts this action's restrictions on the freedrive privilege or caps it at reduced mode
 * only. Each path returns a reply text for the dashboard client.
 */
package com.ur.move.freedrive;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.ScriptActionDefinitionParser;
import com.ur.polyscope.security.Privileges;
import com.ur.security.Privilege;

import javax.inject.Inject;

public class FreeDriveButtonAction implements DashBoardAction {
    private final Privilege<FreedriveModeAvailability> privilege;
    private static final ScriptActionDefinitionParser FREE_DRIVE_MODE = new ScriptActionDefinitionParser("freedrivemode <arg>");

    public enum Setting {
        ENABLED, RESTRICTED;

        public String getSetting() {
            // Gives the lower-case form of the setting name, the same word the command argument
            // accepts.
            return name().toLowerCase();
        }
    }

    @Inject
    public FreeDriveButtonAction(Privileges privileges) {
        // Looks up the privilege whose restrictions this action adds and removes.
        privilege = privileges.getPrivilege(FreedriveModeAvailability.POINT);
    }

    @Override
    public boolean canHandleMessage(String input) {
        return FREE_DRIVE_MODE.isMatch(input);
    }

    @Override
    public String execute(String input) {
        String setting = FREE_DRIVE_MODE.getArgument(0, input);
        try {
            // Upper-casing the argument makes matching case-insensitive, so "Enabled" and
            // "ENABLED" both select ENABLED. An unknown word makes valueOf throw
            // IllegalArgumentException, which is swallowed so the failure reply below is returned.
            switch (Setting.valueOf(setting.toUpperCase())) {
            case ENABLED:
                return setEnabled();
            case RESTRICTED:
                return setRestricted();
            }
        } catch (IllegalArgumentException ex) {
            // ignore
        }
        return "Failed to configure freedrive button.";
    }

    protected String setRestricted() {
        // Registers the cap under this object, so setEnabled can remove exactly the restriction
        // this action added.
        privilege.addMaximumRestriction(this, FreedriveModeAvailability.ONLY_IN_REDUCED_MODE);
        return "Freedrive button is now only available in reduced mode.";
    }

    protected String setEnabled() {
        // Removes only restrictions registered under this object.
        privilege.removeRestrictions(this);
        return "Freedrive button is now enabled in both reduced and normal mode.";
    }

}
