/*
 * Marker type with no members, used to inject the auto-move tab's sub-panel.
 */
package com.ur.move.automove;

public interface AutoMoveTabSubPanel {
}
