package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.request.NTDefinedRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.request.NTDefinedRegulationMainRequestResult;

/**
 * 規制情報のローダー.
 */
public interface INTDefinedRegulationLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTDefinedRegulationMainRequestResult getMainCacheData(NTDefinedRegulationMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTDefinedRegulationMainRequestParam param);

    /**
     * キャッシュクリア.
     */
    void clearCache();
}
