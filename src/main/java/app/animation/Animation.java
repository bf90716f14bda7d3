/*
 * Base for time-driven animations: start records a start frame time, update turns each later frame
 * time into elapsed time past the delay and hands it to the subclass's advance, and the finished
 * flag and listener callbacks report start, end and cancel. start, cancel and update are
 * synchronized on the instance, so a frame update and a cancel from another thread do not
 * interleave. Subclasses read the package-private type, interpolator, duration and delay fields
 * directly.
 */
package app.animation;

import com.sysazo.components.map3.annimation.NTAnimationType;

import animation.DefaultInterpolator;
import animation.Interpolator;
import app.mapview.MapController;

/**
 * アニメーションの基底クラス.
 * アニメーションの実装は {@link #advance(long)} を実装すること.
 */
public abstract class Animation {

    /**
     * アニメーションの種類.
     */
    NTAnimationType type = NTAnimationType.DEFAULT;

    /**
     * アニメーションの制御.
     */
    Interpolator interpolator = new DefaultInterpolator();

    /**
     * 開始時間.
     */
    long startTime = -1;

    /**
     * アニメーション時間の長さ.
     */
    long duration = 0;

    /**
     * 開始までの待機時間.
     */
    long delay;

    /**
     * アニメーションの終了判定フラグ.
     */
    boolean finished = false;

    /**
     * アニメーションイベントリスナー.
     */
    private MapController.AnimationListener listener;

    /**
     * 現在フレームのステップを進める.
     * 
     * @param millis 開始からの経過時間
     * @return アニメーションが終了したか
     */
    public abstract boolean advance(long millis);

    /**
     * Guarded by finished, so the cancel callback fires at most once per run and never after a
     * normal end; after it, update does nothing.
     */
    public final synchronized void cancel() {
        if (!finished) {
            finished = true;
            if (listener != null) {
                listener.onAnimationCancel();
            }
        }
    }

    /**
     * Clears finished, so an ended or cancelled animation can run again from the new start time.
     */
    public synchronized void start(final long frameTimeMillis) {
        finished = false;
        startTime = frameTimeMillis;
        if (listener != null) {
            listener.onAnimationStart();
        }
    }

    /**
     * アニメーションの更新.
     * 
     * @param frameTimeMillis フレームの時間.
     */
    public final synchronized void update(final long frameTimeMillis) {

        if (finished) {
            return;
        }

        // Elapsed time past start and delay, e.g. start 1000, delay 200 and frame 1100 give -100
        // and the frame is skipped; frame 1500 gives 300.
        final long actual = frameTimeMillis - startTime - delay;
        if (actual < 0) {
            return;
        }

        // advance returns true on its last frame; finished is then set, so later updates return
        // early and the end callback fires once.
        final boolean ret = advance(actual);
        if (ret) {
            finished = true;
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }

    /**
     * アニメーションの種類を取得.
     * @return アニメーションの種類.
     */
    public NTAnimationType getType() {
        return this.type;
    }

    /** アニメーションの時間の長さを取得.
     * @return アニメーションの時間の長さ.
     */
    public long getDuration() {
        return this.duration;
    }

    /**
     * 処理が完了しているか.
     * @return bool アニメーションが終了しているか:true
     */
    public boolean isFinished() {
        return finished;
    }

    public void setListener(final MapController.AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * アニメーションの種類をセット.
     * @param type アニメーションの種類
     */
    public void setType(final NTAnimationType type) {
        this.type = type;
    }

    /**
     * アニメーションの時間をセットする
     * @param duration アニメーションの時間の長さ
     * 値が0未満の場合は0
     */
    public void setDuration(final long duration) {
        this.duration = (duration < 0) ? 0 : duration;
    }

    /**
     * アニメーションを制御するinterpolatorをセットする
     * デフォルトは DefaultInterpolator
     * @param interpolator アニメーション制御
     */
    public void setInterpolator(final Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Unlike duration, this is not clamped; a delay of -100 makes the frame at the start time pass
     * 100 to advance.
     */
    public void setDelay(final long delay) {
        this.delay = delay;
    }
}
