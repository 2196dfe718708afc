// Stand-in for the host application's start: loads the plug-in through its OSGi activator and shows its screens.
package standin;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.ServicesBinder;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.move.MoveTab;
import com.ur.move.freedrive.FreedriveModeAvailability;
import com.ur.move.internal.impl.Activator;
import com.ur.move.poseeditor.FeaturePoseEditorPanelImpl;
import com.ur.polyscope.installation.SafeHomePosition;
import com.ur.polyscope.move.JointPositionMovePanel;
import com.ur.polyscope.payload.PayloadService;
import com.ur.polyscope.security.Privileges;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.polyscope.valueobjects.Weight;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.security.Privilege;
import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.view.constants.dev.OperationalMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.runtime.ControlMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;

public final class Host {
    private Host() {
    }

    public static void main(String[] args) throws Exception {
        Injector injector = createInjector();
        SwingUtilities.invokeAndWait(() -> openWindow(injector));
        Set<DashBoardAction> actions = dashboardActions(injector);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            System.out.println(answerDashboardCommand(actions, line.trim()));
        }
    }

    /**
     * Starts Felix, calls the plug-in's Activator with its bundle context and builds the injector from
     * the registered ServicesBinder and the host module, with the host's settings applied.
     */
    public static Injector createInjector() {
        try {
            Map<String, String> configuration = new HashMap<>();
            configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
            configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
            Felix felix = new Felix(configuration);
            felix.start();
            BundleContext context = felix.getBundleContext();
            new Activator().start(context);
            ServicesBinder servicesBinder = context.getService(context.getServiceReference(ServicesBinder.class));
            Injector injector = Guice.createInjector(new HostModule(),
                    binder -> servicesBinder.bind(new Binder(binder)));
            injector.getInstance(FlipManager.class).setCardSource(type -> (CardPanel) injector.getInstance(type));
            injector.getInstance(PayloadService.class)
                    .setPayloadMass(Weight.ofKilograms(Double.parseDouble(System.getProperty("standin.payload", "1.0"))));
            double[] safeHome = Settings.joints("standin.safeHome", "0,-1.5708,0,-1.5708,0,0");
            injector.getInstance(SafeHomePosition.class)
                    .setJointPositionVector(safeHome == null ? null : new JointPositionVector(safeHome));
            injector.getInstance(UserAccessControl.class).setCurrentOperationalMode(
                    OperationalMode.valueOf(System.getProperty("standin.operationalMode", "AUTOMATIC")));
            return injector;
        } catch (IOException | BundleException e) {
            throw new IllegalStateException("The host could not start the plug-in", e);
        }
    }

    /** The bound DashBoardActions; the dashboard server makes them once and keeps them. */
    public static Set<DashBoardAction> dashboardActions(Injector injector) {
        return injector.getInstance(Key.get(new TypeLiteral<Set<DashBoardAction>>() { }));
    }

    /** The answer of the first of the actions that handles the line. */
    public static String answerDashboardCommand(Set<DashBoardAction> actions, String line) {
        for (DashBoardAction action : actions) {
            if (action.canHandleMessage(line)) {
                return action.execute(line);
            }
        }
        return "could not understand: '" + line + "'";
    }

    private static void openWindow(Injector injector) {
        FlipManager flipManager = injector.getInstance(FlipManager.class);
        SimulatedController controller = injector.getInstance(SimulatedController.class);
        JMenu screens = new JMenu("Screens");
        JMenuItem move = new JMenuItem("Move tab");
        move.addActionListener(e -> flipManager.stackCurrentCardAndSwitchTo(MoveTab.class, null));
        JMenuItem editor = new JMenuItem("Edit the pose of Plane");
        editor.addActionListener(e -> flipManager.stackCurrentCardAndSwitchTo(FeaturePoseEditorPanelImpl.class,
                injector.getInstance(FeaturesLookup.class).getFeatureContainer().getFeatureByName("Plane")));
        JMenuItem selfTest = new JMenuItem("Joint self-test");
        selfTest.addActionListener(e -> {
            JDialog dialog = new JDialog((JFrame) null, "Joint self-test");
            dialog.add(injector.getInstance(JointPositionMovePanel.class));
            dialog.pack();
            dialog.setVisible(true);
        });
        JCheckBoxMenuItem freedrive = new JCheckBoxMenuItem("Hold the freedrive button");
        Privilege<FreedriveModeAvailability> freedrivePrivilege = injector.getInstance(Privileges.class)
                .getPrivilege(FreedriveModeAvailability.POINT);
        freedrive.addActionListener(e -> {
            if (freedrive.isSelected() && freedrivePrivilege.getLevel() == FreedriveModeAvailability.ONLY_IN_REDUCED_MODE
                    && RobotState.getLatestRobotState().masterSafetyState != SafetyMode.REDUCED) {
                freedrive.setSelected(false);
                System.out.println("Freedrive button: only available in reduced mode (freedrivemode restricted).");
            }
            controller.setControlMode(freedrive.isSelected() ? ControlMode.TEACH : ControlMode.POSITION);
        });
        screens.add(move);
        screens.add(editor);
        screens.add(selfTest);
        screens.add(freedrive);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(screens);
        JFrame frame = new JFrame("Teach pendant");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setJMenuBar(menuBar);
        frame.add(flipManager.getComponent());
        frame.setSize(1280, 800);
        frame.setVisible(true);
        flipManager.stackCurrentCardAndSwitchTo(MoveTab.class, null);
    }
}
