// Stand-in for the host's Privilege: per-owner maximum restrictions on one point; the effective level is the most restrictive.
package com.ur.security;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Levels are enum constants; a higher ordinal is more restrictive.
 */
public class Privilege<T extends Enum<T>> {
    private final T defaultLevel;
    private final Map<Object, T> restrictions = new LinkedHashMap<>();

    public Privilege(final T defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    public synchronized void addMaximumRestriction(final Object owner, final T level) {
        restrictions.put(owner, level);
    }

    public synchronized void removeRestrictions(final Object owner) {
        restrictions.remove(owner);
    }

    /** The most restrictive of the owners' maximum restrictions, or the point's default when there is none. */
    public synchronized T getLevel() {
        T level = null;
        for (final T restriction : restrictions.values()) {
            if (level == null || restriction.ordinal() > level.ordinal()) {
                level = restriction;
            }
        }
        return level == null ? defaultLevel : level;
    }
}
