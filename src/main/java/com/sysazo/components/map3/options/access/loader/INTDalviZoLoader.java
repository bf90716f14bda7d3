package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.request.NTDalviZoMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.request.NTDalviZoRequestResult;

/**
 * 紫外線のローダー.
 */
public interface INTDalviZoLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTDalviZoRequestResult getMainCacheData(NTDalviZoMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTDalviZoMainRequestParam param);
}
