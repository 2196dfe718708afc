/*
 * Uses the Move tab's Home and Align buttons and the Auto Move tab through an AutoMoveUse. Its
 * host is shared by every test, and its copy of standard output lets printed messages be searched.
 * Before each test the Move tab is shown and the arm is put at a fixed joint vector away from the
 * home joints. A test that reaches the Auto Move tab leaves it by the exit button and waits for
 * the Move tab, so the next test starts there.
 */
package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.ControllerSocketSender;
import com.ur.move.MoveTab;
import com.ur.move.RobotStateView;
import com.ur.move.automove.AutoMoveTab;
import com.ur.polyscope.payload.PayloadService;
import com.ur.polyscope.valueobjects.Weight;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.view.constants.dev.RobotMode;

import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Home, Align, and what the Auto Move tab tells before any move: none of these hold Auto. */
class HomeAndAlignTest {
    private static final AutoMoveUse USE = new AutoMoveUse();

    @BeforeEach
    void onTheMoveTabAwayFromHome() {
        USE.host.showMoveTab();
        USE.setJoints(0, -1.5708, 1.5708, -1.5708, -1.5708, 0);
    }

    @Test
    void homeOpensTheAutoMoveTabOnTheSafeHomeJointsOnlyWhenPoweredOn() {
        USE.host.controller.setRobotMode(RobotMode.POWER_OFF);
        TestHost.waitFor(() -> RobotState.getLatestRobotState().robotMode == RobotMode.POWER_OFF);
        USE.click("MoveTab.homeButton");
        // Running is restored before the asserts, so a failing assert does not leave the shared
        // controller powered off.
        USE.host.controller.setRobotMode(RobotMode.RUNNING);
        assertTrue(AutoMoveUse.printed().contains("Requirement: PoweredOnRobotRequirement not fulfilled"));
        assertTrue(USE.card() instanceof MoveTab);

        TestHost.waitFor(() -> RobotState.getLatestRobotState().robotMode == RobotMode.RUNNING);
        // Scripts counted now are skipped, so only those sent after this click are searched.
        int from = USE.scriptCount();
        USE.click("MoveTab.homeButton");
        assertTrue(USE.card() instanceof AutoMoveTab);
        USE.waitForScript(from, "set sim\n"::equals);
        // The preview is a looping script with a movej to the home joints, where the third and
        // fifth joints are 0 instead of the current 1.5708 and -1.5708.
        USE.waitForScript(from, s -> s.contains("while True:")
                && s.contains("movej([0.0, -1.5708, 0.0, -1.5708, 0.0, 0.0])"));
        USE.click(AutoMoveTab.EXIT_BUTTON);
        TestHost.waitFor(() -> USE.card() instanceof MoveTab);
    }

    @Test
    void alignTurnsTheToolZAxisAlongTheSelectedFeatureOrTellsWhyNot() {
        GeomFeature plane = USE.host.injector.getInstance(FeaturesLookup.class).getFeatureContainer()
                .getFeatureByName("Plane");
        Pose6d tiltedPlane = new Pose6d(0.3, 0.1, 0.2, 0.4, 0.0, 0.5);
        plane.setSpatialPose(tiltedPlane);
        JComboBox<?> features = TestHost.find(USE.host.flipManager.getComponent(), JComboBox.class,
                RobotStateView.GEOM_FEATURE_COMBOBOX_NAME);
        TestHost.onEventThread(() -> {
            features.setSelectedItem(plane);
            return null;
        });
        USE.setJoints(0, -1.5708, 1.5708, -1.5708, -1.2, 0.3);
        Pose6d tilted = RobotState.getLatestRobotState().tool;
        int from = USE.scriptCount();
        USE.click("MoveTab.alignButton");
        assertTrue(USE.button(AutoMoveTab.AUTO_MOVE_BUTTON).getText().contains("aligned Z axis"));
        String preview = USE.waitForScript(from, s -> s.contains("while True:"));
        // Keeps only the text between movej([ and ]) and splits it at commas; "movej([0.1, -1.2])"
        // gives 0.1 and -1.2, since parseDouble ignores the surrounding spaces.
        double[] target = Arrays.stream(preview.replaceAll("(?s).*movej\\(\\[(.*?)\\]\\).*", "$1").split(","))
                .mapToDouble(Double::parseDouble).toArray();
        Pose6d aligned = ControllerSocketSender.getTCPPose(new JointPositionVector(target));
        // The tool must keep its position, within 0.1 mm.
        assertEquals(0, aligned.getPos().distance(tilted.getPos()), 1e-4);
        Vector3d toolZ = zAxis(aligned);
        toolZ.cross(toolZ, zAxis(tiltedPlane));
        // A zero cross product means the tool Z axis lies along the plane's Z axis, pointing
        // either way.
        assertEquals(0, toolZ.length(), 1e-4);
        USE.click(AutoMoveTab.EXIT_BUTTON);
        TestHost.waitFor(() -> USE.card() instanceof MoveTab);

        USE.setJoints(target);
        from = USE.scriptCount();
        USE.click("MoveTab.alignButton");
        TestHost.waitFor(() -> USE.button("Continue") != null);
        // Already aligned, Align shows a Continue prompt and sends no move script.
        assertTrue(USE.scriptsSince(from).stream().noneMatch(s -> s.contains("movej")));
        USE.click("Continue");
        TestHost.waitFor(() -> USE.card() instanceof MoveTab);

        USE.setJoints(0, 0, 0, 0, 1.2, 0);
        USE.click("MoveTab.alignButton");
        // From these joints the aligned pose cannot be reached, so the message is printed and the
        // Move tab stays shown.
        assertTrue(AutoMoveUse.printed().contains("Message: Unreachable pose: the robot cannot reach this pose."));
        assertTrue(USE.card() instanceof MoveTab);
    }

    @Test
    void anUndefinedTargetIsRefusedWithAMessage() {
        // An empty joint vector is an undefined target.
        USE.host.show(AutoMoveTab.class, new JointPositionVector());
        TestHost.waitFor(() -> AutoMoveUse.printed().contains("Message: Cannot auto move to an undefined position."));
        USE.click(AutoMoveTab.EXIT_BUTTON);
        TestHost.waitFor(() -> USE.card() instanceof MoveTab);
    }

    @Test
    void theAutoMoveTabWarnsWhileThePayloadIsZero() {
        PayloadService payload = USE.host.injector.getInstance(PayloadService.class);
        payload.setPayloadMass(Weight.ZERO);
        assertTrue(payloadWarningShownOnEntering());
        payload.setPayloadMass(Weight.ofKilograms(1.0));
        assertFalse(payloadWarningShownOnEntering());
    }

    private static boolean payloadWarningShownOnEntering() {
        USE.host.show(AutoMoveTab.class, new JointPositionVector(new double[] {0.3, -1.5708, 1.5708, -1.5708, -1.5708, 0}));
        boolean shown = TestHost.onEventThread(() -> TestHost.findAll(USE.card(), JLabel.class).stream()
                .anyMatch(l -> String.valueOf(l.getText()).contains("payload is not set") && USE.shown(l)));
        USE.click(AutoMoveTab.EXIT_BUTTON);
        TestHost.waitFor(() -> USE.card() instanceof MoveTab);
        return shown;
    }

    private static Vector3d zAxis(Pose6d pose) {
        Matrix3d rotation = new Matrix3d();
        Pose6dTransformUtils.getTransform3D(pose).get(rotation);
        // The rotation matrix's third column is the pose's Z axis in base coordinates.
        return new Vector3d(rotation.m02, rotation.m12, rotation.m22);
    }
}
