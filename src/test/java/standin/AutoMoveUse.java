package standin;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.swing.CardPanel;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/** Ways to use the Auto Move tab as a person would, on the host a test class builds. */
final class AutoMoveUse {
    static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();
    final TestHost host = new TestHost();

    AutoMoveUse() {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                PRINTED.write(b);
                out.write(b);
            }
        }, true));
    }

    /** Dialogs and notices printed so far. */
    static String printed() {
        return PRINTED.toString();
    }

    /** The shown button whose name, text or action's InternalName is the given one. */
    JButton button(String name) {
        return ui(() -> TestHost.findAll(host.flipManager.getComponent(), JButton.class).stream()
                .filter(b -> name.equals(b.getName()) || String.valueOf(b.getText()).contains(name)
                        || b.getAction() != null && name.equals(b.getAction().getValue("InternalName")))
                .filter(this::shown).findFirst().orElse(null));
    }

    boolean shown(Component component) {
        for (Component c = component; c != host.flipManager.getComponent(); c = c.getParent()) {
            if (c == null || !c.isVisible()) {
                return false;
            }
        }
        return true;
    }

    void click(String name) {
        JButton button = button(name);
        TestHost.onEventThread(() -> {
            button.doClick();
            return null;
        });
    }

    private static <T> T ui(Callable<T> read) {
        try {
            return SwingUtilities.isEventDispatchThread() ? read.call() : TestHost.onEventThread(read);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds (true) or lets go of (false) a button as a finger on the screen does. */
    static void hold(AbstractButton button, boolean down) {
        TestHost.onEventThread(() -> {
            button.getModel().setArmed(down);
            button.getModel().setPressed(down);
            return null;
        });
    }

    CardPanel card() {
        return ui(host.flipManager::getCurrentCard);
    }

    /** Puts the shown arm at the joints, as the device side does, and waits until its state says so. */
    void setJoints(double... joints) {
        host.controller.runScript("def inkognito():\n  set_pos(" + Arrays.toString(joints) + ")\nend\n");
        TestHost.waitFor(() -> RobotState.getLatestRobotState().jointPosition
                .epsilonEquals(new JointPositionVector(joints), 1e-9));
    }

    int scriptCount() {
        return host.controller.getReceivedScripts().size();
    }

    /** Waits for a script received after the first `from` ones that matches, and returns it. */
    String waitForScript(int from, Predicate<String> match) {
        TestHost.waitFor(() -> scriptsSince(from).stream().anyMatch(match));
        return scriptsSince(from).stream().filter(match).findFirst().get();
    }

    List<String> scriptsSince(int from) {
        List<String> all = host.controller.getReceivedScripts();
        return all.subList(from, all.size());
    }
}
