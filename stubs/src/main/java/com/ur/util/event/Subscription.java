// Stand-in for the host's Subscription: a handle whose dispose() ends a subscription; NULL is one that holds nothing.
package com.ur.util.event;

public interface Subscription {
    Subscription NULL = () -> {
    };

    void dispose();
}
