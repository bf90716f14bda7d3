package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.gridweather.request.NTGridWeatherMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.gridweather.request.NTGridWeatherMainRequestResult;

/**
 * 気象のローダー.
 */
public interface INTGridWeatherLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTGridWeatherMainRequestResult getMainCacheData(NTGridWeatherMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTGridWeatherMainRequestParam param);
}
