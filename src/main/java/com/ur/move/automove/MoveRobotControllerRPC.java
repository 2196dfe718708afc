/*
 * Builds small controller script programs as strings and sends each one to the controller through
 * ControllerInterface.runScript. Move programs are wrapped in a "def inkognito():" block closed by
 * END. The simulated-robot variants wrap the move in an endless loop that resets the start
 * position before every move, so the same motion replays until the script is stopped. Linear moves
 * get their tool speed from RobotMoveSpeedConverter, and switching to simulation re-sends the
 * active payload so the simulated robot carries it too.
 */
package com.ur.move.automove;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.application.DomainComponent;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.payload.PayloadService;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.valueobjects.Speed;
import com.ur.util.logging.Log;

import javax.inject.Inject;

/**
 * Sends commands to the controller through RPC
 */
public class MoveRobotControllerRPC {

    /**
     * Header shared by every move program; the body lines are indented under it and END closes it.
     */
    private static final String INKOGNITO = "def inkognito():\n";
    private static final String END = "end\n";
    /**
     * The %s is filled with the vector's toString, so the script receives its textual form as the
     * qNear argument.
     */
    private static final String RESET_REVOLUTION_COUNTER = "reset_revolution_counter(qNear=%s)\n";

    private JointConfigurationSettings jointConfigurationSettings;
    private ControllerInterface controllerInterface;
    private final PayloadService payloadService;
    private final RobotMoveSpeedConverter robotMoveSpeedConverter;

    @Inject
    public MoveRobotControllerRPC(JointConfigurationSettings jointConfigurationSettings, ControllerInterface controllerInterface, PayloadService payloadService) {
        this.jointConfigurationSettings = jointConfigurationSettings;
        this.controllerInterface = controllerInterface;
        this.payloadService = payloadService;
        robotMoveSpeedConverter = new RobotMoveSpeedConverter();
    }

    public void sendSetRealRobot() {
        controllerInterface.runScript("set real\n");
    }

    public void sendSetSimulatedRobot() {
        // The payload is read before "set sim" is sent, and it is re-sent afterwards only when one
        // is active; with a null payload only the mode switch goes out.
        DomainComponent activePayload = payloadService.getActivePayload();
        controllerInterface.runScript("set sim\n");
        if (activePayload != null) {
            sendSetToolPayload(activePayload);
        }
    }

    /**
     * Resets the revolution counter near the target and stores the current joints. It then loops
     * forever: jump back to that start with set_pos, movej to the target, then sync.
     */
    public void sendSimulatedRobotProgram(JointPositionVector targetPosition) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(INKOGNITO);
        String resetRevolutionCounter = String.format(RESET_REVOLUTION_COUNTER, targetPosition);
        stringBuilder.append("  ").append(resetRevolutionCounter);
        stringBuilder.append("  ").append("initialPos = get_actual_joint_positions()\n");
        stringBuilder.append("  while True:\n");
        stringBuilder.append("    set_pos(initialPos)\n");
        stringBuilder.append("    movej(").append(targetPosition).append(")\n");
        stringBuilder.append("    sync()\n");
        // This indented END closes the while loop; the unindented "end" after it closes the
        // inkognito function.
        stringBuilder.append("  ").append(END);
        stringBuilder.append("end\n");

        controllerInterface.runScript(stringBuilder.toString());
    }

    /**
     * Same replay loop, but the start is the given joint vector rather than the actual joints, and
     * the move is linear at the converted tool speed.
     */
    public void sendSimulatedRobotProgram(JointPositionVector initialPosition, Pose6d targetPose, Speed robotMoveSpeed) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(INKOGNITO);
        stringBuilder.append("  while True:\n");
        stringBuilder.append("    set_pos(").append(initialPosition).append(")\n");
        String moveLWithSpeedProgram = getMoveLWithSpeedProgram(targetPose, robotMoveSpeed);
        stringBuilder.append(moveLWithSpeedProgram);
        stringBuilder.append("    sync()\n");
        stringBuilder.append("  ").append(END);
        stringBuilder.append("end\n");

        controllerInterface.runScript(stringBuilder.toString());
    }

    public void sendMoveJProgram(JointPositionVector targetPosition) {
        // Uses half the default joint velocity and a quarter of the default acceleration; for
        // example, defaults v=1.0 and a=1.4 give v=0.5 and a=0.35.
        double velocity = jointConfigurationSettings.getVJointDefault() / 2;
        double acceleration = jointConfigurationSettings.getAJointDefault() / 4;

        // A non-positive value is only logged; the script below is still built and sent with it.
        if (acceleration <= 0 || velocity <= 0) {
            Log.warning("Both a and v needs to be positive. a = " + acceleration + " v = " + velocity);
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(INKOGNITO);
        String resetRevolutionCounter = String.format(RESET_REVOLUTION_COUNTER, targetPosition);
        stringBuilder.append("    ").append(resetRevolutionCounter);
        stringBuilder.append("    movej(").append(targetPosition).append(", a =").append(acceleration).append(", v=").append(velocity).append(")\n");

        // With no loop here, a single unindented END closes the function.
        stringBuilder.append(END);

        controllerInterface.runScript(stringBuilder.toString());
    }

    public void sendMoveLProgram(Pose6d targetPose, JointPositionVector qNear, Speed robotMoveSpeed) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(INKOGNITO);
        // The revolution counter is reset only when a qNear is given; with null the program holds
        // just the movel line.
        if (qNear != null) {
            String resetRevolutionCounter = String.format(RESET_REVOLUTION_COUNTER, qNear);
            stringBuilder.append("    ").append(resetRevolutionCounter);
        }
        String moveLWithSpeedProgram = getMoveLWithSpeedProgram(targetPose, robotMoveSpeed);
        stringBuilder.append(moveLWithSpeedProgram);

        stringBuilder.append(END);
        Log.info(stringBuilder.toString());
        controllerInterface.runScript(stringBuilder.toString());
    }

    private String getMoveLWithSpeedProgram(Pose6d targetPose, Speed robotMoveSpeed) {
        StringBuilder stringBuilder = new StringBuilder();
        // The acceleration is fixed at 0.1, and v falls back to 0.1 whenever the converter rejects
        // the requested speed.
        double toolSpeed = robotMoveSpeedConverter.getToolSpeedInControllerFormat(robotMoveSpeed);
        stringBuilder.append("    movel(").append(targetPose).append(", a=0.1").append(", v=").append(toolSpeed).append(")\n");
        return stringBuilder.toString();
    }

    /**
     * The payload component writes its own lines into a secondary program named set_payload. A
     * false result from runScript is logged, and the caller is not told.
     */
    public void sendSetToolPayload(DomainComponent payloadComponent) {
        ScriptWriter scriptWriter = new ScriptWriter();
        scriptWriter.defineSecondary("set_payload");
        payloadComponent.writeScript(scriptWriter);
        scriptWriter.end();
        if (!controllerInterface.runScript(scriptWriter.generateScript())) {
            Log.warning("Can't set active payload. Controller command failed.");
        }
    }
}
