package com.sysazo.components.map3.render.ndk;

/**
 * メッシュローダー. 描画エンジンへ渡すネイティブローダーのハンドルを持つ.
 */
public interface INTNvMeshLoader {

    /**
     * 破棄.
     */
    void destroy();

    /**
     * ローダー用ネイティブハンドル取得.
     * @return ハンドル値
     */
    long getNative();
}
