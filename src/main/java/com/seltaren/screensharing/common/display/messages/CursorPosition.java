package com.seltaren.screensharing.common.display.messages;

/**
 * A message to indicate the cursor's position and visibility.
 */
public class CursorPosition implements DisplayMessage {

    private short x;

    private short y;

    private boolean visible;

    /**
     * @param x X coordinate of the cursor.
     * @param y Y coordinate of the cursor.
     * @param visible Flag that tells whether the cursor is shown.
     */
    public CursorPosition(short x, short y, boolean visible) {
        this.x = x;
        this.y = y;
        this.visible = visible;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean getVisible() {
        return visible;
    }
}
