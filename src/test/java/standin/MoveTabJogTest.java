/*
 * Drives the Move tab through a TestHost the way a user would, and checks the URScript text the
 * controller receives together with the tool or joint motion that follows. The tab is shown once,
 * the translate and rotate jog panels are located, and the named arrow labels are collected while
 * View is chosen. Before each test the arm is reset to START. Tests then hold arrows, switch
 * features, control modes, robot modes and safety modes, and check how the jog panels' views,
 * icons and fields follow. Robot modes changed by a test are restored in finally blocks, because
 * the tab, panels and labels are static and shared by every test.
 */
package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointType;
import com.ur.monitor.model.Pose6d;
import com.ur.move.FreedrivePinButton;
import com.ur.move.JointPositionIndicator;
import com.ur.move.JointPositionVectorPanel.ClickEditPose;
import com.ur.move.MoveTabPanelImpl;
import com.ur.move.PositionPanel;
import com.ur.move.RobotStateView;
import com.ur.move.RotateToolPanel;
import com.ur.move.SafetyModeIcon;
import com.ur.move.SelectedFeatureListener;
import com.ur.move.TranslateToolPanel;
import com.ur.move.poseeditor.FeaturePoseEditorPanelImpl;
import com.ur.move.resources.LabelImageResource;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.runtime.ControlMode;

import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Move tab's jog arrows, feature choice and freedrive, pressed as a user does. */
class MoveTabJogTest {
    /**
     * Expected final script after a tool jog is released; STOPJ below is its counterpart after a
     * joint jog.
     */
    private static final String STOPL = "def inkognito():\n  stopl(1.5)\nend\n";
    private static final String STOPJ = "def inkognito():\n  stopj(1.5)\nend\n";
    /**
     * Reset pose for every test, in radians; 1.5708 is about π/2, so joints 1 to 4 sit a quarter
     * turn from zero.
     */
    private static final double[] START = {0.0, -1.5708, 1.5708, -1.5708, -1.5708, 0.0};
    private static final TestHost HOST = new TestHost();
    /** The labels by component name, taken while the View feature shows the named (unlabelled) arrows. */
    private static final Map<String, JLabel> NAMED = new HashMap<>();
    /**
     * Set once in showTheMoveTab and read by every test and helper.
     */
    private static MoveTabPanelImpl tab;
    private static TranslateToolPanel translate;
    private static RotateToolPanel rotate;

    /**
     * View must be chosen before the labels are collected, since only that feature shows the named
     * arrows. Swing components are read on the event thread.
     */
    @BeforeAll
    static void showTheMoveTab() {
        HOST.showMoveTab();
        tab = HOST.injector.getInstance(MoveTabPanelImpl.class);
        translate = TestHost.findAll(tab, TranslateToolPanel.class).get(0);
        rotate = TestHost.findAll(tab, RotateToolPanel.class).get(0);
        choose("View");
        TestHost.onEventThread(() -> {
            TestHost.findAll(tab, JLabel.class).stream().filter(l -> l.getName() != null)
                    .forEach(l -> NAMED.put(l.getName(), l));
            return null;
        });
    }

    /**
     * Waits for an exact match with START, so the reset is complete before any test measures
     * motion from it.
     */
    @BeforeEach
    void putTheArmBack() throws InterruptedException {
        HOST.controller.runScript("def inkognito():\n  set_pos(" + Arrays.toString(START) + ")\nend\n");
        TestHost.waitFor(() -> Arrays.equals(START, RobotState.getLatestRobotState().jointPosition.getJoints()));
        Thread.sleep(200); // the Tool feature follows the arm on the canvas's next ticks
    }

    /**
     * Under Base, Z minus must command only a z velocity of -0.1 and move the tool along z, with
     * sideways drift under 1e-4. Under Tool, the X plus velocity must be 0.1 times the tool x axis
     * in base coordinates, and the motion must point the same way within 1e-3.
     */
    @Test
    void aToolPositionArrowSendsSpeedlAlongTheFeaturesAxisInBaseCoordinates() {
        choose("Base");
        double[] before = tool();
        assertEquals(List.of("def inkognito():\n  speedl([0.0, 0.0, -0.1, 0.0, 0.0, 0.0], 1.2, 100.0)\nend\n", STOPL),
                hold(shown("TRANSLATE_Z_MINUS")));
        double[] moved = minus(tool(), before, 0);
        assertTrue(moved[2] < -0.01);
        assertEquals(0.0, Math.hypot(moved[0], moved[1]), 1e-4);

        choose("Tool");
        before = tool();
        // The tool x axis in base coordinates is taken as the pose composed with a unit x offset,
        // less the pose. For an unrotated tool this gives {1, 0, 0}.
        double[] toolX = minus(ArmKinematics.compose(before, new double[] {1, 0, 0, 0, 0, 0}), before, 0);
        double[] velocity = numbers(hold(shown("TRANSLATE_X_PLUS")).get(0));
        moved = minus(tool(), before, 0);
        for (int i = 0; i < 3; i++) {
            assertEquals(0.1 * toolX[i], velocity[i], 1e-6);
            assertEquals(toolX[i], moved[i] / norm(moved), 1e-3);
        }
    }

    /**
     * Turning the plane x axis (cos 0.5, sin 0.5, 0) ≈ (0.878, 0.479, 0) must give a rotation
     * velocity of 0.3 times that axis, no linear velocity, a turn of more than 0.02 rad about that
     * axis, and a tool position unchanged within 1e-4.
     */
    @Test
    void aToolOrientationArrowTurnsTheToolAboutTheFeaturesAxis() {
        choose("Plane"); // the user plane is turned 0.5 rad about the base z axis
        double[] planeX = {Math.cos(0.5), Math.sin(0.5), 0.0};
        double[] before = tool();
        List<String> sent = hold(shown("ROTATE_X_PLUS"));
        assertEquals(STOPL, sent.get(1));
        double[] velocity = numbers(sent.get(0));
        // The current pose composed with the inverse of the earlier one is the turn made
        // meanwhile. Taking indexes 3 to 5 with a zero subtrahend picks its rotation vector.
        double[] turn = minus(ArmKinematics.compose(tool(), ArmKinematics.invert(before)), new double[6], 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(0.0, velocity[i]);
            assertEquals(0.3 * planeX[i], velocity[3 + i], 1e-9);
            assertEquals(planeX[i], turn[i] / norm(turn), 1e-3);
        }
        assertTrue(norm(turn) > 0.02);
        assertEquals(0.0, norm(minus(tool(), before, 0)), 1e-4);
    }

    /**
     * Right on the base joint must send +0.2 for joint 0 only, and its field must show the new
     * angle in degrees. Left on wrist 3, which starts at 0.0, takes it below zero, which the test
     * expects to read as -1 rev.
     */
    @Test
    void aJointArrowSendsSpeedjForThatJointAndItsFieldsFollow() {
        PositionPanel positions = TestHost.findAll(tab, PositionPanel.class).get(0);
        JointPositionIndicator baseIndicator = positions.getJointPositionIndicators().get(0);
        int indicatorBefore = baseIndicator.getValue();
        assertEquals(List.of("def inkognito():\n  speedj([0.2, 0.0, 0.0, 0.0, 0.0, 0.0], 1.5, 100.0)\nend\n", STOPJ),
                hold(NAMED.get(ClickEditPose.RIGHT.componentNameFor(JointType.BASE))));
        double base = HOST.controller.currentJoints()[0];
        assertTrue(base > 0.02);
        // Locale.ROOT keeps a dot as the decimal sign. For example, 0.05 rad becomes "2.86".
        TestHost.waitFor(() -> positions.getJointPositionFields().get(0).getText()
                .equals(String.format(Locale.ROOT, "%.2f", Math.toDegrees(base))));
        assertTrue(baseIndicator.getValue() > indicatorBefore);

        assertEquals("def inkognito():\n  speedj([0.0, 0.0, 0.0, 0.0, 0.0, -0.2], 1.5, 100.0)\nend\n",
                hold(NAMED.get(ClickEditPose.LEFT.componentNameFor(JointType.WRIST3))).get(0));
        TestHost.waitFor(() -> positions.getJointRevolutionLabels().get(5).getText().equals(" -1 rev"));
    }

    /**
     * The feature list must be exactly these four, in this order. A chosen feature must re-express
     * the tool fields in its own frame and be reported to SelectedFeatureListener. Opening the
     * feature popup must disable both jog panels and detach the joint arrows until the popup
     * closes.
     */
    @Test
    void choosingAFeatureChangesThePoseFrameAndTheArrowsAndTellsItsListeners() {
        JComboBox<?> box = TestHost.find(tab, JComboBox.class, RobotStateView.GEOM_FEATURE_COMBOBOX_NAME);
        assertEquals(List.of("View", "Base", "Tool", "Plane"), TestHost.onEventThread(() -> {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < box.getItemCount(); i++) {
                items.add(box.getItemAt(i).toString());
            }
            return items;
        }));
        choose("View");
        // The listener is registered only after View is chosen, so it records just the Plane and
        // View choices that follow.
        List<String> told = new CopyOnWriteArrayList<>();
        EventNotificationService.register(told, SelectedFeatureListener.class, f -> told.add(f.getName()));
        try {
            choose("Plane");
            double[] plane = HOST.injector.getInstance(FeaturesLookup.class).getFeatureContainer()
                    .getFeatureByName("Plane").getSpatialPose().asArray();
            // The tool pose expressed in the plane's frame, which the fields must show in
            // millimetres.
            double[] inPlane = ArmKinematics.compose(ArmKinematics.invert(plane), tool());
            List<JTextField> fields = TestHost.findAll(tab, PositionPanel.class).get(0).getToolPositionFields();
            TestHost.waitFor(() -> fields.get(0).getText().equals(mm(inPlane[0]))
                    && fields.get(1).getText().equals(mm(inPlane[1])) && fields.get(2).getText().equals(mm(inPlane[2])));
            assertEquals(List.of("labelled", "labelled"), TestHost.onEventThread(MoveTabJogTest::views));
            choose("View");
            assertEquals(List.of("Plane", "View"), told);
            assertEquals(List.of("unlabelled", "unlabelled"), TestHost.onEventThread(MoveTabJogTest::views));
        } finally {
            EventNotificationService.unregister(told, SelectedFeatureListener.class);
        }
        JLabel jointArrow = NAMED.get(ClickEditPose.LEFT.componentNameFor(JointType.BASE));
        TestHost.onEventThread(() -> {
            box.firePopupMenuWillBecomeVisible();
            return null;
        });
        assertEquals(List.of("disabled", "disabled"), TestHost.onEventThread(MoveTabJogTest::views));
        assertEquals(null, jointArrow.getParent());
        TestHost.onEventThread(() -> {
            box.firePopupMenuWillBecomeInvisible();
            return null;
        });
        assertEquals(List.of("unlabelled", "unlabelled"), TestHost.onEventThread(MoveTabJogTest::views));
        assertTrue(jointArrow.getParent() != null);
    }

    /**
     * In TEACH control mode both jog panels must be disabled, the joint arrow detached and a held
     * arrow must send nothing. The freedrive pin button must print the requirement notice only
     * while the robot is powered off.
     */
    @Test
    void freedriveShowsTheDisabledArrowsUntilItEndsAndThePinButtonChecksTheRobot() {
        choose("Base");
        JLabel jointArrow = NAMED.get(ClickEditPose.RIGHT.componentNameFor(JointType.ELBOW));
        HOST.controller.setControlMode(ControlMode.TEACH);
        try {
            TestHost.waitFor(() -> views().equals(List.of("disabled", "disabled")) && jointArrow.getParent() == null);
            assertEquals(List.of(), hold(shown("TRANSLATE_X_PLUS")));
        } finally {
            HOST.controller.setControlMode(ControlMode.POSITION);
        }
        TestHost.waitFor(() -> views().equals(List.of("labelled", "labelled")) && jointArrow.getParent() != null);

        FreedrivePinButton pin = TestHost.findAll(tab, FreedrivePinButton.class).get(0);
        String notice = "Requirement: FreeDriveRobotRequirement not fulfilled";
        assertFalse(printedWhile(() -> TestHost.click(pin)).contains(notice));
        HOST.controller.setRobotMode(RobotMode.POWER_OFF);
        try {
            TestHost.waitFor(() -> RobotState.getLatestRobotState().robotMode == RobotMode.POWER_OFF);
            assertTrue(printedWhile(() -> TestHost.click(pin)).contains(notice));
        } finally {
            HOST.controller.setRobotMode(RobotMode.RUNNING);
        }
    }

    /**
     * A jog held while another card is shown must stop, with no joint change over 200 ms. After
     * the speedj at index before, the next script must be the program stop.
     */
    @Test
    void leavingTheTabWhileAJogRunsStopsTheProgram() throws InterruptedException {
        JLabel arrow = NAMED.get(ClickEditPose.LEFT.componentNameFor(JointType.WRIST1));
        int before = HOST.controller.getReceivedScripts().size();
        TestHost.press(arrow);
        try {
            HOST.show(FeaturePoseEditorPanelImpl.class,
                    HOST.injector.getInstance(FeaturesLookup.class).getFeatureContainer().getFeatureByName("Plane"));
            double[] joints = HOST.controller.currentJoints();
            Thread.sleep(200);
            assertArrayEquals(joints, HOST.controller.currentJoints());
        } finally {
            HOST.flipManager.navigateBack();
        }
        assertEquals("stop program\n", HOST.controller.getReceivedScripts().get(before + 1));
    }

    /**
     * REDUCED safety mode must paint the yellow variants of all three arrow kinds, and NORMAL the
     * plain or blue ones. Icons are compared by identity, so the resource methods must return the
     * same instances each time.
     */
    @Test
    void aSafetyModeChangeSwapsTheArrowsIcons() {
        JLabel translateArrow = NAMED.get("TRANSLATE_X_PLUS");
        JLabel rotateArrow = NAMED.get("ROTATE_X_PLUS");
        JLabel jointArrow = NAMED.get(ClickEditPose.RIGHT.componentNameFor(JointType.SHOULDER));
        HOST.controller.setSafetyMode(SafetyMode.REDUCED);
        try {
            TestHost.waitFor(() -> painted(translateArrow) == LabelImageResource.xPlusYellow()
                    && painted(rotateArrow) == LabelImageResource.rxPlusYellow()
                    && painted(jointArrow) == LabelImageResource.rightArrow3Yellow());
        } finally {
            HOST.controller.setSafetyMode(SafetyMode.NORMAL);
        }
        TestHost.waitFor(() -> painted(jointArrow) == LabelImageResource.rightArrow3());
        assertSame(LabelImageResource.xPlusBlue(), painted(translateArrow));
        assertSame(LabelImageResource.rxPlusBlue(), painted(rotateArrow));
    }

    /**
     * Selects each item whose text matches. An unknown name leaves the selection as it was.
     */
    private static void choose(String feature) {
        JComboBox<?> box = TestHost.find(tab, JComboBox.class, RobotStateView.GEOM_FEATURE_COMBOBOX_NAME);
        TestHost.onEventThread(() -> {
            for (int i = 0; i < box.getItemCount(); i++) {
                if (box.getItemAt(i).toString().equals(feature)) {
                    box.setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    /** The label at the named arrow's place in the view its jog panel shows now. */
    private static JLabel shown(String name) {
        return TestHost.onEventThread(() -> {
            JLabel named = NAMED.get(name);
            Container jogPanel = name.startsWith("TRANSLATE") ? translate : rotate;
            int place = Arrays.asList(named.getParent().getComponents()).indexOf(named);
            return (JLabel) ((Container) jogPanel.getComponent(0)).getComponent(place);
        });
    }

    /** What the two tool jog panels show (read on the event thread): "unlabelled" (the named arrows), "labelled" or "disabled". */
    private static List<String> views() {
        List<String> views = new ArrayList<>();
        for (Container jogPanel : List.of(translate, rotate)) {
            List<JLabel> labels = TestHost.findAll((Container) jogPanel.getComponent(0), JLabel.class);
            views.add(labels.stream().anyMatch(l -> l.getName() != null) ? "unlabelled"
                    : labels.stream().anyMatch(l -> l.getMouseListeners().length > 0) ? "labelled" : "disabled");
        }
        return views;
    }

    /** Presses the label, holds it a while and releases it; returns the scripts sent meanwhile. */
    private static List<String> hold(JLabel label) {
        int before = HOST.controller.getReceivedScripts().size();
        TestHost.press(label);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        TestHost.release(label);
        List<String> scripts = HOST.controller.getReceivedScripts();
        return scripts.subList(before, scripts.size());
    }

    /** The icon a SafetyModeIcon paints now. */
    private static Icon painted(JLabel label) {
        try {
            Method current = SafetyModeIcon.class.getDeclaredMethod("currentIcon");
            current.setAccessible(true);
            return (Icon) current.invoke(label.getIcon());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Output is captured with autoflush on, and System.out is restored even if the action throws.
     */
    private static String printedWhile(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Returned in the order x, y, z, rx, ry, rz, which is the order that compose, invert and minus
     * index into.
     */
    private static double[] tool() {
        Pose6d tool = RobotState.getLatestRobotState().tool;
        return new double[] {tool.getX(), tool.getY(), tool.getZ(), tool.getRX(), tool.getRY(), tool.getRZ()};
    }

    /** The three values of a from index from, less those of b. */
    private static double[] minus(double[] a, double[] b, int from) {
        return new double[] {a[from] - b[from], a[from + 1] - b[from + 1], a[from + 2] - b[from + 2]};
    }

    private static double norm(double[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    /**
     * For example, 0.4 m gives "400.00".
     */
    private static String mm(double metres) {
        return String.format(Locale.ROOT, "%.2f", metres * 1000.0);
    }

    /**
     * Parsing starts at the first '[' so the script's name is skipped. For "speedl([0.0, 0.0,
     * -0.1, 0.0, 0.0, 0.0], 1.2, 100.0)" this gives {0, 0, -0.1, 0, 0, 0}. The exponent part
     * matches forms such as 1.0E-4, and any values missing from the six stay 0.
     */
    private static double[] numbers(String script) {
        Matcher number = Pattern.compile("-?[0-9.]+(?:E-?[0-9]+)?").matcher(script.substring(script.indexOf('[')));
        double[] values = new double[6];
        for (int i = 0; i < 6 && number.find(); i++) {
            values[i] = Double.parseDouble(number.group());
        }
        return values;
    }
}
