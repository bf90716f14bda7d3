package com.sysazo.components.map3.options.access.loader.online.additiontile;

import com.sysazo.components.map3.type.TileCoord;

import app.http.HeaderProvider;

import java.util.List;
import java.util.Map;

/**
 * 追加地図インフォメーションの情報を提供します。
 */
public interface NTAdditionTileServerInfoListener extends HeaderProvider {
    /**
     * 表示可能な最大ズームレベルを返却します。
     *
     * @return 最大ズームレベル
     */
    int getMaxZoomLevel();

    /**
     * 表示可能な最小ズームレベルを返却します。
     *
     * @return 最小ズームレベル
     */
    int getMinZoomLevel();

    /**
     * 指定したタイル座標のスキームから始まるURLを返却します。
     *
     * @param tileCoord タイル座標
     * @return URL
     */
    String getRequestUrl(final TileCoord tileCoord);

    /**
     * このインスタンスを識別するためのシリアルを返却します。<br>
     * 追加地図の変更をおこなう際の識別子を指定します。
     *
     * @return 識別シリアル
     */
    String getSerial();

    /**
     * The additional map server's own headers, sent with each tile request.
     */
    @Override
    Map<String, String> getHeaders();

    List<String> getCopyright();

}
