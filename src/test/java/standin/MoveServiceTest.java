/*
 * Requests moves through RobotMovement.moveTo and MoveRequester on a shared host. Before each test
 * the controller is reset to running, real and at START, with an empty Caller card shown. Each
 * test then checks four results of the request: the scripts sent since the reset, the card shown,
 * the AutoMoveCallback calls recorded in told, and messages counted in the copy of standard
 * output. A request that needs a move opens the Auto Move tab with a looping preview script;
 * autoMoveTabPreviews waits for it and cancels, which returns to Caller and tells the callback
 * cancel.
 */
package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.MoveRequestFactoryImpl;
import com.ur.move.automove.AutoMoveTab;
import com.ur.polyscope.move.AutoMoveCallback;
import com.ur.polyscope.move.MoveRequestErrorType;
import com.ur.polyscope.move.MoveRequestFactory;
import com.ur.polyscope.move.RobotMovement;
import com.ur.polyscope.move.legacy.MoveRequester;
import com.ur.polyscope.valueobjects.value.JointConfiguration;
import com.ur.polyscope.valueobjects.value.ToolPosition;
import com.ur.swing.CardPanel;
import com.ur.view.constants.dev.RobotMode;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.inject.Provider;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** RobotMovement.moveTo and the MoveRequester, one test per way a request can go. */
class MoveServiceTest {
    private static final TestHost host = new TestHost();
    private static final RobotMovement movement = host.injector.getInstance(RobotMovement.class);
    private static final MoveRequestFactoryImpl requests =
            (MoveRequestFactoryImpl) host.injector.getInstance(MoveRequestFactory.class);
    private static final Provider<Arm> arm = host.controller.armRecipe.lastProvider();
    private static final double[] START = {0, -1.5708, 1.5708, -1.5708, -1.5708, 0};
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * A thread-safe list, because callbacks can arrive on the Swing thread while the test thread
     * reads it.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();
    /**
     * Count of scripts received before the current test; sentSince starts there.
     */
    private int sentBefore;
    private final AutoMoveCallback callback = new AutoMoveCallback() {
        @Override
        public void onComplete() {
            told.add("complete");
        }

        @Override
        public void onCancel() {
            told.add("cancel");
        }

        @Override
        public void onError(MoveRequestErrorType errorType) {
            // Marking the thread lets the tests check that errors are told on the Swing thread.
            told.add(errorType + (SwingUtilities.isEventDispatchThread() ? " on the Swing thread" : ""));
        }
    };

    /** The card that asks for the move. */
    public static class Caller extends CardPanel {
    }

    @BeforeAll
    static void recordWhatIsPrinted() {
        PrintStream out = System.out;
        // Copies each byte block written to standard output into printed, under the same lock
        // countPrinted uses.
        System.setOut(new PrintStream(out) {
            @Override
            public void write(byte[] buffer, int offset, int length) {
                super.write(buffer, offset, length);
                synchronized (printed) {
                    printed.write(buffer, offset, length);
                }
            }
        });
    }

    @BeforeEach
    void theRealRobotRunsAtTheStartUnderTheCaller() {
        host.controller.setRobotMode(RobotMode.RUNNING);
        // The Caller card is shown first, so cancelling the Auto Move tab returns to it and tests
        // can see the card did not change.
        host.show(Caller.class, null);
        host.controller.runScript("set real\n");
        host.controller.runScript("def inkognito():\n  set_pos(" + new JointPositionVector(START) + ")\nend\n");
        // Both the real flag and the joints must be visible on the arm before a test starts.
        TestHost.waitFor(() -> arm.get().isRealRobot()
                && arm.get().getActualJointsPosition().equals(new JointPositionVector(START)));
        // Scripts from this setup are left out of sentSince.
        sentBefore = host.controller.getReceivedScripts().size();
    }

    @Test
    void validJointsOpenTheAutoMoveTab() {
        JointPositionVector target = new JointPositionVector(new double[] {0.5, -1.2, 1.2, -1.5708, -1.5708, 0});
        movement.moveTo(requests.createMoveRequest(new JointConfiguration(target.getJoints()), callback));
        autoMoveTabPreviews("movej(" + target + ")");
        // Leaving the tab by Cancel tells the callback cancel and nothing else.
        TestHost.waitFor(() -> told.equals(List.of("cancel")));
    }

    @Test
    void aRobotThatIsNotRunningCancelsTheRequest() {
        host.controller.setRobotMode(RobotMode.POWER_OFF);
        TestHost.waitFor(() -> RobotState.getLatestRobotState().robotMode == RobotMode.POWER_OFF);
        movement.moveTo(requests.createMoveRequest(new JointConfiguration(START), callback));
        // Cancel is told before moveTo returns, with no script sent and the Caller card kept.
        assertEquals(List.of("cancel"), told);
        assertEquals(List.of(), sentSince());
        assertInstanceOf(Caller.class, host.flipManager.getCurrentCard());
    }

    @Test
    void aTargetAlreadyReachedIsMovedToAtOnce() {
        String message = "Message: The robot is already at this position.";
        movement.moveTo(requests.createMoveRequest(new JointConfiguration(START), callback));
        // A target equal to the current joints is sent at once as a plain movej with a=0.3 and
        // v=0.1, without the Auto Move tab, and the callback is told complete.
        assertEquals("movej(" + new JointPositionVector(START) + ", a=0.3, v=0.1)\n", lastScript());
        assertEquals(List.of("complete"), told);
        assertEquals(1, countPrinted(message));

        // The base joint 0.002 rad away from START is still moved to at once.
        double[] near = START.clone();
        near[0] = 0.002;
        movement.moveTo(requests.createMoveRequest(new JointConfiguration(near), callback));
        assertEquals("movej(" + new JointPositionVector(near) + ", a=0.3, v=0.1)\n", lastScript());
        assertEquals(List.of("complete", "complete"), told);
        // countPrinted counts over all output so far, so a count of one means the near target
        // printed nothing.
        assertEquals(1, countPrinted(message), "only an exact match is told");
        assertInstanceOf(Caller.class, host.flipManager.getCurrentCard());

        TestHost.waitFor(() -> arm.get().getActualJointsPosition().equals(new JointPositionVector(near)));
        Pose6d pose = raised(0.002);
        double[] qNear = near.clone();
        qNear[5] = 0.003;
        // With a pose 2 mm above the tool and a qNear whose last joint differs, the script is a
        // movel to the pose itself.
        movement.moveTo(requests.createMoveRequest(new ToolPosition(array(pose)), new JointConfiguration(qNear),
                callback));
        assertEquals("movel(" + pose + ", a=0.1, v=0.1)\n", lastScript(), "the pose is the target, qNear a hint");
    }

    @Test
    void aPoseReachableInAStraightLineIsMovedToLinearly() {
        Pose6d target = raised(0.1);
        movement.moveTo(requests.createMoveRequest(new ToolPosition(array(target)), callback));
        // A pose 0.1 m straight above the tool is previewed as a movel with no movej.
        assertFalse(autoMoveTabPreviews("movel(" + target + ", a=0.1, v=0.1)").contains("movej("));
    }

    @Test
    void aPoseNotReachableInAStraightLineIsMovedToByItsJoints() {
        Pose6d tool = RobotState.getLatestRobotState().tool;
        // Mirrors the tool's x and y through the base, keeping z and the orientation.
        Pose6d behind = new Pose6d(-tool.getX(), -tool.getY(), tool.getZ(), tool.getRX(), tool.getRY(), tool.getRZ());
        // The expected joints come from the simulated controller's inverse kinematics seeded with
        // START.
        JointPositionVector joints = host.controller.getInverseKinematics(behind, new JointPositionVector(START));
        movement.moveTo(requests.createMoveRequest(new ToolPosition(array(behind)), callback));
        assertFalse(autoMoveTabPreviews("movej(" + joints + ")").contains("movel("));
    }

    @Test
    void aPoseWithQNearIsSolvedNearQNear() {
        Pose6d target = raised(0.1);
        double[] qNear = START.clone();
        qNear[5] = 2 * Math.PI;
        JointPositionVector joints = host.controller.getInverseKinematics(target, new JointPositionVector(qNear));
        // Seeded with a last joint of 2π, the solution keeps that joint within 0.01 of 2π, and the
        // preview must use exactly these joints.
        assertEquals(2 * Math.PI, joints.getJoint(5), 0.01);
        movement.moveTo(requests.createMoveRequest(new ToolPosition(array(target)), new JointConfiguration(qNear),
                callback));
        autoMoveTabPreviews("movej(" + joints + ")");
    }

    @Test
    void unreachableTargetsAreReportedOnTheSwingThread() {
        Pose6d farAway = new Pose6d(3, 0, 0.5, 0, 0, 0);
        movement.moveTo(requests.createMoveRequest(new ToolPosition(array(farAway)), callback));
        double[] elbowBeyondItsLimit = START.clone();
        // The third joint set to 7 rad.
        elbowBeyondItsLimit[2] = 7;
        movement.moveTo(requests.createMoveRequest(new JointConfiguration(elbowBeyondItsLimit), callback));
        TestHost.waitFor(() -> told.size() == 2);
        // Both errors are told in request order, each on the Swing thread, and the Caller card
        // stays.
        assertEquals(List.of("UNREACHABLE_POSE on the Swing thread", "INVALID_JOINT_POSITIONS on the Swing thread"),
                told);
        assertInstanceOf(Caller.class, host.flipManager.getCurrentCard());
    }

    @Test
    void theMoveRequesterOpensTheAutoMoveTabForAPoseOrJoints() {
        MoveRequester requester = host.injector.getInstance(MoveRequester.class);
        Pose6d pose = raised(0.05);
        requester.moveTo(host.flipManager, pose);
        autoMoveTabPreviews("movel(" + pose + ", a=0.1, v=0.1)");

        // Runs the per-test setup again to put the arm back at START and restart sentSince.
        theRealRobotRunsAtTheStartUnderTheCaller();
        JointPositionVector joints = new JointPositionVector(new double[] {-0.4, -1.5, 1.3, -1.5708, -1.5708, 0});
        requester.moveTo(host.flipManager, joints);
        autoMoveTabPreviews("movej(" + joints + ")");
    }

    /**
     * Waits for the Auto Move tab and its preview of the move, then leaves it with its Cancel
     * button; returns the preview script.
     */
    private String autoMoveTabPreviews(String move) {
        TestHost.waitFor(() -> host.flipManager.getCurrentCard() instanceof AutoMoveTab
                && sentSince().stream().anyMatch(s -> s.contains(move)));
        String preview = sentSince().stream().filter(s -> s.contains(move)).findFirst().get();
        assertTrue(preview.contains("while True:"), preview);
        CardPanel tab = host.flipManager.getCurrentCard();
        // The tab can hold more than one button with this action, so only the one shown is
        // clicked.
        JButton cancel = TestHost.findAll(tab, JButton.class).stream()
                .filter(b -> b.getAction() != null && AutoMoveTab.EXIT_BUTTON.equals(b.getAction().getValue("InternalName")))
                .filter(b -> shownIn(tab, b)).findFirst().get();
        TestHost.onEventThread(() -> {
            cancel.doClick();
            return null;
        });
        TestHost.waitFor(() -> host.flipManager.getCurrentCard() instanceof Caller);
        return preview;
    }

    /**
     * A component counts as shown only when it and each parent below root is visible.
     */
    private static boolean shownIn(Container root, Component component) {
        for (Component c = component; c != root; c = c.getParent()) {
            if (!c.isVisible()) {
                return false;
            }
        }
        return true;
    }

    private List<String> sentSince() {
        List<String> scripts = host.controller.getReceivedScripts();
        // Only the scripts from index sentBefore on.
        return scripts.subList(sentBefore, scripts.size());
    }

    private static String lastScript() {
        List<String> scripts = host.controller.getReceivedScripts();
        // Fails with IndexOutOfBoundsException when nothing was received.
        return scripts.get(scripts.size() - 1);
    }

    private static int countPrinted(String line) {
        synchronized (printed) {
            // Pattern.quote makes the message's dots literal, and limit -1 keeps a trailing empty
            // piece, so "xAyA" split on "A" gives three pieces and a count of 2.
            return printed.toString().split(Pattern.quote(line), -1).length - 1;
        }
    }

    private static Pose6d raised(double metres) {
        Pose6d tool = RobotState.getLatestRobotState().tool;
        // The same tool pose with z raised by metres and the orientation kept.
        return new Pose6d(tool.getX(), tool.getY(), tool.getZ() + metres, tool.getRX(), tool.getRY(), tool.getRZ());
    }

    private static double[] array(Pose6d pose) {
        // Order x, y, z, rx, ry, rz, the array ToolPosition is built from.
        return new double[] {pose.getX(), pose.getY(), pose.getZ(), pose.getRX(), pose.getRY(), pose.getRZ()};
    }
}
