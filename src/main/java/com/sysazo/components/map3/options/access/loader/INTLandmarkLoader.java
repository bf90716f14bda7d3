package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMetaRequestResult;

/**
 * 建築物のローダー.
 */
public interface INTLandmarkLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTLandmarkMainRequestResult getMainCacheData(NTLandmarkMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTLandmarkMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTLandmarkMetaRequestResult getMetaCacheData(NTLandmarkMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTLandmarkMetaRequestParam param);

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
