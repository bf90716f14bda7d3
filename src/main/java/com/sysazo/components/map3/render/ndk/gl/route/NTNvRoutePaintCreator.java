package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

/**
 * ルートの線分ペインタを作る定義. ルートの描画時(GL スレッド)に呼ばれる.
 */
public abstract class NTNvRoutePaintCreator {

    /**
     * ペインタを作る.
     *
     * @return ペインタ
     */
    public INTNvGLStrokePainter create() {
        return onCreatePainter();
    }

    /**
     * ペインタの生成処理.
     *
     * @return ペインタ
     */
    protected abstract INTNvGLStrokePainter onCreatePainter();
}
