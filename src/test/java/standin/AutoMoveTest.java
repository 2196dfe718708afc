/*
 * Drives the Auto Move tab with joint targets, tool pose requests and MoveRequestImpl requests.
 * Each test opens the tab with one argument, presses or holds its buttons, and waits for the
 * scripts sent, the tool pose reached, the card shown or the callback outcome. Before each test
 * the Move tab is shown and the robot is set to base angle 0, so TARGET, with base 0.3, is always
 * some distance away. The callback records each outcome in calls, which the tests poll.
 */
package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.MoveRequestImpl;
import com.ur.move.MoveTab;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.AutoMoveTabSubPanel;
import com.ur.move.poseeditor.PoseRequest;
import com.ur.polyscope.move.AutoMoveCallback;
import com.ur.polyscope.move.MoveRequestErrorType;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionConfiguration;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.polyscope.valueobjects.value.JointConfiguration;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.swing.CardPanel;
import com.ur.view.constants.dev.OperationalMode;
import com.ur.view.constants.dev.SafetyMode;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** The Auto Move tab's move: preview, holding Auto, arrival, Continue, Cancel, Manual and the 3PE button. */
class AutoMoveTest {
    private static final AutoMoveUse USE = new AutoMoveUse();
    /**
     * Same as the start joints except base 0.3.
     */
    private static final double[] TARGET = {0.3, -1.5708, 1.5708, -1.5708, -1.5708, 0};
    /**
     * waitFor polls this list while the callback adds to it, so a concurrent list is used.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final AutoMoveCallback callback = new AutoMoveCallback() {
        @Override
        public void onComplete() {
            calls.add("complete");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onError(MoveRequestErrorType errorType) {
            calls.add("error");
        }
    };

    @BeforeEach
    void onTheMoveTab() {
        USE.host.showMoveTab();
        USE.setJoints(0, -1.5708, 1.5708, -1.5708, -1.5708, 0);
    }

    @Test
    void holdingAutoMovesToTheRequestedPoseAtItsSpeedAndContinueCompletesTheRequest() {
        Pose6d tool = RobotState.getLatestRobotState().tool;
        // Current tool pose moved 0.1 down in z with the rotation unchanged.
        ToolPosition lower = new ToolPosition(new double[] {tool.getX(), tool.getY(), tool.getZ() - 0.1,
            tool.getRX(), tool.getRY(), tool.getRZ()});
        CardPanel opener = USE.card();
        int from = USE.scriptCount();
        // No joints, only a tool position, at 0.05 in SI units; that speed is expected as v=0.05
        // in the scripts.
        USE.host.show(AutoMoveTab.class, new MoveRequestImpl(null, lower, callback, Speed.from(0.05, Speed.Unit.SI)));
        // Before Auto is held the tab previews: it switches to simulation and sends a looping
        // movel at the request's speed.
        USE.waitForScript(from, "set sim\n"::equals);
        USE.waitForScript(from, s -> s.contains("while True:") && s.contains("movel(p[") && s.contains("v=0.05"));

        JButton auto = USE.button(AutoMoveTab.AUTO_MOVE_BUTTON);
        from = USE.scriptCount();
        AutoMoveUse.hold(auto, true);
        // Holding Auto switches to the real robot and sends one movel without a loop, with a=0.1
        // and v=0.05.
        USE.waitForScript(from, "set real\n"::equals);
        USE.waitForScript(from, s -> !s.contains("while") && s.contains("movel(p[") && s.contains("a=0.1, v=0.05)"));
        AutoMoveUse.hold(auto, false);
        // Releasing Auto before arrival stops the linear move.
        USE.waitForScript(from, s -> s.contains("stopl("));

        // Held again until arrival, when the done panel's Continue button appears.
        AutoMoveUse.hold(auto, true);
        TestHost.waitFor(() -> USE.button("Continue") != null);
        AutoMoveUse.hold(auto, false);
        // Arrival is checked to within 5 mm of the lowered z.
        assertEquals(tool.getZ() - 0.1, RobotState.getLatestRobotState().tool.getZ(), 0.005);
        USE.click("Continue");
        // Continue returns to the card that opened the tab and reports onComplete.
        TestHost.waitFor(() -> USE.card() == opener && calls.contains("complete"));
    }

    @Test
    void aPoseRequestWithoutJointsArrivesWhateverTheEarlierTarget() {
        // An earlier joint target is set and then left through Manual, so the following pose
        // request starts with a stale target in the tab.
        USE.host.show(AutoMoveTab.class, new JointPositionVector(TARGET));
        USE.click(AutoMoveTab.MANUAL_MOVE_BUTTON);
        TestHost.waitFor(() -> USE.card() instanceof MoveTab);
        Pose6d tool = RobotState.getLatestRobotState().tool;
        // Null joints and null feature: the tab has only the lowered tool pose to go to.
        USE.host.show(AutoMoveTab.class, new PoseRequest(new Pose6d(tool.getX(), tool.getY(), tool.getZ() - 0.1,
                tool.getRX(), tool.getRY(), tool.getRZ()), null, null));
        JButton auto = USE.button(AutoMoveTab.AUTO_MOVE_BUTTON);
        AutoMoveUse.hold(auto, true);
        TestHost.waitFor(() -> USE.button("Continue") != null);
        AutoMoveUse.hold(auto, false);
        assertEquals(tool.getZ() - 0.1, RobotState.getLatestRobotState().tool.getZ(), 0.005);
        USE.click("Continue");
        TestHost.waitFor(() -> USE.card() instanceof MoveTab);
    }

    @Test
    void cancelReturnsRestoresTheEarlierTargetAndCancelsTheRequest() throws Exception {
        USE.host.show(AutoMoveTab.class, new JointPositionVector(TARGET));
        USE.click(AutoMoveTab.MANUAL_MOVE_BUTTON);
        TestHost.waitFor(() -> USE.card() instanceof MoveTab);
        // A joint-only request differing from the start joints in wrist 3 (0.5).
        USE.host.show(AutoMoveTab.class, new MoveRequestImpl(new JointConfiguration(new double[] {0, -1.5708, 1.5708,
            -1.5708, -1.5708, 0.5}), null, callback));
        USE.click(AutoMoveTab.EXIT_BUTTON);
        // Exit returns to the Move tab and reports onCancel.
        TestHost.waitFor(() -> USE.card() instanceof MoveTab && calls.contains("cancel"));
        Object tab = USE.host.injector.getInstance(AutoMoveTabSubPanel.class);
        // The sub-panel's targetJointPosition is read through reflection to check that the earlier
        // TARGET is back.
        Field target = tab.getClass().getDeclaredField("targetJointPosition");
        target.setAccessible(true);
        assertEquals(new JointPositionVector(TARGET), target.get(tab));
    }

    @Test
    void manualOpensTheMoveTabForAManualMoveWithHomeAndAlignOff() {
        USE.host.show(AutoMoveTab.class, new JointPositionVector(TARGET));
        USE.click(AutoMoveTab.MANUAL_MOVE_BUTTON);
        TestHost.waitFor(() -> USE.card() instanceof MoveTab);
        // After Manual, the Move tab's home and align buttons are disabled.
        assertFalse(USE.button("MoveTab.homeButton").isEnabled());
        assertFalse(USE.button("MoveTab.alignButton").isEnabled());
    }

    @Test
    void withAThreePositionDeviceInManualModeTheSingleClickButtonStartsAndStopsTheMove() {
        ThreePositionConfiguration device = USE.host.injector.getInstance(ThreePositionConfiguration.class);
        UserAccessControl access = USE.host.injector.getInstance(UserAccessControl.class);
        // A configured three-position device in manual operational mode; the finally block puts
        // back both settings and the device trigger for the other tests.
        device.setConfigured(true);
        access.setCurrentOperationalMode(OperationalMode.MANUAL);
        try {
            USE.host.show(AutoMoveTab.class, new JointPositionVector(TARGET));
            JButton single = USE.button(AutoMoveTab.MOVE_ROBOT_TO_BUTTON);
            // Both move buttons stay disabled until the device is triggered.
            TestHost.waitFor(() -> !single.isEnabled() && !USE.button(AutoMoveTab.AUTO_MOVE_BUTTON).isEnabled());
            USE.host.controller.setThreePositionDeviceTriggered(true);
            TestHost.waitFor(single::isEnabled);
            int from = USE.scriptCount();
            // First press of the single-click button sends the movej to TARGET, whose last joint
            // prints as 0.0.
            TestHost.press(single);
            USE.waitForScript(from, s -> s.contains("movej([0.3, -1.5708, 1.5708, -1.5708, -1.5708, 0.0], a ="));
            // Real mode is awaited so the second press meets a running move.
            TestHost.waitFor(() -> RobotState.getLatestRobotState().real);
            from = USE.scriptCount();
            // Second press stops the joint move.
            TestHost.press(single);
            USE.waitForScript(from, s -> s.contains("stopj("));
        } finally {
            device.setConfigured(false);
            access.setCurrentOperationalMode(OperationalMode.AUTOMATIC);
            USE.host.controller.setThreePositionDeviceTriggered(false);
        }
    }

    @Test
    void aProtectiveStopLocksTheMoveButtonsUntilItIsOver() {
        USE.host.show(AutoMoveTab.class, new JointPositionVector(TARGET));
        JButton auto = USE.button(AutoMoveTab.AUTO_MOVE_BUTTON);
        JButton manual = USE.button(AutoMoveTab.MANUAL_MOVE_BUTTON);
        // A protective stop disables Auto and Manual; a normal safety mode enables both again.
        USE.host.controller.setSafetyMode(SafetyMode.PROTECTIVE_STOP);
        TestHost.waitFor(() -> !auto.isEnabled() && !manual.isEnabled());
        USE.host.controller.setSafetyMode(SafetyMode.NORMAL);
        TestHost.waitFor(() -> auto.isEnabled() && manual.isEnabled());
    }
}
