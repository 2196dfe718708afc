// Stand-in for the host's EventManager: keeps listeners for the host's events; they are notified through EventNotificationService.
package com.ur.util.event;

import javax.inject.Singleton;

@Singleton
public class EventManager {
    /** Registers the listener, owned by this manager, so EventNotificationService.notify(type, ...) reaches it. */
    public <L> void addStrongListener(final Class<L> listenerType, final L listener) {
        EventNotificationService.register(this, listenerType, listener);
    }
}
