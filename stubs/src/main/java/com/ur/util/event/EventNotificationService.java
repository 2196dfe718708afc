// Stand-in for the host's EventNotificationService: a registry of listeners by listener type and owner that notifications go through.
package com.ur.util.event;

import com.ur.util.logging.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventNotificationService {
    private static final Map<Class<?>, List<Registration>> REGISTRATIONS = new ConcurrentHashMap<>();

    private static final class Registration {
        private final Object owner;
        private final Object listener;

        private Registration(final Object owner, final Object listener) {
            this.owner = owner;
            this.listener = listener;
        }
    }

    private EventNotificationService() {
    }

    /** Registers the owner's listener for the type; registering the same pair again changes nothing. */
    public static synchronized <L> void register(final Object owner, final Class<L> listenerType, final L listener) {
        final List<Registration> registrations =
                REGISTRATIONS.computeIfAbsent(listenerType, type -> new CopyOnWriteArrayList<>());
        for (final Registration registration : registrations) {
            if (registration.owner == owner && registration.listener == listener) {
                return;
            }
        }
        registrations.add(new Registration(owner, listener));
    }

    /** Removes the owner's listeners of the type. */
    public static synchronized void unregister(final Object owner, final Class<?> listenerType) {
        final List<Registration> registrations = REGISTRATIONS.get(listenerType);
        if (registrations != null) {
            registrations.removeIf(registration -> registration.owner == owner);
        }
    }

    /** Removes the owner's listeners of every type. */
    public static synchronized void unregister(final Object owner) {
        for (final List<Registration> registrations : REGISTRATIONS.values()) {
            registrations.removeIf(registration -> registration.owner == owner);
        }
    }

    /** Calls the strategy, on the calling thread, for each listener of the type registered now. */
    public static <L> void notify(final Class<L> listenerType, final NotificationStrategy<L> strategy) {
        final List<Registration> registrations = REGISTRATIONS.get(listenerType);
        if (registrations == null) {
            return;
        }
        for (final Registration registration : registrations) {
            try {
                strategy.notify(listenerType.cast(registration.listener));
            } catch (final RuntimeException e) {
                Log.error("Listener " + registration.listener + " failed", e);
            }
        }
    }
}
