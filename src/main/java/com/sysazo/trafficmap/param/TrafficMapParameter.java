/*
 * Builds the tile map parameters for one area from its config entry. It derives the tile size from
 * the screen density and fixes the zoom and scale defaults before passing everything to
 * TileImageMapParameter. The area config and the image path builder are kept so that callers can
 * read per-area settings such as tag, code and data path after construction.
 */
package com.sysazo.trafficmap.param;

import android.content.Context;

import com.sysazo.tileimagemap.TileImageMapParameter;
import com.sysazo.trafficmap.data.json.ConfigJson;
import com.sysazo.trafficmap.util.StoragePathBuilder;

/**
 * 渋滞状況地図の設定パラメータを管理するクラス。
 */
public class TrafficMapParameter extends TileImageMapParameter {

    private static final long serialVersionUID = 1L;

    /**
     * Zoom uses 100 as the standard and half of it, 50, as the default; scale uses 0 for both.
     */
    private static final int STANDARD_ZOOM = 100;
    private static final int DEFAULT_ZOOM = STANDARD_ZOOM / 2;
    private static final int STANDARD_SCALE = 0;
    private static final int DEFAULT_SCALE = STANDARD_SCALE;

    private static final int REAL_TILE_SIZE = 256;

    private final ConfigJson.AreaConfig mAreaConfig;
    private final StoragePathBuilder mImagePathBuilder;

    public TrafficMapParameter(final Context context, final StoragePathBuilder imagePathBuilder, final ConfigJson.AreaConfig config) {
        // Passes the device's display density as the ratio that sets the tile size.
        this(context, imagePathBuilder, config, context.getResources().getDisplayMetrics().density);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param imagePathBuilder 画像データのパス
     * @param config 地図の設定情報
     * @param densityRatio 画面密度
     */
    public TrafficMapParameter(final Context context, final StoragePathBuilder imagePathBuilder, final ConfigJson.AreaConfig config, final float densityRatio) {
        // The image directory is resolved once here from imagePathBuilder with the given context.
        super(config.getAreaId(),
                config.getAreaName(),
                REAL_TILE_SIZE,
                getMatchedTileSize(densityRatio),
                config.getScaleMin(),
                config.getScaleMax(),
                STANDARD_SCALE,
                DEFAULT_ZOOM,
                STANDARD_SCALE,
                STANDARD_ZOOM,
                config.getBaseX(),
                config.getBaseY(),
                config.getImagePath(),
                imagePathBuilder.buildPath(context),
                config.getRowX(),
                config.getColY());

        mImagePathBuilder = imagePathBuilder;
        mAreaConfig = config;
    }

    /**
     * 画面密度に合致するタイルサイズを選択して取得します。
     * @param densityRatio 画面密度(1.5を基準とする)
     * @return マッチするサイズを返します。
     */
    private static int getMatchedTileSize(final float densityRatio) {
        // Scales the 256-pixel tile by the density relative to 1.5 and never goes below 256.
        // Density 1.0 gives 170.7, so 256 is used; density 2.0 gives 341.33, truncated to 341;
        // density 3.0 gives 512.
        final float densitySize = REAL_TILE_SIZE * (densityRatio / 1.5F);
        if (densitySize <= REAL_TILE_SIZE) {
            return REAL_TILE_SIZE;
        }
        return (int) densitySize;
    }

    /**
     * 地図の設定情報を取得します。
     *
     * @return 地図の設定情報
     */
    public ConfigJson.AreaConfig getAreaConfig() {
        return mAreaConfig;
    }

    /**
     * エリアIDを取得します。
     *
     * @return エリアID
     */
    public int getAreaId() {
        return getMapId();
    }

    /**
     * エリア名を取得します。
     *
     * @return エリア名
     */
    public String getAreaName() {
        return getMapName();
    }

    /**
     * データのパスを取得します。
     * @return データのパス
     */
    public StoragePathBuilder getImagePathBuilder() {
        return mImagePathBuilder;
    }

    /**
     * 全国の地域かどうかを返します。
     * @return 全国の地域の場合はtrueを、それ以外はfalseを返します。
     */
    public boolean isZenkoku() {
        // Compares the area tag to the literal "zenkoku"; a null tag gives false.
        return "zenkoku".equals(mAreaConfig.getAreaTag());
    }

}
