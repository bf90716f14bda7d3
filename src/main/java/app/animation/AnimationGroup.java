/*
 * Runs several animations as one: advance gives each child the group's elapsed time minus that
 * child's own delay, and reports done only when every child reports done on the same frame.
 */
package app.animation;

import java.util.ArrayList;

/**
 * 複数のアニメーションをまとめるクラス.
 * 全てのアニメーションが終了すると、完了となる.
 */
public class AnimationGroup extends Animation {
    /**
     * アニメーション一覧.
     */
    private ArrayList<Animation> animations = new ArrayList<Animation>();

    /**
     * @param frameTimeMillis フレームの時間
     */
    @Override
    public synchronized boolean advance(final long frameTimeMillis) {

        boolean complete = true;
        for (final Animation an : animations) {

            // Children are advanced directly, so their own update, finished flag and listeners are
            // bypassed.
            final long actual = frameTimeMillis - an.delay;
            // 待機中のアニメーションは未完了として扱う
            if (actual < 0 || !an.advance(actual)) {
                complete = false;
            }
        }
        return complete;
    }

    public void addAnimation(final Animation animation) {
        animations.add(animation);
    }
}
