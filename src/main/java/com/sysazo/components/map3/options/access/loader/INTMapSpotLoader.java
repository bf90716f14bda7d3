package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.mapspot.request.NTMapSpotMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.request.NTMapSpotMainRequestResult;

/**
 * マップスポットのローダー.
 */
public interface INTMapSpotLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果
     */
    NTMapSpotMainRequestResult getMainCacheData(NTMapSpotMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return セット時にキューに追加されたらtrue
     */
    boolean addMainRequestQueue(NTMapSpotMainRequestParam param);

    /**
     * キャッシュクリア.
     */
    void clearCache();
}
