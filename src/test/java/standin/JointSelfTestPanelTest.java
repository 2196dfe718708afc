package standin;

import com.ur.monitor.model.JointType;
import com.ur.move.JointPositionVectorPanel;
import com.ur.move.JointPositionVectorPanel.ClickEditPose;
import com.ur.polyscope.move.JointPositionMovePanel;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Holds the base joint's left arrow on a JointPositionMovePanel and checks three things: the base
 * field changes, a speedj command for the base alone was sent, and the newest script is a stopj.
 */
class JointSelfTestPanelTest {
    private static final TestHost HOST = new TestHost();

    @Test
    void holdingABaseArrowJogsTheBaseAndTheShownFieldsFollow() {
        JointPositionMovePanel panel = HOST.injector.getInstance(JointPositionMovePanel.class);
        TestHost.onEventThread(() -> {
            new JPanel().add(panel); // a parent without a screen, so that headless mouse events need no location
            // addNotify makes the panel and its children displayable without a window.
            panel.addNotify();
            return null;
        });
        JointPositionVectorPanel joints = TestHost.findAll(panel, JointPositionVectorPanel.class).get(0);
        assertEquals(6, joints.getJointPositionFields().size());
        JTextField base = joints.getJointPositionFields().get(0);
        // Waits for the first field to show the base at 0.00 before pressing.
        TestHost.waitFor(() -> base.getText().equals("0.00"));
        JLabel left = TestHost.find(panel, JLabel.class, ClickEditPose.LEFT.componentNameFor(JointType.BASE));
        TestHost.press(left);
        TestHost.waitFor(() -> !base.getText().equals("0.00"));
        TestHost.release(left);
        assertTrue(HOST.controller.getReceivedScripts().contains(
                "def inkognito():\n  speedj([-0.2, 0.0, 0.0, 0.0, 0.0, 0.0], 1.5, 100.0)\nend\n"));
        // After the release, the newest script received is the stopj.
        assertTrue(HOST.controller.getReceivedScripts().get(HOST.controller.getReceivedScripts().size() - 1)
                .contains("stopj("));
    }
}
