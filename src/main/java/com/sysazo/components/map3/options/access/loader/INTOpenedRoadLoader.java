package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMetaRequestResult;

/**
 * 開通道路のローダー.
 */
public interface INTOpenedRoadLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTOpenedRoadMainRequestResult getMainCacheData(NTOpenedRoadMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTOpenedRoadMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTOpenedRoadMetaRequestResult getMetaCacheData(NTOpenedRoadMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTOpenedRoadMetaRequestParam param);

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

    /**
     * 測地系の設定.
     *
     * @param datum 測地系
     */
    void setDatum(NTDatum datum);
}
