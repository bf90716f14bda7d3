package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.request.NTMapSatelliteMetaRequestResult;

/**
 * 衛星写真のローダー.
 */
public interface INTMapSatelliteLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTMapSatelliteMainRequestResult getMainCacheData(NTMapSatelliteMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTMapSatelliteMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTMapSatelliteMetaRequestResult getMetaCacheData(NTMapSatelliteMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTMapSatelliteMetaRequestParam param);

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
