package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.request.NTCrowdInfoMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.request.NTCrowdInfoMainRequestResult;

/**
 * 混雑情報のローダー.
 */
public interface INTCrowdInfoLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTCrowdInfoMainRequestResult getMainCacheData(NTCrowdInfoMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTCrowdInfoMainRequestParam param);
}
