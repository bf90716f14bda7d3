package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request.NTCustomizedRouteShapeMetaRequestResult;

/**
 * カスタマイズルート形状のローダー.
 */
public interface INTCustomizedRouteShapeLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTCustomizedRouteShapeMainRequestResult getMainCacheData(NTCustomizedRouteShapeMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTCustomizedRouteShapeMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTCustomizedRouteShapeMetaRequestResult getMetaCacheData(NTCustomizedRouteShapeMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTCustomizedRouteShapeMetaRequestParam param);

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
