/*
 * Opens the Move tab on a fresh host, waits until the joint fields and the 3D canvas show the arm,
 * then runs a controller script that sets new joint angles in radians. It checks that the fields,
 * the revolution label and the canvas follow. TestHost.waitFor reads the screen on the event
 * thread and retries until the display has caught up.
 */
package standin;

import com.ur.monitor.model.JointPositionVector;
import com.ur.move.MoveTabPanelImpl;
import com.ur.move.MoveTabRobotView;
import com.ur.move.PositionPanel;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StartTest {
    @Test
    void theMoveTabShowsTheArmsJointsAndFollowsItsState() {
        TestHost host = new TestHost();
        host.showMoveTab();
        MoveTabPanelImpl moveTab = host.injector.getInstance(MoveTabPanelImpl.class);
        PositionPanel positions = TestHost.findAll(moveTab, PositionPanel.class).get(0);
        RobotCanvas3D canvas = TestHost.findAll(moveTab, MoveTabRobotView.class).get(0).getRobotCanvas3D();
        JTextField shoulder = positions.getJointPositionFields().get(1);
        TestHost.waitFor(() -> shoulder.getText().equals("-90.00"));
        TestHost.waitFor(() -> canvas.getViewableGeomFeature() == moveTab.getRobotModel().getJoggableGeomFeature());
        host.controller.runScript("def inkognito():\n  set_pos([0.0, -1.0, 1.5708, -1.5708, -1.5708, -7.0])\nend\n");
        // A shoulder angle of -1.0 rad is -57.2958°, which the field rounds to two decimals.
        TestHost.waitFor(() -> shoulder.getText().equals("-57.30"));
        // The last joint is set to -7.0 rad, which is -401.07°. The field shows the angle within
        // one turn and the label counts whole turns: -720 + 318.93 = -401.07.
        assertEquals("318.93", positions.getJointPositionFields().get(5).getText());
        assertEquals(" -2 rev", positions.getJointRevolutionLabels().get(5).getText());
        JointPositionVector shown = new JointPositionVector(new double[] {0.0, -1.0, 1.5708, -1.5708, -1.5708, -7.0});
        TestHost.waitFor(() -> shown.equals(canvas.getJointAngleVector()));
    }
}
