/*
 * Edits the pose of the host's feature named "Plane" through the feature pose editor and checks
 * the plane's pose, the shown field texts and the unreachable notice. Input comes from the keypad,
 * from holding + buttons and from switching the rotation representation. The editor is built once
 * for all tests. Each test starts with open, which resets the plane to (0.3, 0.1, 0.2) with a
 * given rotation vector and shows the editor in representation 0. After each test Cancel is
 * clicked if the editor is still shown. Positions are typed in millimetres, so 300 becomes 0.3 m.
 */
package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.move.MoveTab;
import com.ur.move.poseeditor.FeaturePoseEditorPanelImpl;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.swing.number.NumberPicker;
import com.ur.view.constants.dev.RobotMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The feature pose editor on the host's user plane, opened from the Move tab as the host menu does. */
class FeaturePoseEditorTest {
    private static final TestHost HOST = new TestHost();
    private static final GeomFeature PLANE =
            HOST.injector.getInstance(FeaturesLookup.class).getFeatureContainer().getFeatureByName("Plane");
    private static FeaturePoseEditorPanelImpl editor;

    @BeforeAll
    static void buildTheEditorWithoutSwallowedFaults() {
        HOST.showMoveTab();
        // Builds the editor with standard error captured, failing if anything printed during
        // construction contains "Ignoring for tests".
        String log = captured(true, () -> editor = HOST.injector.getInstance(FeaturePoseEditorPanelImpl.class));
        assertFalse(log.contains("Ignoring for tests"), log);
    }

    @AfterEach
    void leaveTheEditor() {
        // Tests that left by OK are already back on the Move tab and need nothing; a test that
        // failed midway may leave the editor open.
        if (HOST.flipManager.getCurrentCard() == editor) {
            button("Cancel");
        }
    }

    @Test
    void typedAndKeypadValuesInRpyDegreesAreWrittenToThePlaneInBaseCoordinatesOnOk() {
        open(0.0, 0.0, 0.5);
        TestHost.click(field("Z"));
        keypad("300");
        // Representation 2 shows the rotation vector (0, 0, 0.5) with RZ as 0.5 rad in degrees:
        // 0.5 × 180 / π = 28.6479.
        select("rotationTypeComboBox", 2);
        assertEquals("28.6479", field("RZ").getText());
        TestHost.click(plusMinusButtons().get(6)); // + of RX: a short press opens the keypad
        keypad("10");
        assertEquals("10.0000", field("RX").getText());
        button("OK");
        assertInstanceOf(MoveTab.class, HOST.flipManager.getCurrentCard());
        // The plane takes z 0.3 and the rotation built from RX 10° and RZ 28.6479° in RPY, stored
        // back as a rotation vector.
        assertPlane(0.3, 0.1, 0.3, 0.1708779, 0.0436323, 0.4987195);
    }

    @Test
    void cancelLeavesThePlaneAsItWas() {
        open(0.0, 0.0, 0.5);
        TestHost.click(field("Z"));
        keypad("300");
        button("Cancel");
        assertInstanceOf(MoveTab.class, HOST.flipManager.getCurrentCard());
        // Cancel drops the typed Z, so the plane keeps the pose open gave it.
        assertPlane(0.3, 0.1, 0.2, 0.0, 0.0, 0.5);
    }

    @Test
    void holdingPlusStepsTheValueWithAGrowingStepUntilReleased() {
        open(0.0, 0.0, 0.5);
        JButton plusY = plusMinusButtons().get(2);
        TestHost.press(plusY);
        // Y starts at 100 mm, the plane's y of 0.1 m.
        TestHost.waitFor(() -> y() > 100.0);
        assertTrue(y() < 101.0, "the first steps are hundredths of a millimetre: " + y());
        TestHost.waitFor(() -> y() > 110.0); // 0.01 mm a step would take 20 s for this
        TestHost.release(plusY);
        double released = y();
        // Blocks the event thread for 100 ms; Y must still equal its value at release afterwards,
        // so no step came after letting go.
        TestHost.onEventThread(() -> { Thread.sleep(100); return null; });
        assertEquals(released, y());
    }

    @Test
    void rotationFieldsFollowEachRepresentationAndComeBackUnchanged() {
        open(0.2, -0.3, 0.5);
        select("rotationTypeComboBox", 1);
        // Representation 1 shows the same rotation vector in degrees: 0.2, -0.3 and 0.5 rad become
        // 11.4592, -17.1887 and 28.6479.
        assertRotation("11.4592", "-17.1887", "28.6479");
        select("rotationTypeComboBox", 2);
        assertRotation("6.9918", "-19.2563", "27.7708");
        select("rotationTypeComboBox", 3);
        assertRotation("0.1220", "-0.3361", "0.4847");
        select("rotationTypeComboBox", 0);
        // Back in representation 0 the original values return to four places, so nothing drifted
        // through the conversions.
        assertRotation("0.2000", "-0.3000", "0.5000");
    }

    @Test
    void unreachableInfoJudgesTheBasePoseInAnyFrameAndOnlyWhileTheRobotIsConnected() {
        open(0.0, 0.0, 0.5);
        TestHost.onEventThread(() -> { combo("featuresComboBox").setSelectedItem(PLANE); return null; });
        TestHost.click(field("Z"));
        keypad("10");
        // With the plane chosen in featuresComboBox, a Z of 10 mm keeps the notice blank.
        assertEquals(" ", info());
        TestHost.click(field("X"));
        keypad("3000");
        // X of 3000 mm, that is 3 m, is judged unreachable.
        assertEquals("The feature cannot be reached by the robot.", info());
        try {
            HOST.controller.setRobotMode(RobotMode.POWER_OFF);
            TestHost.waitFor(() -> RobotState.getLatestRobotState().robotMode == RobotMode.POWER_OFF);
            TestHost.onEventThread(() -> { Thread.sleep(100); return null; }); // lets the robot mode reach the editor
            TestHost.click(field("X"));
            keypad("3001");
            // With the robot powered off, even 3001 mm gives the blank notice.
            assertEquals(" ", info());
        } finally {
            // Restores RUNNING even on failure, since the host is shared by every test in the
            // class.
            HOST.controller.setRobotMode(RobotMode.RUNNING);
        }
    }

    @Test
    void lettersGiveTheNotANumberMessageAndChangeNothing() {
        open(0.0, 0.0, 0.5);
        TestHost.click(field("X"));
        String printed = captured(false, () -> keypad("abc"));
        assertTrue(printed.contains("Message: The value is not a number."), printed);
        button("OK");
        // OK after the refused input still leaves the plane's pose unchanged.
        assertPlane(0.3, 0.1, 0.2, 0.0, 0.0, 0.5);
    }

    private static void open(double rx, double ry, double rz) {
        PLANE.setSpatialPose(new Pose6d(0.3, 0.1, 0.2, rx, ry, rz));
        HOST.show(FeaturePoseEditorPanelImpl.class, PLANE);
        // Resets the representation, which earlier tests leave changed, so the rotation fields
        // show the pose's own values.
        select("rotationTypeComboBox", 0);
    }

    private static void assertPlane(double... expected) {
        // Compares all six pose values, position in metres, to within 1e-6.
        assertArrayEquals(expected, PLANE.getSpatialPose().asArray(), 1e-6);
    }

    private static void assertRotation(String rx, String ry, String rz) {
        assertEquals(List.of(rx, ry, rz), List.of(field("RX").getText(), field("RY").getText(), field("RZ").getText()));
    }

    private static double y() {
        return Double.parseDouble(field("Y").getText());
    }

    private static String info() {
        return TestHost.find(editor, JLabel.class, FeaturePoseEditorPanelImpl.UNREACHABLE_INFO_LABEL).getText();
    }

    private static JTextField field(String axis) {
        // Fields are found by component name, the axis plus a fixed suffix, so "X" finds
        // XInputField.FeaturePoseEditorPanel.
        return TestHost.find(editor, JTextField.class, axis + "InputField.FeaturePoseEditorPanel");
    }

    @SuppressWarnings("rawtypes")
    private static JComboBox combo(String name) {
        return TestHost.find(editor, JComboBox.class, name + ".PoseEditorPanel");
    }

    private static void select(String comboName, int index) {
        TestHost.onEventThread(() -> { combo(comboName).setSelectedIndex(index); return null; });
    }

    /** The + and - buttons in field order: X+, X-, Y+, Y-, Z+, Z-, RX+, RX-, ... (the combo boxes' arrows have no icon). */
    private static List<JButton> plusMinusButtons() {
        return TestHost.findAll(editor, JButton.class).stream().filter(b -> b.getIcon() != null).toList();
    }

    private static void button(String text) {
        TestHost.onEventThread(() -> {
            // Clicks the first button with exactly this text, throwing NoSuchElementException if
            // there is none.
            TestHost.findAll(editor, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
                    .orElseThrow().doClick();
            return null;
        });
    }

    private static void keypad(String text) {
        // Types into whichever keypad is open, which the preceding click opened.
        TestHost.onEventThread(() -> { NumberPicker.getOpenKeypad().enter(text); return null; });
    }

    /** What the action writes to standard error (or standard output). */
    private static String captured(boolean standardError, Runnable action) {
        // Swaps the stream only for the action and restores it in finally, so a failing action
        // still leaves the stream as it was.
        PrintStream original = standardError ? System.err : System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(bytes, true);
        if (standardError) {
            System.setErr(capture);
        } else {
            System.setOut(capture);
        }
        try {
            action.run();
        } finally {
            if (standardError) {
                System.setErr(original);
            } else {
                System.setOut(original);
            }
        }
        return bytes.toString();
    }
}
