package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMetaRequestResult;

/**
 * 右左折禁止のローダー.
 */
public interface INTTurnRestrictionLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果. キャッシュにない場合は null
     */
    NTTurnRestrictionMainRequestResult getMainCacheData(NTTurnRestrictionMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMainRequestQueue(NTTurnRestrictionMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果. キャッシュにない場合は null
     */
    NTTurnRestrictionMetaRequestResult getMetaCacheData(NTTurnRestrictionMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return キューに追加されたら true
     */
    boolean addMetaRequestQueue(NTTurnRestrictionMetaRequestParam param);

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
