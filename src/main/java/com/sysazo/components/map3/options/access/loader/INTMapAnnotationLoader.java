package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationKey;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.request.NTMapAnnotationMetaRequestResult;

/**
 * 地図注記のローダー.
 */
public interface INTMapAnnotationLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTMapAnnotationMainRequestResult getMainCacheData(NTMapAnnotationMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTMapAnnotationMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTMapAnnotationMetaRequestResult getMetaCacheData(NTMapAnnotationMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTMapAnnotationMetaRequestParam param);

    /**
     * 最新のメタ情報かの確認.
     *
     * @param metaInfoGroup 比較対象のメタ情報
     * @return 最新の場合 true
     */
    boolean isLatestMeta(NTMapAnnotationKey key, NTMapAnnotationMetaInfoGroup metaInfoGroup);

    /**
     * キャッシュクリア.
     */
    void clearCache();
}
