package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestResult;

/**
 * 祝日のローダー.
 */
public interface INTHolidayLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTHolidayMainRequestResult getMainCacheData(NTHolidayMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTHolidayMainRequestParam param);
}
