package unnamed;

import android.graphics.PointF;

import com.pelvaro.commoncomponents.universal.util.Math;

/**
 * Distances and mid-points of touch points (commoncomponents' {@link Math}).
 */
public class PointMath {

    public static float distance(float x0, float y0, float x1, float y1) {
        return Math.distance(x0, y0, x1, y1);
    }

    public static void midpoint(float x0, float y0, float x1, float y1, PointF midpoint) {
        Math.Point point = Math.midPoint(x0, y0, x1, y1);
        midpoint.set(point.x, point.y);
    }
}
