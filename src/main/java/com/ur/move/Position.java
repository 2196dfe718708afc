/*
 * The position a PositionReference refers to. No member of it is used inside the plug-in; it is
 * only handed between references.
 */
package com.ur.move;

public final class Position {
}
