package standin;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.move.freedrive.FreeDriveButtonAction;
import com.ur.move.freedrive.FreedriveModeAvailability;
import com.ur.move.speedslider.SpeedSliderMode;
import com.ur.polyscope.security.PrivilegeStrategy;
import com.ur.polyscope.security.Privileges;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.ur.move.freedrive.FreedriveModeAvailability.ENABLED;
import static com.ur.move.freedrive.FreedriveModeAvailability.ONLY_IN_REDUCED_MODE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Checks the freedrivemode dashboard command against the privilege level stored at
 * FreedriveModeAvailability.POINT. Each line is answered through Host.answerDashboardCommand over
 * the dashboard actions the injector provides. All tests share one host, so a test first sets the
 * level it relies on rather than assuming a starting one.
 */
class FreedriveModeCommandTest {
    private static final TestHost HOST = new TestHost();
    private static final String FAILED = "Failed to configure freedrive button.";
    /**
     * Collected once; answer passes each line to these actions.
     */
    private static final Set<DashBoardAction> ACTIONS = Host.dashboardActions(HOST.injector);

    private static String answer(String line) {
        return Host.answerDashboardCommand(ACTIONS, line);
    }

    private static FreedriveModeAvailability level() {
        return HOST.injector.getInstance(Privileges.class).getPrivilege(FreedriveModeAvailability.POINT).getLevel();
    }

    @Test
    void restrictedThenEnabledSetsAndLiftsTheFreedriveRestriction() {
        assertEquals("Freedrive button is now only available in reduced mode.", answer("freedrivemode restricted"));
        assertEquals(ONLY_IN_REDUCED_MODE, level());
        assertEquals("Freedrive button is now enabled in both reduced and normal mode.", answer("freedrivemode enabled"));
        assertEquals(ENABLED, level());
    }

    @Test
    void thePrivilegeStrategiesDeclareBothPointsAndThePointKeepsTheCommandsLevel() {
        Set<Object> points = HOST.injector.getInstance(Key.get(new TypeLiteral<Set<PrivilegeStrategy>>() { }))
                .stream().map(PrivilegeStrategy::getRestrictedPoint).collect(Collectors.toSet());
        // Exactly these two points are declared by the privilege strategies.
        assertEquals(Set.of(FreedriveModeAvailability.POINT, SpeedSliderMode.POINT), points);
        answer("freedrivemode restricted");
        assertEquals(ONLY_IN_REDUCED_MODE, level());
        // Restricting freedrive leaves the speed slider point at ENABLED.
        assertEquals(SpeedSliderMode.ENABLED,
                HOST.injector.getInstance(Privileges.class).getPrivilege(SpeedSliderMode.POINT).getLevel());
    }

    @Test
    void anUnknownArgumentFailsAndLeavesTheLevelWhileTheArgumentsCaseDoesNotMatter() {
        answer("freedrivemode Restricted");
        // Restricted with a capital letter is still accepted.
        assertEquals(ONLY_IN_REDUCED_MODE, level());
        // An unknown word answers FAILED and keeps the level set just before,
        // ONLY_IN_REDUCED_MODE.
        assertEquals(FAILED, answer("freedrivemode off"));
        assertEquals(ONLY_IN_REDUCED_MODE, level());
        answer("freedrivemode ENABLED");
        // A prefix such as restrict is not accepted either, and the level stays ENABLED.
        assertEquals(FAILED, answer("freedrivemode restrict"));
        assertEquals(ENABLED, level());
    }

    @Test
    void linesOfAnotherFormAreNotTheActionsToHandle() {
        DashBoardAction action = HOST.injector.getInstance(FreeDriveButtonAction.class);
        // A missing argument, an extra word and a different command are each refused.
        assertFalse(action.canHandleMessage("freedrivemode"));
        assertFalse(action.canHandleMessage("freedrivemode enabled now"));
        assertFalse(action.canHandleMessage("speedslider enabled"));
    }

    @Test
    void enabledLiftsOnlyTheCommandsOwnRestriction() {
        Object other = new Object();
        // Restrictions are held per owner object, and this one belongs to an owner other than the
        // command.
        HOST.injector.getInstance(Privileges.class).getPrivilege(FreedriveModeAvailability.POINT)
                .addMaximumRestriction(other, ONLY_IN_REDUCED_MODE);
        answer("freedrivemode restricted");
        answer("freedrivemode enabled");
        // Enabled removed only the command's own restriction, so the other owner's keeps the level
        // reduced until it is removed too.
        assertEquals(ONLY_IN_REDUCED_MODE, level());
        HOST.injector.getInstance(Privileges.class).getPrivilege(FreedriveModeAvailability.POINT).removeRestrictions(other);
        assertEquals(ENABLED, level());
    }
}
