/*
 * Drives ControllerSocketSender's static calls against the simulated controller of one shared
 * TestHost. Each call is checked by the script the controller last received and by the latest
 * RobotState. The calls covered are the switch to the real robot, the TCP pose for a joint vector
 * before and after a TCP transform, an HMC answer without data, and stopping a running program
 * while a stop listener counts its calls.
 */
package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.move.ControllerSocketSender;
import com.ur.polyscope.controllerinterface.synchroneous.HMCResponse;
import com.ur.polyscope.valueobjects.value.ToolPosition;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ControllerSocketSender's calls as the host's other parts make them, read off the simulated controller. */
class ControllerCommandsTest {
    private static final TestHost host = new TestHost();

    @Test
    void theCommandsReachTheControllerAndTheStopIsToldToItsListeners() {
        // Starts in simulation so that setRealRobotBlocking has a change to make and its effect
        // shows in the state.
        host.controller.runScript("set sim\n");
        ControllerSocketSender.setRealRobotBlocking();
        assertEquals("set real\n", lastScript());
        assertTrue(RobotState.getLatestRobotState().real);

        JointPositionVector joints = new JointPositionVector(new double[] {0.3, -1.2, 1.4, -1.5708, -1.5708, 0.5});
        host.controller.runScript("def inkognito():\n  set_pos(" + joints + ")\nend\n");
        TestHost.waitFor(() -> RobotState.getLatestRobotState().jointPosition.equals(joints));
        // The pose getTCPPose gives for these joints must equal the tool pose the controller
        // reports for them.
        assertEquals(RobotState.getLatestRobotState().tool, ControllerSocketSender.getTCPPose(joints));

        ControllerSocketSender.sendSetTCPTransform(new ToolPosition(new double[] {0, 0, 0.1, 0, 0, 0}));
        assertEquals("sec setTCPTransform():\n  set_tcp(p[0.0, 0.0, 0.1, 0.0, 0.0, 0.0])\nend\n", lastScript());
        assertEquals(new Pose6d(0, 0, 0.1, 0, 0, 0), RobotState.getLatestRobotState().tcpOffset);
        // With the 0.1 m TCP offset set, the two must still agree.
        assertEquals(RobotState.getLatestRobotState().tool, ControllerSocketSender.getTCPPose(joints));

        ControllerSocketSender.setHmcInterface(message -> new HMCResponse(null));
        assertNull(ControllerSocketSender.getTCPPose(joints), "an answer without data is no pose");
        // Puts the simulated controller back as the HMC interface so the stop below reaches it.
        ControllerSocketSender.setHmcInterface(host.controller);

        AtomicInteger stopsTold = new AtomicInteger();
        ControllerSocketSender.addStopRobotListener(stopsTold::incrementAndGet);
        host.controller.runScript("def inkognito():\n  movej([1.0, -1.5708, 1.5708, -1.5708, -1.5708, 0.0], v=0.1)\nend\n");
        TestHost.waitFor(() -> RobotState.getLatestRobotState().programRunning);
        assertTrue(ControllerSocketSender.sendStopProgram());
        assertEquals("stop program\n", lastScript());
        // The one listener added above is told exactly once for the one stop.
        assertEquals(1, stopsTold.get());
        assertTrue(!RobotState.getLatestRobotState().programRunning);
    }

    private static String lastScript() {
        List<String> scripts = host.controller.getReceivedScripts();
        return scripts.get(scripts.size() - 1);
    }
}
