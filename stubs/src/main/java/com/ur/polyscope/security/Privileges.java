// Stand-in for the host's Privileges: one Privilege per restricted point, learnt from the plug-ins' PrivilegeStrategy set or on first request.
package com.ur.polyscope.security;

import com.google.inject.Inject;
import com.ur.security.Privilege;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.inject.Singleton;

@Singleton
public class Privileges {
    private final Map<RestrictedPoint<?>, Privilege<?>> privileges = new HashMap<>();

    /** Guice calls this with the bound strategies when a Set<PrivilegeStrategy> is bound. */
    @Inject(optional = true)
    public void registerStrategies(final Set<PrivilegeStrategy> strategies) {
        for (final PrivilegeStrategy strategy : strategies) {
            getPrivilege(strategy.getRestrictedPoint());
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Enum<T>> Privilege<T> getPrivilege(final RestrictedPoint<T> point) {
        return (Privilege<T>) privileges.computeIfAbsent(point, p -> new Privilege<>(point.getDefaultLevel()));
    }
}
