package com.sysazo.components.map3.options.access.loader;

import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.palette.request.NTPaletteMetaRequestResult;

/**
 * パレットのローダー.
 */
public interface INTPaletteLoader {

    /**
     * メインキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メインリクエスト結果
     */
    NTPaletteMainRequestResult getMainCacheData(NTPaletteMainRequestParam param);

    /**
     * メインリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return セット時にk追加されたらtrue
     */
    boolean addMainRequestQueue(NTPaletteMainRequestParam param);

    /**
     * メタキャッシュデータの取得.
     *
     * @param param リクエストパラメータ
     * @return メタリクエスト結果
     */
    NTPaletteMetaRequestResult getMetaCacheData(NTPaletteMetaRequestParam param);

    /**
     * メタリクエストのキューセット.
     *
     * @param param キューセットする要素
     * @return セット時にk追加されたらtrue
     */
    boolean addMetaRequestQueue(NTPaletteMetaRequestParam param);

    /**
     * 最新のシリアル値を持つかの確認.
     *
     * @param paletteMetaInfoGroup 比較対象のパレット
     * @return 有効の場合 true
     */
    boolean isLatestSerial(NTPaletteMetaInfoGroup paletteMetaInfoGroup);

    /**
     * キャッシュクリア.
     */
    void clearCache();
}
