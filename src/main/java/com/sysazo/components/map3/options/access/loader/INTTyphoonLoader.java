package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.typhoon.request.NTTyphoonMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.typhoon.request.NTTyphoonMainRequestResult;

/**
 * 台風のローダー.
 */
public interface INTTyphoonLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTTyphoonMainRequestResult getMainCacheData(NTTyphoonMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTTyphoonMainRequestParam param);

    /**
     * キャッシュの削除. 次のリクエストで最新の台風情報を取得する.
     */
    void clearCache();
}
