// Stand-in for the host's own injector module: binds the simulated controller and what the host hands the plug-in.
package standin;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.RobotMode;
import com.ur.move.StartingNodeTitle;
import com.ur.move.UpdateGeomPoseStrategy;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.controllerinterface.synchroneous.HMCInterface;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionDevice;
import com.ur.polyscope.viewfacade.move.InverseKinematicProviderExt;
import com.ur.polyscope.visualizer.geomfeature.ViewableGeomFeature;

/** The simulated robot's start-up values are the system properties the README lists. */
public class HostModule extends AbstractModule {
    private final SimulatedController controller = new SimulatedController(
            Settings.joints("standin.joints", "0,-1.5708,1.5708,-1.5708,-1.5708,0"),
            com.ur.view.constants.dev.RobotMode.valueOf(System.getProperty("standin.robotMode", "RUNNING")),
            com.ur.view.constants.dev.SafetyMode.valueOf(System.getProperty("standin.safetyMode", "NORMAL")));

    @Override
    protected void configure() {
        bind(SimulatedController.class).toInstance(controller);
        bind(ControllerInterface.class).toInstance(controller);
        bind(HMCInterface.class).toInstance(controller);
        bind(InverseKinematicProviderExt.class).toInstance(controller);
        bind(new TypeLiteral<Recipe<Arm>>() { }).annotatedWith(Source.class).toInstance(controller.armRecipe);
        bind(new TypeLiteral<Recipe<RobotMode>>() { }).annotatedWith(Source.class)
                .toInstance(controller.robotModeRecipe);
        bind(new TypeLiteral<Recipe<ThreePositionDevice>>() { }).annotatedWith(Source.class)
                .toInstance(controller.threePositionDeviceRecipe);
        bind(StartingNodeTitle.class).toInstance(() -> "Robot Program");
        bind(UpdateGeomPoseStrategy.class).toInstance(new UpdateGeomPoseStrategy() {
            @Override
            public void setPosition(ViewableGeomFeature feature, Pose6d pose, JointPositionVector jointPositions) {
                feature.setSpatialPose(pose);
            }

            @Override
            public ViewableGeomFeature deepClonePlane(ViewableGeomFeature fromFeature) {
                return new ViewableGeomFeature(fromFeature.getName(), new Pose6d(fromFeature.getSpatialPose().asArray()));
            }
        });
    }
}
