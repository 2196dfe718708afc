// Stand-in for the robot controller: a simulated real and simulated arm that run the scripts the plug-in sends.
package standin;

import com.ur.lang.react.Recipe;
import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.RobotMode;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.controllerinterface.synchroneous.HMCInterface;
import com.ur.polyscope.controllerinterface.synchroneous.HMCResponse;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionDevice;
import com.ur.polyscope.viewfacade.monitor.SafetyModeChangeService;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.runtime.ControlMode;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

/**
 * Steps the shown arm (real or simulated, as "set real" / "set sim" chose) every PERIOD seconds and
 * publishes the robot state, the RobotStateListener updates and the Arm, RobotMode and
 * ThreePositionDevice recipes. A "def" script replaces the running program, a "sec" script runs at
 * once beside it.
 */
public class SimulatedController implements ControllerInterface, HMCInterface, InverseKinematicProviderExt {
    /**
     * The stub steps the arm every 20 ms, 50 times a second, while the controller that runs
     * URScript steps its control loop every 2 to 8 ms, so motions here advance in coarser
     * increments.
     */
    static final double PERIOD = 0.02;
    private static final Pattern CALL = Pattern.compile("(\\w+)\\((.*)\\)");
    private static final Pattern NUMBER = Pattern.compile("-?[0-9.]+(?:[eE][-+]?[0-9]+)?");

    final Recipe<Arm> armRecipe = new Recipe<>();
    final Recipe<RobotMode> robotModeRecipe = new Recipe<>();
    final Recipe<ThreePositionDevice> threePositionDeviceRecipe = new Recipe<>();

    private final List<String> received = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "simulated controller");
        thread.setDaemon(true);
        return thread;
    });
    private double[] realJoints;
    private double[] simJoints;
    private double[] tcpOffset = new double[6];
    private boolean real = true;
    private com.ur.view.constants.dev.RobotMode robotMode;
    private SafetyMode safetyMode;
    private ControlMode controlMode = ControlMode.POSITION;
    private boolean threePositionDeviceTriggered;
    private final AtomicReference<Runnable> pendingDelivery = new AtomicReference<>();
    private SafetyMode deliveredSafetyMode;
    private Program program;

    public SimulatedController(double[] joints, com.ur.view.constants.dev.RobotMode robotMode, SafetyMode safetyMode) {
        this.realJoints = joints.clone();
        this.simJoints = joints.clone();
        this.robotMode = robotMode;
        this.safetyMode = safetyMode;
        publish();
        timer.scheduleAtFixedRate(this::step, 0, (long) (PERIOD * 1000), TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean isConnected() {
        return robotMode != com.ur.view.constants.dev.RobotMode.NO_CONTROLLER;
    }

    @Override
    public boolean isControllerAvailable() {
        return isConnected();
    }

    @Override
    public void setUserProgramOnRobot(boolean userProgramOnRobot) {
    }

    @Override
    public boolean runScript(String script) {
        System.out.print("Controller received:\n" + script);
        synchronized (this) {
            received.add(script);
            String first = script.trim().split("\n")[0].trim();
            if (first.equals("set real") || first.equals("set sim")) {
                if (first.equals("set sim") && real) {
                    simJoints = realJoints.clone();
                }
                real = first.equals("set real");
                program = null;
            } else if (first.equals("stop program")) {
                program = null;
            } else if (first.startsWith("sec ")) {
                new Program(script).runAtOnce();
            } else {
                program = new Program(script);
            }
        }
        publish();
        return isConnected();
    }

    @Override
    public HMCResponse sendHMCMessageAndWait(String message) {
        Matcher call = CALL.matcher(message.trim());
        if (!call.matches() || !call.group(1).equals("get_tcp_pose")) {
            return null;
        }
        double[] pose = toolPose(numbers(call.group(2)));
        ByteBuffer buffer = ByteBuffer.allocate(48);
        for (double value : pose) {
            buffer.putDouble(value);
        }
        return new HMCResponse(buffer.array());
    }

    @Override
    public JointPositionVector getInverseKinematics(Pose6d tcpPose, JointPositionVector qNear) {
        return getInverseKinematics(tcpPose, qNear, new Pose6d(tcpOffset), false);
    }

    @Override
    public JointPositionVector getInverseKinematics(Pose6d tcpPose, JointPositionVector qNear, Pose6d offset,
            boolean reducedMode) {
        double[] flange = ArmKinematics.compose(array(tcpPose), ArmKinematics.invert(array(offset)));
        double[] q = ArmKinematics.inverse(flange, qNear.isUndefined() ? currentJoints() : qNear.getJoints());
        return q == null ? null : new JointPositionVector(q);
    }

    @Override
    public JointPositionVector getInverseKinematicsMoveL(Point3d position, Point3d rotationVector,
            JointPositionVector qStart) {
        return getInverseKinematics(new Pose6d(position.x, position.y, position.z, rotationVector.x, rotationVector.y,
                rotationVector.z), qStart);
    }

    /** Every script received so far. */
    public synchronized List<String> getReceivedScripts() {
        return new ArrayList<>(received);
    }

    public synchronized double[] currentJoints() {
        return (real ? realJoints : simJoints).clone();
    }

    public synchronized void setRobotMode(com.ur.view.constants.dev.RobotMode robotMode) {
        this.robotMode = robotMode;
    }

    public synchronized void setSafetyMode(SafetyMode safetyMode) {
        this.safetyMode = safetyMode;
    }

    /** The teach pendant's freedrive button: TEACH while held. */
    public synchronized void setControlMode(ControlMode controlMode) {
        this.controlMode = controlMode;
    }

    public synchronized void setThreePositionDeviceTriggered(boolean triggered) {
        this.threePositionDeviceTriggered = triggered;
    }

    private double[] toolPose(double[] q) {
        return ArmKinematics.compose(ArmKinematics.forward(q), tcpOffset);
    }

    private synchronized void step() {
        try {
            if (program != null && robotMode == com.ur.view.constants.dev.RobotMode.RUNNING
                    && controlMode == ControlMode.POSITION && program.step()) {
                program = null;
            }
        } catch (RuntimeException e) {
            System.out.println("Controller: program stopped: " + e);
            program = null;
        }
        publish();
    }

    private synchronized void publish() {
        double[] q = currentJoints();
        JointPositionVector joints = new JointPositionVector(q);
        Pose6d tool = new Pose6d(toolPose(q));
        RobotState state = new RobotState();
        state.jointPosition = joints;
        state.targetJointPosition = new JointPositionVector(q);
        state.tool = tool;
        state.tcpOffset = new Pose6d(tcpOffset);
        state.robotMode = robotMode;
        state.masterSafetyState = safetyMode;
        state.reducedModeActive = safetyMode == SafetyMode.REDUCED;
        state.real = real;
        state.hasReceivedPositionData = isConnected();
        state.programRunning = program != null;
        state.setCurrentProgramName(program == null ? "" : program.name);
        RobotState.setLatestRobotState(state);
        Arm arm = new Arm(joints, joints, tool, real);
        RobotMode mode = new RobotMode(robotMode, controlMode, safetyMode, real, program != null,
                safetyMode == SafetyMode.PROTECTIVE_STOP);
        ThreePositionDevice device = new ThreePositionDevice(threePositionDeviceTriggered);
        Runnable delivery = () -> {
            SafetyMode oldSafetyMode = deliveredSafetyMode;
            deliveredSafetyMode = state.masterSafetyState;
            if (oldSafetyMode != null && oldSafetyMode != state.masterSafetyState) {
                EventNotificationService.notify(SafetyModeChangeService.SafetyModeListener.class,
                        listener -> listener.safetyModeChanged(oldSafetyMode, state.masterSafetyState));
            }
            EventNotificationService.notify(RobotStateListener.class, listener -> listener.updateRobotState(state));
            armRecipe.publish(arm);
            robotModeRecipe.publish(mode);
            threePositionDeviceRecipe.publish(device);
        };
        // A busy event thread gets only the latest state, as from a controller that overwrites its last message.
        if (pendingDelivery.getAndSet(delivery) == null) {
            SwingUtilities.invokeLater(() -> pendingDelivery.getAndSet(null).run());
        }
    }

    private static double[] numbers(String text) {
        List<Double> values = new ArrayList<>();
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            values.add(Double.parseDouble(matcher.group()));
        }
        return values.stream().mapToDouble(Double::doubleValue).toArray();
    }

    private static double[] array(Pose6d pose) {
        return new double[] {pose.getX(), pose.getY(), pose.getZ(), pose.getRX(), pose.getRY(), pose.getRZ()};
    }

    /** One script: the lines before "while True:" run once, the loop's lines forever. */
    private final class Program {
        private final String name;
        private final List<String> lines = new ArrayList<>();
        private int loopStart = -1;
        private int next;
        private double[] initialPos;
        private Motion motion;

        Program(String script) {
            String[] all = script.split("\n");
            String header = all[0].trim();
            Matcher def = Pattern.compile("(?:def|sec) (\\w+)\\(\\):").matcher(header);
            name = def.matches() ? def.group(1) : "";
            for (String line : all) {
                String text = line.trim();
                if (text.equals("while True:")) {
                    loopStart = lines.size();
                } else if (!text.isEmpty() && !text.equals("end") && !def.reset(text).matches()) {
                    lines.add(text);
                }
            }
        }

        /**
         * A sec script here only applies its set_tcp calls and ignores every other line, set_pos
         * and get_actual_joint_positions included, while URScript runs the whole secondary
         * program.
         */
        void runAtOnce() {
            for (String line : lines) {
                Matcher call = CALL.matcher(line);
                if (call.matches() && call.group(1).equals("set_tcp")) {
                    tcpOffset = numbers(call.group(2));
                }
            }
        }

        /** Runs one period; true when the program has ended. */
        boolean step() {
            double time = PERIOD;
            int started = 0;
            while (time > 0 && started <= lines.size()) {
                if (motion != null) {
                    time = motion.advance(time);
                    if (time > 0) {
                        motion = null;
                    }
                    continue;
                }
                if (next == lines.size()) {
                    if (loopStart < 0) {
                        return true;
                    }
                    next = loopStart;
                }
                start(lines.get(next++));
                started++;
            }
            return false;
        }

        private void start(String line) {
            if (line.startsWith("initialPos = get_actual_joint_positions()")) {
                initialPos = currentJoints();
                return;
            }
            Matcher call = CALL.matcher(line);
            if (!call.matches()) {
                return;
            }
            String arguments = call.group(2);
            double[] values = numbers(arguments);
            switch (call.group(1)) {
                case "set_pos":
                    // In URScript set_pos sets only the simulated robot's joints; here it sets
                    // whichever arm is shown, so it also moves the real arm.
                    setJoints(arguments.contains("initialPos") ? initialPos : values);
                    break;
                case "speedj":
                    // Here speedj jumps straight to the given joint speeds and ignores the
                    // acceleration a and the time t. JointSpeed never ends, so the lines after it
                    // never run. In URScript speedj ramps up with a and returns after t.
                    motion = new JointSpeed(values);
                    break;
                case "speedl":
                    motion = new ToolSpeed(values);
                    break;
                case "movej":
                    // Here movej moves every joint linearly in time at v, with no acceleration
                    // ramp, and ignores a, t and r. v defaults to 1.05 rad/s, as in URScript. The
                    // first six numbers are always read as joint angles, whereas URScript solves
                    // inverse kinematics when the target is a pose p[...].
                    motion = new MoveJ(values, speed(arguments, 1.05));
                    break;
                case "movel":
                    // Here movel ignores a, t and r and moves with no acceleration ramp; v
                    // defaults to 0.25 m/s, as in URScript.
                    motion = new MoveL(values, speed(arguments, 0.25));
                    break;
                case "stopj":
                case "stopl":
                    // In URScript stopj and stopl only decelerate the arm to rest, and the program
                    // goes on. Here they end the whole program, loop included, and the arm halts
                    // at once.
                    next = lines.size();
                    loopStart = -1;
                    break;
                case "set_tcp":
                    tcpOffset = values;
                    break;
                // Any other call is skipped here, and so is any line that is not a call, where
                // URScript would run it. Block headers such as if and else are dropped, so the
                // bodies of every branch run one after another.
                default:
                    break;
            }
        }

        private double speed(String arguments, double fallback) {
            Matcher v = Pattern.compile("v\\s*=\\s*(" + NUMBER.pattern() + ")").matcher(arguments);
            return v.find() ? Double.parseDouble(v.group(1)) : fallback;
        }
    }

    private void setJoints(double[] q) {
        if (real) {
            realJoints = q.clone();
        } else {
            simJoints = q.clone();
        }
    }

    /** A motion in progress; advance returns the time left over once it has ended, else 0. */
    private interface Motion {
        double advance(double time);
    }

    private final class JointSpeed implements Motion {
        private final double[] speeds;

        JointSpeed(double[] values) {
            speeds = java.util.Arrays.copyOf(values, 6);
        }

        @Override
        public double advance(double time) {
            double[] q = currentJoints();
            for (int i = 0; i < 6; i++) {
                q[i] += speeds[i] * time;
            }
            setJoints(q);
            return 0;
        }
    }

    private final class ToolSpeed implements Motion {
        private final double[] velocity;

        ToolSpeed(double[] values) {
            velocity = java.util.Arrays.copyOf(values, 6);
        }

        @Override
        public double advance(double time) {
            double[] q = currentJoints();
            double[] tool = toolPose(q);
            double[] rotation = {0, 0, 0, velocity[3] * time, velocity[4] * time, velocity[5] * time};
            double[] turned = ArmKinematics.compose(rotation, tool);
            double[] target = {tool[0] + velocity[0] * time, tool[1] + velocity[1] * time,
                tool[2] + velocity[2] * time, turned[3], turned[4], turned[5]};
            double[] solution = ArmKinematics.inverse(ArmKinematics.compose(target, ArmKinematics.invert(tcpOffset)), q);
            if (solution == null) {
                throw new IllegalStateException("pose out of reach");
            }
            setJoints(solution);
            return 0;
        }
    }

    private final class MoveJ implements Motion {
        private final double[] target;
        private final double speed;

        MoveJ(double[] values, double speed) {
            target = java.util.Arrays.copyOf(values, 6);
            this.speed = speed;
        }

        @Override
        public double advance(double time) {
            double[] q = currentJoints();
            double longest = 0;
            for (int i = 0; i < 6; i++) {
                longest = Math.max(longest, Math.abs(target[i] - q[i]));
            }
            double needed = longest / speed;
            if (needed <= time) {
                setJoints(target);
                return time - needed;
            }
            for (int i = 0; i < 6; i++) {
                q[i] += (target[i] - q[i]) * time / needed;
            }
            setJoints(q);
            return 0;
        }
    }

    private final class MoveL implements Motion {
        private final double[] target;
        private final double speed;

        MoveL(double[] values, double speed) {
            target = java.util.Arrays.copyOf(values, 6);
            this.speed = speed;
        }

        @Override
        public double advance(double time) {
            double[] q = currentJoints();
            double[] tool = toolPose(q);
            double[] relative = ArmKinematics.compose(ArmKinematics.invert(tool), target);
            double distance = Math.sqrt(Math.pow(target[0] - tool[0], 2) + Math.pow(target[1] - tool[1], 2)
                    + Math.pow(target[2] - tool[2], 2));
            double angle = Math.sqrt(relative[3] * relative[3] + relative[4] * relative[4] + relative[5] * relative[5]);
            double needed = Math.max(distance / speed, angle);
            double fraction = needed <= time ? 1 : time / needed;
            double[] turned = ArmKinematics.compose(tool, new double[] {0, 0, 0, relative[3] * fraction,
                relative[4] * fraction, relative[5] * fraction});
            double[] next = {tool[0] + (target[0] - tool[0]) * fraction, tool[1] + (target[1] - tool[1]) * fraction,
                tool[2] + (target[2] - tool[2]) * fraction, turned[3], turned[4], turned[5]};
            double[] solution = ArmKinematics.inverse(ArmKinematics.compose(next, ArmKinematics.invert(tcpOffset)), q);
            if (solution == null) {
                throw new IllegalStateException("pose out of reach");
            }
            setJoints(solution);
            return needed <= time ? time - needed : 0;
        }
    }
}
