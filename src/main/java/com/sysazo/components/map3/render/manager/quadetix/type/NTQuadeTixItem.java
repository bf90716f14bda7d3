/*
 * Wraps one mesh-cluster renderer. destroy releases the renderer and clears the reference, so a
 * second call does nothing and the getter returns null afterwards. The setter only replaces the
 * reference and does not release a renderer set earlier.
 */
package com.sysazo.components.map3.render.manager.quadetix.type;

import app.quadetix.QuadeTixRenderer;

/**
 * メッシュクラスターのアイテムを保持するクラス.<br>
 */
public class NTQuadeTixItem {

    /**
     * メッシュクラスター描画情報.
     */
    private QuadeTixRenderer mQuadeTixMultiSegment;

    /**
     * 破棄を行う.
     */
    public synchronized void destroy() {
        // The null check makes destroy safe to call again and skips it when nothing was set.
        if (mQuadeTixMultiSegment != null) {
            mQuadeTixMultiSegment.destroy();
            mQuadeTixMultiSegment = null;
        }
    }

    /**
     * メッシュクラスター情報を取得する.
     *
     * @return メッシュクラスター情報.
     */
    public QuadeTixRenderer getQuadeTixMultiSegment() {
        return mQuadeTixMultiSegment;
    }

    /**
     * メッシュクラスター情報をセットする.
     *
     * @param quadeTixMultiSegment セットするメッシュクラスター情報.
     */
    public void setQuadeTixMultiSegment(QuadeTixRenderer quadeTixMultiSegment) {
        mQuadeTixMultiSegment = quadeTixMultiSegment;
    }

}
