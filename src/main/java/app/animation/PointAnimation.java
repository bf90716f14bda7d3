/*
 * Moves a screen point from start to end over the duration, passing a new PointF to the
 * PointListener on each frame and reporting the end point and completion once the elapsed time
 * reaches the duration.
 */
package app.animation;

import android.graphics.PointF;

/**
 * 座標アニメーションクラス.
 */
public class PointAnimation extends Animation {

    /** リスナー. */
    private PointListener listener4;

    /**
     * 開始ポイント.
     */
    private PointF startPoint;

    /**
     * PointF 終了ポイント.
     */
    private PointF endPoint;

    /**
     * Constructor.
     */
    public PointAnimation(final PointF start, final PointF end) {
        // New PointF instances built from the coordinates, so later changes to the arguments do
        // not move the animation.
        this.startPoint = new PointF(start.x, start.y);
        this.endPoint = new PointF(end.x, end.y);
    }

    /**
     * アニメーション実行.
     */
    @Override
    public boolean advance(final long frameTimeMillis) {

        final PointF pos = new PointF();
        boolean retFinish = false;
        // Includes a zero duration, so the divisions below never run with a zero divisor.
        if (frameTimeMillis >= duration) {
            pos.set(endPoint);
            retFinish = true;
        } else {
            if (interpolator != null) {
                final double t = interpolator.interpolate(frameTimeMillis, duration);
                pos.x = (endPoint.x - startPoint.x) * (float) t + startPoint.x;
                pos.y = (endPoint.y - startPoint.y) * (float) t + startPoint.y;
            } else {

                // Float arithmetic, e.g. start (0,0), end (100,50), duration 500 and 100 ms give
                // (20,10).
                pos.x = (endPoint.x - startPoint.x) * frameTimeMillis / duration + startPoint.x;
                pos.y = (endPoint.y - startPoint.y) * frameTimeMillis / duration + startPoint.y;

            }
            retFinish = false;
        }

        if (listener4 != null) {
            listener4.onPointChanged(pos);
        }
        return retFinish;
    }

    public void setListener(final PointListener listener) {
        this.listener4 = listener;
    }

    /**
     * コールバック.
     */
    public interface PointListener {

        /**
         * @param point 変化域
         */
        void onPointChanged(final PointF point);
    }
}
