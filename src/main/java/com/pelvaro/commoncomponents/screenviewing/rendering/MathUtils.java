package com.pelvaro.commoncomponents.screenviewing.rendering;

import android.graphics.PointF;

/**
 * Simple math utilities.
 */
public abstract class MathUtils {
    /**
     * Calculates the distance between two points.
     * @param x0 x-coordinate of the first point.
     * @param y0 y-coordinate of the first point.
     * @param x1 x-coordinate of the second point.
     * @param y1 y-coordinate of the second point.
     * @return the distance between the two points.
     */
    public static double distance(float x0, float y0, float x1, float y1) {
        // Float difference first, then the sum of squares is taken in double by Math.sqrt.
        // Example: (0,0) to (3,4) gives 5.0.
        float dx = x0 - x1;
        float dy = y0 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }
    
    
    /**
     * Calculates the mid point of two points.
     * @param p0 The first point.
     * @param p1 The second point.
     * @param midPoint The object to set with the mid point.
     */
    public static void midPoint(PointF p0, PointF p1, PointF midPoint) {
        if (p0 == null) {
            throw new IllegalArgumentException("p0 must not be null");
        }
        if (p1 == null) {
            throw new IllegalArgumentException("p1 must not be null");
        }
        if (midPoint == null) {
            throw new IllegalArgumentException("midPoint must not be null");
        }
        
        // Arguments are checked here so a null point fails with a named message instead of a
        // NullPointerException on field access.
        midPoint(p0.x, p0.y, p1.x, p1.y, midPoint);
    }
    
    
    /**
     * Calculates the mid point of two points.
     * @param x0 The x-coordinate of the first point.
     * @param y0 The y-coordinate of the first point.
     * @param x1 The x-coordinate of the second point.
     * @param y1 The y-coordinate of the second point.
     * @param midPoint The object to set with the mid point.
     */
    public static void midPoint(float x0, float y0, float x1, float y1, PointF midPoint) {
        if (midPoint == null) {
            throw new IllegalArgumentException("midPoint must not be null");
        }
        
        // The sum is formed before halving, so coordinates near Float.MAX_VALUE give infinity.
        // Example: (1,2) and (3,6) give (2,4).
        float midX = (x0 + x1) / 2f;
        float midY = (y0 + y1) / 2f;
        midPoint.set(midX, midY);
    }
    
    
    /**
     * Layout of Android Matrix.getValues: row-major 3x3, so scale sits at 0 and 4 and translation
     * at 2 and 5.
     */
    public static final int MATRIX_NUM_ELEMENTS = 9;
    public static final int MATRIX_SCALE_X_INDEX = 0;
    public static final int MATRIX_SCALE_Y_INDEX = 4;
    public static final int MATRIX_TRANSLATE_X_INDEX = 2;
    public static final int MATRIX_TRANSLATE_Y_INDEX = 5;
}
