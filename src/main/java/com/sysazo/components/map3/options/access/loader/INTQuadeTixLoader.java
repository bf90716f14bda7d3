package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.quadetix.request.NTQuadeTixMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.request.NTQuadeTixMainRequestResult;

/**
 * QuadeTixのローダー.
 */
public interface INTQuadeTixLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTQuadeTixMainRequestResult getMainCacheData(NTQuadeTixMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTQuadeTixMainRequestParam param);

    /**
     * キャッシュクリア.
     */
    void clearCache();
}
