/*
 * Spreads a total movement of deltaX, deltaY over the duration but reports per-frame steps rather
 * than positions: each call emits the movement since the previous call and adds it to the
 * accumulated totals.
 */
package app.animation;

/**
 * 相対座標アニメーションクラス.
 */
public class OffsetAnimation extends Animation {

    /**
     * 距離X.
     */
    private float deltaX;

    /**
     * 距離Y.
     */
    private float deltaY;

    /**
     * 移動済距離X.
     */
    private float accumulatedX = .0f;

    /**
     * 移動済距離Y.
     */
    private float accumulatedY = .0f;

    /**
     * リスナー.
     */
    private OffsetListener listener3;

    /**
     * Constructor.
     * @param deltaX 横
     * @param deltaY 縦
     */
    public OffsetAnimation(final float deltaX, final float deltaY) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    /**
     * アニメーション実行.
     * @param frameTimeMillis フレームの時間.
     */
    @Override
    public boolean advance(final long frameTimeMillis) {

        float offsetX;
        float offsetY;
        boolean retFinish = false;
        if (frameTimeMillis >= duration) {
            // The last frame emits whatever remains, so the emitted steps add up to the requested
            // delta even when frames are skipped.
            offsetX = deltaX - accumulatedX;
            offsetY = deltaY - accumulatedY;
            retFinish = true;
        } else {
            if (interpolator != null) {
                final double t = interpolator.interpolate(frameTimeMillis, duration);
                offsetX = (float) (t * deltaX - accumulatedX);
                offsetY = (float) (t * deltaY - accumulatedY);
            } else {

                // With deltaX 100 and duration 1000, frames at 250 and 600 emit 25 and 35, and a
                // frame at 1000 takes the first branch and emits 40.
                final double t = (double) frameTimeMillis / duration;
                offsetX = (float) (t * deltaX - accumulatedX);
                offsetY = (float) (t * deltaY - accumulatedY);

            }
            retFinish = false;

        }

        if (listener3 != null) {
            listener3.onOffsetChanged(offsetX, offsetY);
        }

        // Must come after the callback: the totals now include the step just emitted, which the
        // next frame subtracts.
        accumulatedX += offsetX;
        accumulatedY += offsetY;
        return retFinish;
    }

    public void setListener(final OffsetListener listener) {
        this.listener3 = listener;
    }

    /**
     * コールバック.
     */
    public interface OffsetListener {

        /**
         * @param x 変化域
         * @param y xと同じ
         */
        void onOffsetChanged(final float x, final float y);
    }

}
