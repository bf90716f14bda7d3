package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.pollen.request.NTPollenMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.pollen.request.NTPollenMainRequestResult;

/**
 * 花粉のローダー.
 */
public interface INTPollenLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTPollenMainRequestResult getMainCacheData(NTPollenMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTPollenMainRequestParam param);
}
