package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.temperature.request.NTTemperatureMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.temperature.request.NTTemperatureMainRequestResult;

/**
 * 気温のローダー.
 */
public interface INTTemperatureLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTTemperatureMainRequestResult getMainCacheData(NTTemperatureMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTTemperatureMainRequestParam param);
}
