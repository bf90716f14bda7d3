package com.sysazo.components.map3.render.ndk.layer;

import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;

/**
 * 描画エンジンのレイヤー. draw で自身の onDraw を呼ぶ.
 */
public abstract class NTNvLayer {

    /**
     * 描画.
     *
     * @param canvas   キャンバス
     * @param renderer レンダラー
     * @return 描画に成功したら true
     */
    public boolean draw(NTNvCanvas canvas, NTNvRenderer renderer) {
        return onDraw(canvas, renderer);
    }

    /**
     * レイヤー固有の描画処理.
     *
     * @param canvas   キャンバス
     * @param renderer レンダラー
     * @return 描画に成功したら true
     */
    protected abstract boolean onDraw(NTNvCanvas canvas, NTNvRenderer renderer);
}
