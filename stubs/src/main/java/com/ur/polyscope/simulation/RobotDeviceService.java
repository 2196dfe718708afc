// Stand-in for the host's RobotDeviceService: keeps the screens that veto simulated devices while they are shown.
package com.ur.polyscope.simulation;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Singleton;

@Singleton
public class RobotDeviceService {
    private final Set<Class<?>> simulatedDeviceVetoes = ConcurrentHashMap.newKeySet();

    public void addSimulatedDeviceVeto(final Class<?> owner) {
        simulatedDeviceVetoes.add(owner);
    }

    public void removeSimulatedDeviceVeto(final Class<?> owner) {
        simulatedDeviceVetoes.remove(owner);
    }
}
