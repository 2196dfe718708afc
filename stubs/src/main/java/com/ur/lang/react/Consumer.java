// Stand-in for the host's Consumer: receives the values a Recipe delivers.
package com.ur.lang.react;

public interface Consumer<T> {
    void accept(T value);
}
