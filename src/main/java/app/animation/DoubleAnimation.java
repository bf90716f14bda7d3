/*
 * Animates a double from a start value to an end value over the duration and reports each frame's
 * value to a DoubleListener; the frame at or past the duration reports exactly the end value and
 * ends the animation.
 */
package app.animation;

/**
 * 実数型の値のアニメーション
 *
 */
public class DoubleAnimation extends Animation {

    /** 開始値. */
    private double startValue;

    /** 終了値. */
    private double endValue;

    /** イベントリスナー. */
    private DoubleListener listener5;

    /**
     * コンストラクタ.
     * @param start 開始値
     * @param end 終了値
     */
    public DoubleAnimation(final double start, final double end) {
        startValue = start;
        endValue = end;
    }

    /**
     * アニメーションの実行.
     */
    @Override
    public boolean advance(final long frameTimeMillis) {
        double value = 0;
        boolean retFinish = false;
        // Also catches a zero duration, so the division below never sees 0; the first frame jumps
        // straight to endValue.
        if (frameTimeMillis >= duration) {
            value = endValue;
            retFinish = true;
        } else {
            if (interpolator != null) {
                final double t = interpolator.interpolate(frameTimeMillis, duration);
                value = (endValue - startValue) * t + startValue;
            } else {
                // Linear fallback, e.g. start 0, end 10, duration 1000 and 250 ms give 2.5.
                value = (endValue - startValue) * frameTimeMillis / duration + startValue;
            }
        }

        if (listener5 != null) {
            listener5.onValueChanged(value);
        }

        return retFinish;
    }

    /**
     * リスナー登録.
     * @param listener リスナー.
     */
    public void setListener(final DoubleListener listener) {
        listener5 = listener;
    }

    public void setValueListener(final DoubleListener listener) {
        setListener(listener);
    }

    /**
     * Resolves to the setListener overload that accepts a MapController.AnimationListener, not the
     * DoubleListener one.
     */
    public void setAnimationListener(final app.mapview.MapController.AnimationListener listener) {
        setListener(listener);
    }

    /**
     * コールバック.
     */
    public interface DoubleListener {
        /**
         * @param value 値.
         */
        void onValueChanged(final double value);
    }
}
