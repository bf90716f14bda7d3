package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request.NTAdministrativeCodeMetaRequestResult;

/**
 * 行政コードのローダー.
 */
public interface INTAdministrativeCodeLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTAdministrativeCodeMainRequestResult getMainCacheData(NTAdministrativeCodeMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTAdministrativeCodeMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTAdministrativeCodeMetaRequestResult getMetaCacheData(NTAdministrativeCodeMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTAdministrativeCodeMetaRequestParam param);

    /**
     * 最新のメタ情報かの確認.
     *
     * @param metaId 比較対象のメタ情報の識別子
     * @return 最新の場合 true
     */
    boolean isLatestMeta(String metaId);
}
