package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request.NTAdministrativePolygonMetaRequestResult;

/**
 * 行政界ポリゴンのローダー.
 */
public interface INTAdministrativePolygonLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTAdministrativePolygonMainRequestResult getMainCacheData(NTAdministrativePolygonMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTAdministrativePolygonMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTAdministrativePolygonMetaRequestResult getMetaCacheData(NTAdministrativePolygonMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTAdministrativePolygonMetaRequestParam param);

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
