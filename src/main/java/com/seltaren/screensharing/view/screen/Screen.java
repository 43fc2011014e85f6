package com.seltaren.screensharing.view.screen;

import com.seltaren.screensharing.common.display.messages.CursorImage;
import com.seltaren.screensharing.common.display.messages.CursorPosition;
import com.seltaren.screensharing.common.display.messages.DisplayInfo;
import com.seltaren.screensharing.common.display.messages.DisplayMessage;
import com.seltaren.screensharing.common.display.messages.Tile;

/**
 * An abstract class that represents a Screen. This class provides some behavior
 * definitions, to be used to handle updates from the network. For example, the
 * update() method defines how DisplayMessage objects should be handled. This
 * class is a skeleton for all screen implementations
 */
public abstract class Screen {
    protected int cursor_hot_spot_x = 0;
    protected int cursor_hot_spot_y = 0;
    protected boolean xor_cursor = false;
    protected int new_cursor_x = 0;
    protected int new_cursor_y = 0;
    protected boolean new_cursor_visible = true;
    protected boolean cursor_visible = true;
    protected Rectangle dirty_area;
    protected boolean first_update = true;

    /**
     * Update the screen with the given display message.
     * 
     * @param msg the received message that defines how the screen has changed.
     */
    public void update(DisplayMessage msg) {
        // DisplayInfo bypasses firstUpdate, so it never removes the cursor.
        if (msg instanceof DisplayInfo) {
            updateDisplayInfo((DisplayInfo)msg);
        } else {
            // The first message other than DisplayInfo after a commit removes the cursor, and only
            // once.
            firstUpdate();
            if (msg instanceof Tile) {
                updateTile((Tile)msg);
            } else if (msg instanceof CursorPosition) {
                updateCursorPosition((CursorPosition)msg);
            } else if (msg instanceof CursorImage) {
                updateCursorImage((CursorImage)msg);
            } else {
                // Besides DisplayInfo, only Tile, CursorPosition and CursorImage are accepted.
                throw new RuntimeException("Unknown DisplayMessage type");
            }
        }
    }

    /**
     * Update the cursor's position based on the contents of the message.
     * 
     * @param msg the message that includes cursor position information.
     */
    protected void updateCursorPosition(CursorPosition msg) {
        // The values are only stored here; this class draws nothing with them.
        this.new_cursor_x = msg.getX();
        this.new_cursor_y = msg.getY();
        this.new_cursor_visible = msg.getVisible();
    }

    /**
     * Commit the screen updates by redrawing the area that needs to be updated.
     */
    public void commitUpdates() {
        refresh();
        // Re-arms firstUpdate so the next batch removes the cursor again before drawing.
        first_update = true;
    }

    // Clear screen method
    abstract public void emptyScreen();

    /**
     * Update the screen (usually by drawing tiles) based on the given displayInfo.
     * 
     * @param di a displayInfo object that include information about the updated screen.
     */
    abstract protected void updateDisplayInfo(DisplayInfo di);

    /**
     * Update the screen based on the given image of the cursor.
     * 
     * @param msg a CursorImage object that includes information of the cursor.
     */
    abstract protected void updateCursorImage(CursorImage msg);

    /**
     * Update the screen based on the given tile.
     * 
     * @param tile the Tile object that contains information about how part of the screen
     *            is updated.
     */
    abstract protected void updateTile(Tile tile);

    /**
     * Force this screen to draw the contents that need to be drawn.
     */
    abstract protected void refresh();

    /**
     * Remove the existing cursor image, so that there isn't an unwanted cursor on the screen.
     */
    abstract protected void removeCursor();

    /**
     * A method called in all cases when an update is performed.
     */
    protected void firstUpdate() {
        if (first_update) {
            first_update = false;
            removeCursor();
        }
    }

    /**
     * Get the screen's total area that represents, in theory, the contents in the screen that
     * have been updated.
     * 
     * @return a Rectangle object that represents the area that has been modified.
     */
    public Rectangle getDirtyArea() {
        // Null unless a subclass assigns dirty_area; this class never sets it.
        return dirty_area;
    }
}
