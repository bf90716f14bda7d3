package com.sysazo.components.map3.render.ndk.gl;

import javax.microedition.khronos.opengles.GL11;

/**
 * 線分ペインタ. 線分描画時にネイティブ側へ渡すペインタのハンドルを持つ.
 */
public interface INTNvGLStrokePainter {

    /**
     * 破棄.
     * @param gl GL
     */
    void destroy(GL11 gl);

    /**
     * ペインタ用ネイティブハンドル取得.
     * @return ハンドル値
     */
    long getNative();

    /**
     * 描画時に矢印を指定するか.
     * @param arrow 矢印設定
     */
    void setArrow(boolean arrow);

    /**
     * GLコンテキスト破棄時の処理.
     */
    void onUnload();
}
