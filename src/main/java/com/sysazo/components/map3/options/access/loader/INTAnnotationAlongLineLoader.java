package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request.NTAnnotationAlongLineMetaRequestResult;

/**
 * 線に沿った注記のローダー.
 */
public interface INTAnnotationAlongLineLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTAnnotationAlongLineMainRequestResult getMainCacheData(NTAnnotationAlongLineMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTAnnotationAlongLineMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTAnnotationAlongLineMetaRequestResult getMetaCacheData(NTAnnotationAlongLineMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTAnnotationAlongLineMetaRequestParam param);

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
