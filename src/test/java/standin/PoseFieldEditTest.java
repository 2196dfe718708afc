/*
 * Taps a Move tab position field, types into the number keypad it opens, then holds Auto on the
 * Auto Move tab until the robot arrives, and checks the joint or tool value that is reached. Text
 * that is not a number must print a notice, stay on the Move tab and send no script. A pending
 * manual move must keep the fields disabled. A static initializer copies everything printed to
 * System.out into PRINTED as well, for the whole test run, so the notices can be checked.
 */
package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.MoveTab;
import com.ur.move.MoveTabPanelImpl;
import com.ur.move.PositionPanel;
import com.ur.move.RequestManualMove;
import com.ur.move.RobotStateView;
import com.ur.move.automove.AutoMoveTab;
import com.ur.move.automove.ImprovedAutoMoveTabSubPanel;
import com.ur.swing.number.NumberPicker;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** Editing a joint or tool value from its Move tab field, then holding Auto to move there. */
class PoseFieldEditTest {
    private static final TestHost HOST = new TestHost();
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    static {
        PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                original.write(b, off, len);
                PRINTED.write(b, off, len);
            }

            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }
        }, true));
    }

    private final MoveTabPanelImpl moveTab = HOST.injector.getInstance(MoveTabPanelImpl.class);
    private final PositionPanel positions = TestHost.findAll(moveTab, PositionPanel.class).get(0);

    @Test
    void aJointValueEnteredInItsFieldIsMovedToByHoldingAuto() {
        HOST.showMoveTab();
        JTextField shoulder = positions.getJointPositionFields().get(1);
        // Parsing empty text would throw, so the test waits until the field holds the current
        // angle.
        TestHost.waitFor(() -> !shoulder.getText().isEmpty());
        // The field holds degrees (the result is compared after toRadians), so the target is 10°
        // past the current shoulder angle.
        double target = Double.parseDouble(shoulder.getText()) + 10;
        tapAndEnter(shoulder, String.valueOf(target));
        holdAutoUntilArrived();
        assertEquals(Math.toRadians(target), HOST.controller.currentJoints()[1], 0.005);
        // Scripts from earlier tests are included, so this only shows that some movel was
        // received.
        assertTrue(HOST.controller.getReceivedScripts().stream().anyMatch(s -> s.contains("movel(")));
    }

    @Test
    void aToolValueEnteredInBaseIsMovedToByHoldingAuto() {
        HOST.showMoveTab();
        JComboBox<?> features = TestHost.find(moveTab, JComboBox.class, RobotStateView.GEOM_FEATURE_COMBOBOX_NAME);
        TestHost.onEventThread(() -> {
            for (int i = 0; i < features.getItemCount(); i++) {
                if (features.getItemAt(i).toString().equals("Base")) {
                    features.setSelectedIndex(i);
                }
            }
            return null;
        });
        double zBefore = RobotState.getLatestRobotState().tool.getZ();
        JTextField z = positions.getToolPositionFields().get(2);
        // The field shows millimetres. The test waits until it matches the robot's z within 0.01
        // mm before adding 50 mm, which is 0.05 m.
        TestHost.waitFor(() -> !z.getText().isEmpty() && Math.abs(Double.parseDouble(z.getText()) - zBefore * 1000) < 0.01);
        tapAndEnter(z, String.valueOf(zBefore * 1000 + 50));
        holdAutoUntilArrived();
        assertEquals(zBefore + 0.05, RobotState.getLatestRobotState().tool.getZ(), 0.001);
    }

    @Test
    void lettersAndNaNAreRefusedAndNothingMoves() {
        HOST.showMoveTab();
        int scripts = HOST.controller.getReceivedScripts().size();
        tapAndEnter(positions.getJointPositionFields().get(1), "abc");
        assertTrue(PRINTED.toString().contains("Message: The value is not a number."));
        // Cleared so that the NaN check cannot pass on the notice left by "abc".
        PRINTED.reset();
        tapAndEnter(positions.getToolPositionFields().get(2), "NaN");
        assertTrue(PRINTED.toString().contains("Message: The value is not a number."));
        assertTrue(HOST.flipManager.getCurrentCard() instanceof MoveTab);
        assertEquals(scripts, HOST.controller.getReceivedScripts().size());
    }

    /**
     * A pending manual move must leave the joint fields disabled, so a tap opens no keypad.
     * Cancelling the action must enable them again.
     */
    @Test
    void aManualMoveKeepsTheFieldsDisabledSoATapOpensNothing() throws InterruptedException {
        HOST.showMoveTab();
        JTextField shoulder = positions.getJointPositionFields().get(1);
        HOST.show(MoveTab.class, new RequestManualMove(new JointPositionVector(HOST.controller.currentJoints())));
        Thread.sleep(300);
        TestHost.click(shoulder);
        assertNull(NumberPicker.getOpenKeypad());
        assertFalse(TestHost.onEventThread(shoulder::isEnabled));
        TestHost.onEventThread(() -> {
            HOST.injector.getInstance(MoveTabPanelImpl.class).cancelAction();
            return null;
        });
        TestHost.waitFor(shoulder::isEnabled);
    }

    /**
     * The click must open a keypad. The text is entered on the event thread as if typed and
     * confirmed.
     */
    private static void tapAndEnter(JTextField field, String text) {
        TestHost.click(field);
        NumberPicker keypad = NumberPicker.getOpenKeypad();
        assertNotNull(keypad);
        TestHost.onEventThread(() -> {
            keypad.enter(text);
            return null;
        });
    }

    /**
     * Holds Auto (its button model armed and pressed) until the Auto Move tab shows it has arrived,
     * releases it and presses Continue, which goes back to the Move tab.
     */
    private static void holdAutoUntilArrived() {
        assertTrue(HOST.flipManager.getCurrentCard() instanceof AutoMoveTab);
        ImprovedAutoMoveTabSubPanel autoMove = HOST.injector.getInstance(ImprovedAutoMoveTabSubPanel.class);
        JButton auto = TestHost.find(autoMove, JButton.class, AutoMoveTab.AUTO_MOVE_BUTTON);
        // Auto is pressed only once its panel is visible and the button enabled.
        await(() -> auto.getParent().isVisible() && auto.isEnabled());
        ButtonModel model = auto.getModel();
        setHeld(model, true);
        // The Auto panel hiding is taken as arrival.
        await(() -> !auto.getParent().isVisible());
        setHeld(model, false);
        assertFalse(RobotState.getLatestRobotState().programRunning);
        // Continue is found by its action's InternalName value rather than by its text.
        JButton continueButton = TestHost.findAll(autoMove, JButton.class).stream()
                .filter(b -> b.getAction() != null
                        && AutoMoveTab.CONTINUE_BUTTON.equals(b.getAction().getValue("InternalName")))
                .findFirst().orElseThrow();
        TestHost.onEventThread(() -> {
            continueButton.doClick();
            return null;
        });
        await(() -> HOST.flipManager.getCurrentCard() instanceof MoveTab);
    }

    /**
     * Releasing disarms before unpressing. A DefaultButtonModel fires its action only when
     * unpressed while armed, so no click is sent.
     */
    private static void setHeld(ButtonModel model, boolean held) {
        TestHost.onEventThread(() -> {
            model.setArmed(held);
            model.setPressed(held);
            return null;
        });
    }

    /** Like TestHost.waitFor, but allows a minute: the Auto Move tab switches arms and moves on robot updates. */
    private static void await(BooleanSupplier condition) {
        // Polls every 20 ms, evaluating the condition on the event thread, and fails once 60 s
        // have passed.
        long end = System.currentTimeMillis() + 60000;
        while (!TestHost.onEventThread(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 60 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
