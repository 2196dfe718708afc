/*
 * Builds the host from Host.createInjector, and takes the simulated controller and the flip
 * manager from that same injector so that all of them share one object graph. The static helpers
 * touch Swing through onEventThread, which blocks until the event thread has run the work. waitFor
 * polls a condition there until it holds or 10 s pass. findAll and find locate components by
 * walking the component tree, and press, release and click send mouse events straight to a
 * component.
 */
package standin;

import com.google.inject.Injector;
import com.ur.move.MoveTab;
import com.ur.swing.FlipManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.fail;

/** The host as the start builds it, one per test class (each runs in its own JVM), and ways to use its screens. */
final class TestHost {
    /**
     * This must come first, because the two fields after it are taken from this injector.
     */
    final Injector injector = Host.createInjector();
    final SimulatedController controller = injector.getInstance(SimulatedController.class);
    final FlipManager flipManager = injector.getInstance(FlipManager.class);

    void show(Class<?> card, Object argument) {
        flipManager.stackCurrentCardAndSwitchTo(card, argument);
    }

    void showMoveTab() {
        show(MoveTab.class, null);
        // The method returns only after the controller has received the script "set real\n", so
        // tests start once the Move tab has sent it.
        waitFor(() -> controller.getReceivedScripts().contains("set real\n"));
    }

    static <T> T onEventThread(Callable<T> callable) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            // invokeAndWait throws an Error when called on the event thread, so every helper here
            // must be called from the test thread.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    // Checked exceptions from the callable are wrapped. invokeAndWait then reports
                    // the failure as InvocationTargetException, which is wrapped again at the
                    // outer catch.
                    throw new IllegalStateException(e);
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        return result.get();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked on the event thread every 20 ms. fail throws, which ends the
        // loop once the 10 s deadline has passed.
        while (!onEventThread(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Every component of the type below root, in tree order. */
    static <T> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself is not tested. A match that is also a Container is searched too, so
        // nested matches are included after their parent.
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    static <T extends Component> T find(Container root, Class<T> type, String name) {
        // When several components carry the name, the first in tree order wins; when none does, an
        // AssertionError names the missing one.
        return findAll(root, type).stream().filter(c -> name.equals(c.getName())).findFirst()
                .orElseThrow(() -> new AssertionError("no " + name));
    }

    static void press(Component component) {
        mouse(component, MouseEvent.MOUSE_PRESSED);
    }

    static void release(Component component) {
        mouse(component, MouseEvent.MOUSE_RELEASED);
    }

    /**
     * Press, release, then clicked: the three events a real single click produces, in that order.
     */
    static void click(Component component) {
        mouse(component, MouseEvent.MOUSE_PRESSED);
        mouse(component, MouseEvent.MOUSE_RELEASED);
        mouse(component, MouseEvent.MOUSE_CLICKED);
    }

    private static void mouse(Component component, int id) {
        onEventThread(() -> {
            // Button 1 at (1,1), with no modifiers and a click count of 1. dispatchEvent delivers
            // the event straight to this component's listeners.
            component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, 1, 1, 1, false,
                    MouseEvent.BUTTON1));
            return null;
        });
    }
}
