// Stand-in for the host's value converter: turns a value object into the text a number field shows, in the field's unit.
package com.ur.polyscope.valueobjects.converters;

public interface ValueConverter<T> {
    String toText(T value);
}
