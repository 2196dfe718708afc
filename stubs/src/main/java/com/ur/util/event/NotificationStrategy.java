// Stand-in for the host's NotificationStrategy: what a notification does to each registered listener.
package com.ur.util.event;

public interface NotificationStrategy<L> {
    void notify(L listener);
}
