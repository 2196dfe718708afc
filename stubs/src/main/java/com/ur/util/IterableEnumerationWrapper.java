// Stand-in for the host's IterableEnumerationWrapper: lets a for-each loop run over an Enumeration (once).
package com.ur.util;

import java.util.Enumeration;
import java.util.Iterator;

public class IterableEnumerationWrapper<T> implements Iterable<T> {
    private final Enumeration<T> enumeration;

    public IterableEnumerationWrapper(final Enumeration<T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public Iterator<T> iterator() {
        return enumeration.asIterator();
    }
}
