/*
 * Moves the robot to a joint target through the Auto Move tab for a caller that starts the
 * program, then presses the done panel's Play or Step button. The test checks which action the
 * program control recorded and that the caller's card comes back. moveThenDonePanelButton hands
 * the caller's moveTo result to the tab and holds Auto until the named button appears. Play is
 * pressed twice: first while the robot is idle, when the running requirement refuses it, and then
 * while it is running.
 */
package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.automove.AutoMoveAndPlay;
import com.ur.move.automove.AutoMoveAndStep;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.NeedToAutoMoveRobot;
import com.ur.polyscope.viewfacade.program.ProgramUiControl;
import com.ur.swing.CardPanel;
import com.ur.view.constants.dev.RobotMode;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A caller moves the robot to where its program starts, then plays or steps it from the Auto Move tab. */
class AutoMoveAndPlayOrStepTest {
    /**
     * One shared host and helper for the class; cards and robot state carry over between calls.
     */
    private static final AutoMoveUse USE = new AutoMoveUse();

    @Test
    void afterTheMovePlayRunsTheProgramWhenTheRobotRunsAndStepStepsIt() {
        USE.host.showMoveTab();
        ProgramUiControl program = USE.host.injector.getInstance(ProgramUiControl.class);
        CardPanel caller = USE.card();
        JButton play = moveThenDonePanelButton(USE.host.injector.getInstance(AutoMoveAndPlay.class), 0.3, "Play");
        assertTrue(play.getText().contains("Play from:<br>Robot Program"));
        // Idle mode is waited for before the click, so the first Play press meets a robot that is
        // not running.
        USE.host.controller.setRobotMode(RobotMode.IDLE);
        TestHost.waitFor(() -> RobotState.getLatestRobotState().robotMode == RobotMode.IDLE);
        // Refused press: the requirement message is printed, the last action is stop and the Auto
        // Move tab stays shown, even though mode is switched to running just after.
        USE.click("Play from");
        USE.host.controller.setRobotMode(RobotMode.RUNNING);
        assertTrue(AutoMoveUse.printed().contains("Requirement: RunningRobotRequirement not fulfilled"));
        assertEquals("stop", program.getLastAction());
        assertTrue(USE.card() instanceof AutoMoveTab);
        // Running is confirmed before the second press, so Play now passes and returns to the
        // caller.
        TestHost.waitFor(() -> RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING);
        USE.click("Play from");
        TestHost.waitFor(() -> USE.card() == caller);
        assertEquals("play", program.getLastAction());

        // Base -0.3 differs from the 0.3 the first move reached, so the second move has distance
        // to cover.
        moveThenDonePanelButton(USE.host.injector.getInstance(AutoMoveAndStep.class), -0.3, "Step");
        USE.click("Step");
        TestHost.waitFor(() -> USE.card() == caller);
        assertEquals("step", program.getLastAction());
    }

    /** Hands the caller's moveTo result to the Auto Move tab, holds Auto until the done panel shows its button. */
    private static JButton moveThenDonePanelButton(NeedToAutoMoveRobot caller, double base, String button) {
        // Only scripts sent after this count are searched, so the earlier move's movej cannot
        // match.
        int from = USE.scriptCount();
        USE.host.show(AutoMoveTab.class, caller.moveTo(
                new JointPositionVector(new double[] {base, -1.5708, 1.5708, -1.5708, -1.5708, 0}), "Waypoint_1"));
        JButton auto = USE.button(AutoMoveTab.AUTO_MOVE_BUTTON);
        // Auto is held only until the button shows, then released, as a user holding the button
        // until arrival would.
        AutoMoveUse.hold(auto, true);
        TestHost.waitFor(() -> USE.button(button) != null);
        AutoMoveUse.hold(auto, false);
        // The base value is matched as Java prints the double, e.g. 0.3 gives "movej([0.3,
        // -1.5708", and ", a =" shows an acceleration was given.
        assertTrue(USE.scriptsSince(from).stream().anyMatch(s -> s.contains("movej([" + base + ", -1.5708")
                && s.contains(", a =")));
        return USE.button(button);
    }
}
