package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMetaRequestResult;

/**
 * バス路線のローダー.
 */
public interface INTBusRouteLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTBusRouteMainRequestResult getMainCacheData(NTBusRouteMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTBusRouteMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTBusRouteMetaRequestResult getMetaCacheData(NTBusRouteMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTBusRouteMetaRequestParam param);

    /**
     * 最新のメタ情報かの確認.
     *
     * @param metaId 比較対象のメタ情報の識別子
     * @return 最新の場合 true
     */
    boolean isLatestMeta(String metaId);

    /**
     * キャッシュクリア.
     */
    void clearCache();
}
