package com.seltaren.screensharing.view.screen;

/**
 * A class that represents a rectangle.
 * 
 */
public class Rectangle {
    int top_left_x;
    int top_left_y;
    int bottom_right_x;
    int bottom_right_y;

    /**
     * Constructor that creates an empty rectangle at (0, 0).
     */
    public Rectangle() {
        top_left_x = 0;
        top_left_y = 0;
        bottom_right_x = 0;
        bottom_right_y = 0;
    }

    /**
     * Constructor.
     * 
     * @param x1 X coordinate of the top left corner
     * @param y1 Y coordinate of the top left corner
     * @param x2 X coordinate of the bottom right corner
     * @param y2 Y coordinate of the bottom right corner
     */
    public Rectangle(int x1, int y1, int x2, int y2) {
        top_left_x = x1;
        top_left_y = y1;
        bottom_right_x = x2;
        bottom_right_y = y2;
    }

    /**
     * Make this rectangle a rectangle that is a union of this one and the given one.
     * 
     * @param other the rectangle to union with
     */
    public void unionWith(Rectangle other) {
        // Example: the default rectangle (0,0,0,0) united with (10,10,20,20) gives (0,0,20,20), so
        // starting from the default always pulls in the origin.
        top_left_x = Math.min(top_left_x, other.top_left_x);
        top_left_y = Math.min(top_left_y, other.top_left_y);
        bottom_right_x = Math.max(bottom_right_x, other.bottom_right_x);
        bottom_right_y = Math.max(bottom_right_y, other.bottom_right_y);
    }

    /**
     * Make this rectangle an intersection of this one and the give one.
     * 
     * @param other the rectangle to intersect with
     */
    public void intersectWith(Rectangle other) {
        // Example: (0,0,10,10) intersected with (5,5,20,20) gives (5,5,10,10).
        top_left_x = Math.max(top_left_x, other.top_left_x);
        top_left_y = Math.max(top_left_y, other.top_left_y);
        bottom_right_x = Math.min(bottom_right_x, other.bottom_right_x);
        bottom_right_y = Math.min(bottom_right_y, other.bottom_right_y);
    }

    /**
     * Translate this rectangle by the given values.
     * 
     * @param delta_x the amount to move in the X direction
     * @param delta_y the amount to mvoe in the Y direction
     */
    public void translate(int delta_x, int delta_y) {
        // The corners are shifted by the deltas
        top_left_x += delta_x;
        bottom_right_x += delta_x;
        top_left_y += delta_y;
        bottom_right_y += delta_y;
    }

    /**
     * Check if this rectangle is emtpy (i.e., 0 width and 0 height).
     * 
     * @return true if the rectangle is empty.
     */
    public boolean isEmpty() {
        // True only when width and height are both zero; a 0x5 rectangle is not empty here.
        return (top_left_x == bottom_right_x) && (top_left_y == bottom_right_y);
    }

    /**
     * @return the rectangle's width
     */
    public int width() {
        // The absolute value makes the width independent of corner order.
        return Math.abs(top_left_x - bottom_right_x);
    }

    /**
     * @return the rectangle's height
     */
    public int height() {
        return Math.abs(top_left_y - bottom_right_y);
    }
}
