/*
 * Checks how the Move tab hands a taught position back to its asker. A JointPositionVector or
 * Pose6d passed with the card switch is filled in place on OK and left unchanged on Cancel. A
 * MoveCallback given to PositionRequester is told of OK or Cancel. Before each test a Caller card
 * is stacked, and each test ends by checking that the flip manager is back on it. The host and the
 * Move tab are static, so all tests share one simulated arm and card stack, and a test finds the
 * arm where the one before left it.
 */
package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.JointType;
import com.ur.monitor.model.Pose6d;
import com.ur.move.AcceptOrCancelSwingRenderer;
import com.ur.move.JointPositionVectorPanel.ClickEditPose;
import com.ur.move.MoveTab;
import com.ur.move.MoveTabPanelImpl;
import com.ur.polyscope.move.legacy.MoveCallback;
import com.ur.polyscope.move.legacy.PositionRequester;
import com.ur.swing.CardPanel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A caller switches to the Move tab with a position, the user jogs, and OK or Cancel takes it back. */
class TeachPositionTest {
    /**
     * Static, so the injector, the controller and the Move tab are built once and shared by every
     * test here.
     */
    private static final TestHost host = new TestHost();
    private static final MoveTabPanelImpl moveTab = host.injector.getInstance(MoveTabPanelImpl.class);

    /** The card that asks for a position, as a program node would. */
    public static class Caller extends CardPanel {
    }

    @BeforeEach
    void showTheCaller() {
        // Stacking a Caller card gives the Move tab a card to return to when OK or Cancel is
        // clicked, and the later assertInstanceOf checks rely on this.
        host.show(Caller.class, null);
    }

    @Test
    void okWritesTheJoggedJointsIntoANewPositionAndGoesBack() {
        JointPositionVector position = new JointPositionVector();
        host.show(MoveTab.class, position);
        assertNull(moveTab.getRobotModel().getShadow(), "a position not taught yet has no shadow robot");
        // The current base angle, used to check that the jog has moved the arm.
        double base = RobotState.getLatestRobotState().jointPosition.getJoint(0);
        JLabel baseRight = TestHost.find(moveTab, JLabel.class, ClickEditPose.RIGHT.componentNameFor(JointType.BASE));
        // Holding the mouse on the base jog label keeps the arm moving until release. The wait
        // requires more than 0.05 rad of movement first.
        TestHost.press(baseRight);
        TestHost.waitFor(() -> RobotState.getLatestRobotState().jointPosition.getJoint(0) > base + 0.05);
        TestHost.release(baseRight);
        // After release the arm may still settle. Reading the controller's joints and waiting
        // until the published state equals them makes the state that OK reads match jogged
        // exactly.
        double[] jogged = host.controller.currentJoints();
        TestHost.waitFor(() -> RobotState.getLatestRobotState().jointPosition.equals(new JointPositionVector(jogged)));

        // click runs doClick through invokeAndWait, so OK's listeners have finished before the
        // next assertion.
        click(0);

        // OK copies the joints into the same vector object that was passed to show; no new vector
        // is returned.
        assertArrayEquals(jogged, position.getJoints());
        assertInstanceOf(Caller.class, host.flipManager.getCurrentCard());
    }

    @Test
    void okWritesTheToolPoseIntoThePoseAndCancelLeavesIt() {
        // pose starts as the current tool pose, and taught is a separate copy kept to prove that
        // Cancel changes nothing.
        Pose6d pose = new Pose6d(RobotState.getLatestRobotState().tool);
        Pose6d taught = new Pose6d(pose);
        host.show(MoveTab.class, pose);
        // Because pose equals the current tool pose, the shadow robot's joints should match the
        // current ones within 1e-6.
        assertTrue(moveTab.getRobotModel().getShadow().epsilonEquals(RobotState.getLatestRobotState().jointPosition,
                1e-6), "the target's joints are shown");
        // Moving away first means OK would change the pose, so an unchanged pose after Cancel is a
        // real check.
        moveTo(new double[] {0.3, -1.3, 1.4, -1.6, -1.5708, 0.4});
        click(1);
        assertEquals(taught, pose);
        assertInstanceOf(Caller.class, host.flipManager.getCurrentCard());

        // The same pose object is shown again. After OK it must equal the tool pose at the moved
        // position.
        host.show(MoveTab.class, pose);
        click(0);
        assertEquals(RobotState.getLatestRobotState().tool, pose);
        assertInstanceOf(Caller.class, host.flipManager.getCurrentCard());
    }

    @Test
    void theCallbackIsToldThePoseJointsAndTcpOffsetOnOkAndTheCancelOnCancel() {
        // A thread-safe list, because the callback may add to it on another thread while waitFor
        // polls it.
        List<Object> told = new CopyOnWriteArrayList<>();
        MoveCallback callback = new MoveCallback() {
            @Override
            public void onOk(Pose6d toolPose, JointPositionVector jointPositions, Pose6d tcpOffset) {
                told.addAll(List.of(toolPose, jointPositions, tcpOffset));
            }

            @Override
            public void onCancel() {
                told.add("cancel");
            }
        };
        PositionRequester requester = host.injector.getInstance(PositionRequester.class);
        // requestPosition switches to the Move tab itself; this test never calls host.show.
        requester.requestPosition(host.flipManager, callback);
        moveTo(new double[] {0.1, -1.4, 1.5, -1.5708, -1.5708, 0.2});
        // Captured after the move and before OK. The expected callback values are tool,
        // targetJointPosition (not jointPosition) and tcpOffset from this state.
        RobotState state = RobotState.getLatestRobotState();
        click(0);
        // Unlike the in-place writes, the callback result is waited for rather than asserted right
        // after the click.
        TestHost.waitFor(() -> !told.isEmpty());
        assertEquals(List.of(state.tool, state.targetJointPosition, state.tcpOffset), told);
        assertInstanceOf(Caller.class, host.flipManager.getCurrentCard());

        told.clear();
        requester.requestPosition(host.flipManager, callback);
        click(1);
        TestHost.waitFor(() -> !told.isEmpty());
        assertEquals(List.of("cancel"), told);
        assertInstanceOf(Caller.class, host.flipManager.getCurrentCard());
    }

    private static void moveTo(double[] joints) {
        // The vector's string form is placed into the script as the argument of set_pos.
        host.controller.runScript("def inkognito():\n  set_pos(" + new JointPositionVector(joints) + ")\nend\n");
        // The method returns only when the published state equals the requested joints exactly.
        TestHost.waitFor(() -> RobotState.getLatestRobotState().jointPosition.equals(new JointPositionVector(joints)));
    }

    /** Clicks OK (0) or Cancel (1) of the Move tab, which must be showing. */
    private static void click(int index) {
        List<JButton> buttons = TestHost.findAll(
                TestHost.findAll(moveTab, AcceptOrCancelSwingRenderer.class).get(0), JButton.class);
        JButton button = buttons.get(index);
        // This fails early, with a clear message, if the Move tab is not showing its OK and Cancel
        // pair or the chosen button is disabled.
        assertTrue(button.isVisible() && button.isEnabled() && buttons.get(1 - index).isVisible());
        TestHost.onEventThread(() -> {
            button.doClick();
            return null;
        });
    }
}
