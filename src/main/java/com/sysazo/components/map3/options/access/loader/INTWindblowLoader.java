package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.windblow.request.NTWindblowMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.windblow.request.NTWindblowMainRequestResult;

/**
 * 風のローダー.
 */
public interface INTWindblowLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTWindblowMainRequestResult getMainCacheData(NTWindblowMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTWindblowMainRequestParam param);
}
