/*
 * Runs a set of Animation objects: adding one first cancels any running animation of the same
 * non-DEFAULT type, starts it at the current wall-clock time and stores it, and each update
 * advances all of them and drops the finished ones. Both lists are CopyOnWriteArrayList, so each
 * loop walks a snapshot and may remove elements mid-loop without failing.
 */
package app.animation;

import com.sysazo.components.map3.annimation.NTAnimationType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * アニメーションの制御クラス.
 */
public class AnimationController {

    /** アニメーション一覧. */
    private List<Animation> animations;

    /**
     * 終了したアニメーションを保持するリスト.
     */
    private List<Animation> finishedAnimations;

    /**
     * コンストラクター.
     */
    public AnimationController() {
        animations = new CopyOnWriteArrayList<Animation>();
        finishedAnimations = new CopyOnWriteArrayList<Animation>();
    }

    /**
     * アニメーションの追加.
     *
     * @param animation 追加アニメ
     */
    public void addAnimation(final Animation animation) {

        if (null == animation) {
            return;
        }

        cancelByType(animation.getType());
        // Because the start time comes from System.currentTimeMillis, update must be given frame
        // times on that same clock for the elapsed-time math in Animation.update to hold.
        animation.start(System.currentTimeMillis());
        animations.add(animation);

    }

    /**
     * 設定済みアニメーションをキャンセル.
     */
    public void cancelAll() {
        for (final Animation an : animations) {
            an.cancel();
            animations.remove(an);
        }
    }

    /**
     * 指定した種類のアニメーションをキャンセルする.
     *
     * @param type アニメーションの種類
     */
    public void cancelByType(final NTAnimationType type) {

        // Null and DEFAULT cancel nothing, so any number of DEFAULT animations run side by side.
        if (type == null || type == NTAnimationType.DEFAULT) {
            return;
        }

        finishedAnimations.clear();
        //アニメーションタイプが同じアニメーションをキャンセルする.
        for (final Animation an : animations) {
            if (an.getType() == type) {
                an.cancel();
                finishedAnimations.add(an);
            }
        }

        if (finishedAnimations.size() != 0) {
            animations.removeAll(finishedAnimations);
        }
    }

    /**
     * アニメーションの定期処理.
     *
     * @param frameTimeMillis フレームの時間
     */
    public void update(final long frameTimeMillis) {

        for (final Animation an : animations) {

            an.update(frameTimeMillis);

            // Also drops animations cancelled directly through Animation.cancel, since they report
            // finished on their next pass.
            if (an.isFinished()) {
                animations.remove(an);
            }
        }
    }
}
