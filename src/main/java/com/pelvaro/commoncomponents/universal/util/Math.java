package com.pelvaro.commoncomponents.universal.util;

/**
 * Float geometry helpers; the name shadows java.lang.Math, so the standard class must be fully
 * qualified in this file.
 */
public abstract class Math {

    /**
     * Class defines x,y coordinates
     */
    public static class Point {

        public float x;
        public float y;

        /**
         * Default constructor. x,y set to 0,0
         */
        public Point() {
            x = 0;
            y = 0;
        }

        /**
         * Constructor
         * 
         * @param xValue - x coordinate
         * @param yValue - y coordinate
         *
         */
        public Point(float xValue, float yValue) {
            set(xValue, yValue);
        }

        /**
         * Set new x,y values
         * 
         * @param xValue - new x coordinate
         * @param yValue - new y coordinate
         */
        public void set(float xValue, float yValue) {
            x = xValue;
            y = yValue;
        }

        @Override
        public boolean equals(Object o) {
            Point p = (Point) o;
            return p.x == x && p.y == y;
        }

        @Override
        public int hashCode() {
            // Sum of the Float hashes of both coordinates, so (1,2) and (2,1) share a hash code.
            return (new Float(x)).hashCode() + (new Float(y)).hashCode();
        }
    }

    /**
     * Calculates the distance between 2 coordinates
     * 
     * @param xValue0 x coordinate of start point
     * @param yValue0 y coordinate of start point
     * @param xValue1 x coordinate of end point
     * @param yValue1 y coordinate of end point
     * @return calculated distance
     */
    public static float distance(float xValue0, float yValue0, float xValue1, float yValue1) {
        float dX = xValue0 - xValue1;
        float dY = yValue0 - yValue1;
        // Euclidean distance, e.g. (0,0) to (3,4) gives sqrt(9 + 16) = 5.
        return (float) java.lang.Math.sqrt(dX * dX + dY * dY);
    }

    /**
     * Calculates the distance between 2 coordinates
     * 
     * @param p0 start point
     * @param p1 end point
     * @return calculated distance
     */
    public static float distance(Point p0, Point p1) {
        // Null points are rejected up front instead of failing on field access.
        if (p0 == null) {
            throw new IllegalArgumentException("p0 must not be null");
        }
        else if (p1 == null) {
            throw new IllegalArgumentException("p1 must not be null");
        }

        return distance(p0.x, p0.y, p1.x, p1.y);
    }

    /**
     * Calculates the mid-point between 2 coordinates
     * 
     * @param p0 start point
     * @param p1 end point
     * @param midPoint calculated mid-point, not null
     */
    public static void midPoint(Point p0, Point p1, Point midPoint) {
        if (p0 == null) {
            throw new IllegalArgumentException("p0 must not be null");
        }
        else if (p1 == null) {
            throw new IllegalArgumentException("p1 must not be null");
        }
        else if (midPoint == null) {
            throw new IllegalArgumentException("midPoint must not be null");
        }

        // Coordinates are read before midPoint is written, so midPoint may be p0 or p1 itself.
        midPoint(p0.x, p0.y, p1.x, p1.y, midPoint);
    }

    /**
     * Calculates the mid-point between 2 coordinates
     * 
     * @param p0 start point
     * @param p1 end point
     * @return calculated mid-point
     */
    public static Point midPoint(Point p0, Point p1) {
        if (p0 == null) {
            throw new IllegalArgumentException("p0 must not be null");
        }
        else if (p1 == null) {
            throw new IllegalArgumentException("p1 must not be null");
        }

        Point midPoint = new Point();
        // Fills a new Point through the filling overload; the inputs are not modified.
        midPoint(p0, p1, midPoint);
        return midPoint;
    }

    /**
     * Calculates the mid-point between 2 coordinates
     * 
     * @param xValue0 x coordinate of start point
     * @param yValue0 y coordinate of start point
     * @param xValue1 x coordinate of end point
     * @param yValue1 y coordinate of end point
     * @param midPoint calculated mid-point, not null
     */
    public static void midPoint(float xValue0, float yValue0, float xValue1, float yValue1, Point midPoint) {
        if (midPoint == null) {
            throw new IllegalArgumentException("midPoint must not be null");
        }

        // Average of each axis, e.g. (1,2) and (3,6) give (2,4).
        float newX = (xValue0 + xValue1) / 2f;
        float newY = (yValue0 + yValue1) / 2f;

        midPoint.set(newX, newY);
    }

    /**
     * Calculates the mid-point between 2 coordinates
     * 
     * @param xValue0 x coordinate of start point
     * @param yValue0 y coordinate of start point
     * @param xValue1 x coordinate of end point
     * @param yValue1 y coordinate of end point
     * @return calculated mid-point
     */
    public static Point midPoint(float xValue0, float yValue0, float xValue1, float yValue1) {
        // Allocates a new Point per call; use the filling overload to reuse one.
        Point midPoint = new Point();
        midPoint(xValue0, yValue0, xValue1, yValue1, midPoint);
        return midPoint;
    }
}
