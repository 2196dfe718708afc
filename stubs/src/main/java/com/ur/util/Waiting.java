// Stand-in for the host's Waiting: polls a condition until it holds or a timeout passes.
package com.ur.util;

import java.util.concurrent.TimeUnit;

public final class Waiting {
    private static final long POLL_MILLIS = 10;

    public interface ItHappens {
        boolean itHappened();
    }

    private Waiting() {
    }

    /** True as soon as the condition holds; false when it still does not after the timeout. */
    public static boolean until(final ItHappens condition, final long timeout, final TimeUnit unit) {
        final long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (true) {
            if (condition.itHappened()) {
                return true;
            }
            final long left = deadline - System.nanoTime();
            if (left <= 0) {
                return false;
            }
            try {
                Thread.sleep(Math.min(POLL_MILLIS, Math.max(1, TimeUnit.NANOSECONDS.toMillis(left))));
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.itHappened();
            }
        }
    }
}
