package geometry;

import android.graphics.PointF;

/**
 * Hit tests on {@link MarkerBounds}.
 */
public final class BalloonItem {

    private BalloonItem() {
    }

    /** True when the point lies inside the bounds, edges included. */
    public static boolean contains(MarkerBounds bounds, PointF point) {
        return point.x >= bounds.origin.x && point.x <= bounds.origin.x + bounds.width
                && point.y >= bounds.origin.y && point.y <= bounds.origin.y + bounds.height;
    }
}
