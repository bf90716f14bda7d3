package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.online.additiontile.NTAdditionTileServerInfoListener;

/**
 * 追加タイルのローダー.
 */
public interface INTAdditionTileLoader {

    /**
     * サーバー情報取得.
     *
     * @return サーバー情報リスナ
     */
    NTAdditionTileServerInfoListener getServerInfo();

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果
     */
    NTAdditionTileMainRequestResult getMainCacheData(NTAdditionTileMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return セット時にk追加されたらtrue
     */
    boolean addMainRequestQueue(NTAdditionTileMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果
     */
    NTAdditionTileMetaRequestResult getMetaCacheData(NTAdditionTileMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return セット時にk追加されたらtrue
     */
    boolean addMetaRequestQueue(NTAdditionTileMetaRequestParam param);

    /**
     * 最新のシリアル値を持つかの確認.
     *
     * @param metaId 比較対象のメタID
     * @return 有効の場合 true
     */
    boolean isLatestMeta(String metaId);

    /**
     * キャッシュクリア.
     */
    void clearCache();
}
