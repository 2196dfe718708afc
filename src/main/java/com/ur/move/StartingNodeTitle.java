/*
 * The title of the program node that playing starts from; the host supplies it.
 */
package com.ur.move;

public interface StartingNodeTitle {
    String getStartingNodeTitle();
}
