/*
 * Serializable settings for one tile image map. The constructor fixes the map's identity, tile
 * geometry, scale and zoom limits and defaults, and the source of the tile images. A second,
 * mutable group holds the last scale, zoom and center, which the constructor seeds from the
 * defaults and the base point. It also holds display options such as colors, margin, asset loading
 * and the empty-tile image. Values are stored as given: nothing checks that the default scale lies
 * between the minimum and maximum, or that the tile sizes are positive.
 */
package com.sysazo.tileimagemap;

import android.graphics.Color;
import android.graphics.Point;

import java.io.Serializable;

/**
 * タイル地図表示のコンフィグクラス
 * 画像マップの表示に必要な情報を指定する。
 */
public class TileImageMapParameter implements Serializable {
    /**
     * A fixed UID keeps streams written by this class readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final int mMapId;
    private final String mMapName;

    /**
     * Tile size of the image files. mMatchedTileSize is the requested size, and together the two
     * give getTileSizeDensity.
     */
    private final int mRealTileSize;
    private final int mMatchedTileSize;
    private final int mMinScale;
    private final int mMaxScale;
    private final int mDefaultScale;
    private final int mDefaultZoom;
    private final int mStandardScale;
    private final int mStandardZoom;
    /**
     * Base point in real tile pixels; the constructor scales it by the density to get the initial
     * last center.
     */
    private final int mBaseX;
    private final int mBaseY;
    private final String mTileImageName;
    private final String mTileImageParentDirPath;
    private final int mRowNum;
    private final int mColNum;

    /**
     * Off by default; the constructor seeds the last-state values either way.
     */
    private boolean mUseLastState = false;
    private int mLastScale;
    private int mLastZoom;
    private int mLastCenterX;
    private int mLastCenterY;
    private int mLayoutMargin = 0;

    /**
     * False by default, so tiles are not taken from app assets unless setAssets(true) is called.
     */
    private boolean mAssets = false;

    private int mBgColor = Color.WHITE;
    private int mEmptyTileColor = Color.WHITE;
    /**
     * These three names default to null, meaning not set.
     */
    private String mEmptyTileImageName = null;
    private String mTileImageZipFileName = null;
    private String mGrayScaleCacheDirName = null;

    /**
     * 【コンストラクタ】
     *
     * @param mapId                  マップID
     * @param mapName               マップ名
     * @param realTileSize          実際のタイルサイズ
     * @param matchedTileSize       指定のタイルサイズ
     * @param minScale              表示可能最小のScale
     * @param maxScale              表示可能最大のScale
     * @param defaultScale          デフォルト表示のScale
     * @param defaultZoom           デフォルト表示のZoom値
     * @param standardScale         スケールの基準となるScale
     * @param standardZoom          スケールの基準となるZoom値
     * @param baseX                 タイル画像マップのベースになるX座標
     * @param baseY                 タイル画像マップのベースになるY座標
     * @param tileImageName         タイルマップの画像名
     * @param tileImageParentDirPath タイルマップが格納されたベースのディレクトリのパス名
     * @param rowNum                タイルの行数
     * @param colNum                タイルの列数
     */
    public TileImageMapParameter(int mapId, String mapName,
                                 int realTileSize, int matchedTileSize,
                                 int minScale, int maxScale, int defaultScale,
                                 int defaultZoom,
                                 int standardScale,
                                 int standardZoom,
                                 int baseX, int baseY,
                                 String tileImageName,
                                 String tileImageParentDirPath,
                                 int rowNum, int colNum) {
        mMapId = mapId;
        mMapName = mapName;

        mRealTileSize = realTileSize;
        mMatchedTileSize = matchedTileSize;
        mMinScale = minScale;
        mMaxScale = maxScale;
        mDefaultScale = defaultScale;
        mDefaultZoom = defaultZoom;
        mStandardScale = standardScale;
        mStandardZoom = standardZoom;

        mBaseX = baseX;
        mBaseY = baseY;
        mTileImageName = tileImageName;
        mTileImageParentDirPath = tileImageParentDirPath;

        mRowNum = rowNum;
        mColNum = colNum;

        // 上記以外のデフォルトパラメタ
        setLastScale(defaultScale);
        setLastZoom(defaultZoom);
        // The density depends on both tile sizes, so these lines must stay after those fields are
        // assigned. Example: matched 512 and real 256 give 2.0, so base (100, 50) gives last
        // center (200, 100). The int cast truncates, so a density of 0.75 with base 101 gives 75.
        setLastCenterX((int) (baseX * getTileSizeDensity())); // デフォルトではベース座標
        setLastCenterY((int) (baseY * getTileSizeDensity())); // デフォルトではベース座標
    }

    /**
     * 最後の中心座標を設定する。
     *
     * @param lastCenterPoint 中心座標
     */
    public void setLastCenterPoint(Point lastCenterPoint) {
        // A null point throws NullPointerException. x and y are copied, so later changes to the
        // Point do not reach this object.
        mLastCenterX = lastCenterPoint.x;
        mLastCenterY = lastCenterPoint.y;
    }

    public int getBaseX() {
        return mBaseX;
    }

    public int getBaseY() {
        return mBaseY;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public int getColNum() {
        return mColNum;
    }

    public int getDefaultScale() {
        return mDefaultScale;
    }

    public int getDefaultZoom() {
        return mDefaultZoom;
    }

    public int getEmptyTileColor() {
        return mEmptyTileColor;
    }

    public String getEmptyTileImageName() {
        return mEmptyTileImageName;
    }

    public String getGrayScaleCacheDirName() {
        return mGrayScaleCacheDirName;
    }

    public int getLastCenterX() {
        return mLastCenterX;
    }

    public int getLastCenterY() {
        return mLastCenterY;
    }

    public int getLastScale() {
        return mLastScale;
    }

    public int getLastZoom() {
        return mLastZoom;
    }

    public int getLayoutMargin() {
        return mLayoutMargin;
    }

    public int getMapId() {
        return mMapId;
    }

    public String getMapName() {
        return mMapName;
    }

    public int getMatchedTileSize() {
        return mMatchedTileSize;
    }

    public int getMaxScale() {
        return mMaxScale;
    }

    public int getMinScale() {
        return mMinScale;
    }

    public int getRealTileSize() {
        return mRealTileSize;
    }

    public int getRowNum() {
        return mRowNum;
    }

    public int getStandardScale() {
        return mStandardScale;
    }

    public int getStandardZoom() {
        return mStandardZoom;
    }

    public String getTileImageName() {
        return mTileImageName;
    }

    public String getTileImageParentDirPath() {
        return mTileImageParentDirPath;
    }

    public String getTileImageZipFileName() {
        return mTileImageZipFileName;
    }

    /*
     * 指定のタイルサイズと実際のタイルサイズとの比を返す
     * (指定のタイルサイズ/実際のタイルサイズ)
     */
    public float getTileSizeDensity() {
        // Casting before dividing keeps the fraction: 256 over 512 gives 0.5, where int division
        // would give 0. A real tile size of 0 does not throw; the result is Infinity or NaN.
        return (float) mMatchedTileSize / mRealTileSize;
    }

    public boolean isAssets() {
        return mAssets;
    }

    public boolean isUseLastState() {
        return mUseLastState;
    }

    /**
     * アセットとして画像マップを取得する場合に、trueを設定する
     *
     * @param assets アセットとして画像マップを取得するか
     */
    public void setAssets(boolean assets) {
        mAssets = assets;
    }

    /**
     * 地図の背景色の設定
     *
     * @param bgColor 背景色
     */
    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    /**
     * タイルが欠けている場合に表示する背景色を設定する
     *
     * @param emptyTileColor 背景色
     */
    public void setEmptyTileColor(int emptyTileColor) {
        mEmptyTileColor = emptyTileColor;
    }

    /**
     * タイルが欠けている場合に表示する画像を指定する
     *
     * @param emptyTileImageName 画像名
     */
    public void setEmptyTileImageName(String emptyTileImageName) {
        mEmptyTileImageName = emptyTileImageName;
    }

    public void setGrayScaleCacheDirName(String grayScaleCacheDirName) {
        mGrayScaleCacheDirName = grayScaleCacheDirName;
    }

    public void setLastCenterX(int lastCenterX) {
        mLastCenterX = lastCenterX;
    }

    public void setLastCenterY(int lastCenterY) {
        mLastCenterY = lastCenterY;
    }

    /**
     * The value is stored as given, with no clamping to mMinScale or mMaxScale.
     */
    public void setLastScale(int lastScale) {
        mLastScale = lastScale;
    }

    public void setLastZoom(int lastZoom) {
        mLastZoom = lastZoom;
    }

    public void setLayoutMargin(int layoutMargin) {
        mLayoutMargin = layoutMargin;
    }

    public void setTileImageZipFileName(String mTileImageZipFileName) {
        this.mTileImageZipFileName = mTileImageZipFileName;
    }

    /**
     * ラストの値を利用するか指定する。
     *
     * @param isUse 利用するか
     */
    public void setUseLastState(boolean isUse) {
        mUseLastState = isUse;
    }
}
