/*
 * Gathers the settings a map view is built with into one mutable object: the constructor fills in
 * defaults, setters overwrite single fields and getters hand the values back. Most accessors read
 * or write a field directly; getCenterLocation and getLocationRangeList instead work out a
 * fallback when nothing usable was set. Apart from that fallback list, getters return the stored
 * arrays, lists, maps and PointF themselves, so a caller that edits a returned object edits these
 * options. The NTMapAccess passed in must not be null, since the constructor reads its default
 * datum.
 */
package com.sysazo.components.map3.options;

import android.graphics.PointF;
import android.graphics.Typeface;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.config.NTMapDataType.NTDayNightMode;
import com.sysazo.components.map3.config.NTMapDataType.NTDoubleTapCenterPoint;
import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.components.map3.config.NTMapDataType.NTMapDrawPriority;
import com.sysazo.components.map3.config.NTMapDataType.NTMapViewType;
import com.sysazo.components.map3.config.NTMapDataType.NTMultiTouchCenterPoint;
import com.sysazo.components.map3.config.NTMapDataType.NTPaletteRefreshStyle;
import com.sysazo.components.map3.config.NTMapDataType.NTPaletteType;
import com.sysazo.components.map3.config.NTMapDataType.NTSnowCoverLevel;
import com.sysazo.components.map3.config.NTMapDataType.NTTrackingMode;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.type.GeoBoundsMilliSec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.render.sky.SizeCache;

/**
 * 地図を表示を制御するオプションクラス.
 */
public class NTMapOptions {

    /** ID未定義 */
    public static final int UNDEFINE_ID = -1;
    /** 標準フレームレート */
    public static final int DEFAULT_FRAME_RATE = 60;


    /** アクセサ */
    private NTMapAccess mAccess;

    /** 地図描画フレームレート */
    private int mFrameRate;
    /** 地図描画方式 */
    private NTMapViewType mMapViewType;
    /** 破線の間隔 */
    private float[] mAdjustableDashIntervals = new float[] {1};

    /** 基準測地系 */
    private NTDatum mBaseDatum;
    /** 地図初期表示位置 */
    private NTGeoLocation mCenterLocation;
    /** 地図ズームインデックス */
    private float mZoomIndex;
    /** マップ表示方向 */
    private float mDirection;
    /** マップチルト */
    private float mTilt;
    /** 地図スクロール範囲 */
    private List<GeoBoundsMilliSec> mLocationRangeList;
    /** 最大チルト角度 */
    private float mMaxTilt;
    /** (標準)レイアウトIDを格納する変数 */
    private int mMapLayoutId;

    /** タッチ操作フラグ */
    private boolean mTouchEnable;
    /** タッチ方位操作フラグ */
    private boolean mTouchDirectionEnabled;
    /** タッチチルト操作フラグ */
    private boolean mTouchTiltEnable;
    /** マルチタッチスクロールフラグ */
    private boolean mMultiTouchScrollEnabled;
    /** マルチタッチフリングフラグ */
    private boolean mMultiTouchFlingEnabled;
    /** ロングプレススクロールフラグ */
    private boolean mLongPressScrollEnabled;

    /** ダブルタップときのフォーカス座標 */
    private NTDoubleTapCenterPoint mDoubleTaCenterPoint;
    /** マルチタッチ時のフォーカス座標 */
    private NTMultiTouchCenterPoint mMultiTouchCenterPoint;

    /** 地図オーバーレイフラグ */
    private boolean mIsMediaOverlay;
    /** ブランクタイルのリソースID */
    private int mBlankTileResId;
    /** インドア表示フラグ */
    private boolean mIsIndoorVisible;
    /** 建物表示フラグ */
    private boolean mIsBuildingVisible;
    /** 道路表示フラグ */
    private boolean mIsRoadVisible;
    /** ランドマーク3D表示フラグ */
    private boolean mIsLandmark3DVisible;

    /** 地図描画優先度 */
    private NTMapDrawPriority mMapDrawPriority;
    /**どこでも地図の有効化*/
    private boolean mEnableWorldwideMap;
    /** 地図ローカルモード*/
    private boolean mIsMapLocalMode;
    /** アノテーションローカルモード*/
    private boolean mIsAnnotationLocalMode;
    /** パレット */
    private NTPaletteType mPaletteType;
    /**
     * Custom palette name, null until setCustomPalette is called; it is kept apart from
     * mPaletteType, which setPaletteTypeMode sets.
     */
    private String mPaletteName;
    /** 追従モード */
    private NTTrackingMode mTrackingMode;
    /** 昼夜モード */
    private NTDayNightMode mDayNightMode;
    /** スクロールオフセットをクリアするフラグ */
    private boolean mIsClearScrollOffset;
    /** キャッシュクリアフラグ*/
    private boolean mIsClearCache;
    /** 中心位置の補正オフセット(x軸方向)*/
    private int mCenterOffsetRatioX;
    /** 中心位置の補正オフセット(y軸方向)*/
    private int mCenterOffsetRatioY;
    /** バックグラウンド描画フラグ*/
    private boolean mIsBackGroundDraw;
    /** パレット更新方式*/
    private NTPaletteRefreshStyle mPaletteRefreshStyle;

    /** ズームレベルテーブル*/
    private float[] mZoomTable;
    /** 積雪レベルごとのリソース*/
    private Map<NTSnowCoverLevel, Integer> mSnowCoverResources;

    /**スケールバーの表示フラグ*/
    private boolean mIsScaleVisible;
    /**スケールバーの表示位置*/
    private NTGravity mScaleGravity;
    /**スケールバーのoffset*/
    private PointF  mScaleOffset;
    /**降雨詳細表示フラグ*/
    private boolean mRainfallIsDetail;

    /**
     * Stays null unless setExternalCharTypeface is called.
     */
    private Typeface mExternalCharTypeface;

    /**
     * The constructor starts this as a new SizeCache, and setSkyCondition can replace it with any
     * value, null included.
     */
    private SizeCache mSkyCondition;

    /**
     * Starting value for mZoomIndex, which setZoomIndex or setZoomTable can later overwrite.
     */
    private static final float DEFAULT_ZOOM_INDEX = 15;
    private static final float DEFAULT_DIRECTION = 0.0f;
    private static final float DEFAULT_TILT = 0.0f;
    /**
     * Starting tilt ceiling; setTilt stores its value as given, without comparing it to mMaxTilt.
     */
    private static final float DEFAULT_MAX_TILT = 45.0f;

    /**
     * Fixed fallback centre that getCenterLocation returns when no centre has been set.
     */
    private static final NTGeoLocation TOKYO_DATUM_WGS84 = new NTGeoLocation(35.681283d, 139.766092d);

    /**
     * Opposite corners (20.0, 122.0) and (46.0, 154.0) of the single default scroll range that
     * getLocationRangeList returns when no usable list is stored.
     */
    private static final NTGeoLocation MIN_LOCATION_RANGE = new NTGeoLocation(20.0, 122.0);
    private static final NTGeoLocation MAX_LOCATION_RANGE = new NTGeoLocation(46.0, 154.0);


    /**
     * Fields not assigned here keep their Java defaults: the indoor, building, road and 3D
     * landmark flags and mRainfallIsDetail start false, while mCenterLocation, mZoomTable,
     * mSnowCoverResources, mPaletteName and mExternalCharTypeface start null. mMapLayoutId and
     * mBlankTileResId start at UNDEFINE_ID (-1).
     */
    public NTMapOptions(final NTMapAccess access) {
        mAccess = access;
        mFrameRate = DEFAULT_FRAME_RATE;
        mMapViewType = NTMapViewType.SURFACE;
        // Read once here; setBaseDatum can replace it later, and that also changes which fallback
        // getCenterLocation returns.
        mBaseDatum = access.getDefaultDatum();

        mMapLayoutId = UNDEFINE_ID;
        mLocationRangeList = new ArrayList<>();
        mIsMediaOverlay = false;
        mBlankTileResId = UNDEFINE_ID;
        mMapDrawPriority = NTMapDrawPriority.DEFAULT;
        mIsMapLocalMode = false;
        mIsAnnotationLocalMode = false;
        mTrackingMode=NTTrackingMode.NONE;
        mPaletteType=NTPaletteType.NORMAL;
        mDayNightMode=NTDayNightMode.DAY;
        mPaletteRefreshStyle= NTPaletteRefreshStyle.ALL_CLEAR;
        mEnableWorldwideMap = false;
        mIsClearScrollOffset = false;
        mIsBackGroundDraw=false;
        mIsClearCache=false;
        mCenterOffsetRatioX=0;
        mCenterOffsetRatioY=0;
        mIsScaleVisible=true;
        mScaleGravity=NTGravity.BOTTOM_RIGHT;
        mScaleOffset=new PointF();

        mZoomIndex = DEFAULT_ZOOM_INDEX;
        mDirection = DEFAULT_DIRECTION;
        mTilt = DEFAULT_TILT;
        mMaxTilt = DEFAULT_MAX_TILT;
        mTouchEnable = true;
        mTouchDirectionEnabled = true;
        mTouchTiltEnable = true;
        mMultiTouchScrollEnabled = true;
        mMultiTouchFlingEnabled = true;
        mLongPressScrollEnabled = false;

        // Double-tap and multi-touch focus both start as TOUCH_FOCUS.
        mDoubleTaCenterPoint = NTDoubleTapCenterPoint.TOUCH_FOCUS;
        mMultiTouchCenterPoint = NTMultiTouchCenterPoint.TOUCH_FOCUS;
        mSkyCondition = new SizeCache();
    }

    /**
     * Returns the centre that was set, if any; otherwise it returns TOKYO_DATUM_WGS84, passed
     * through NTLocationUtil.changedLocationTokyo only when the base datum is NTDatum.TOKYO. The
     * fallback therefore follows the datum current at call time, not the one set at construction.
     */
    public NTGeoLocation getCenterLocation() {
        if (mCenterLocation != null) {
            return mCenterLocation;
        } else {
            if (mBaseDatum == NTDatum.TOKYO) {
                return NTLocationUtil.changedLocationTokyo(TOKYO_DATUM_WGS84);
            } else {
                return TOKYO_DATUM_WGS84;
            }
        }
    }

    /**
     * Never returns null or an empty list: when the stored list is null or empty, each call builds
     * a new one-element list spanning MIN_LOCATION_RANGE to MAX_LOCATION_RANGE, so edits to that
     * list are not kept. Otherwise the stored list itself is returned.
     */
    public List<GeoBoundsMilliSec> getLocationRangeList() {
        if (mLocationRangeList == null || mLocationRangeList.size() == 0) {
            List<GeoBoundsMilliSec> list = new ArrayList<>();
            list.add(new GeoBoundsMilliSec(MIN_LOCATION_RANGE, MAX_LOCATION_RANGE));
            return list;
        }

        return mLocationRangeList;
    }
    /**
     * Sets both offsets together; they are read back one at a time through getOffsetRatioX and
     * getOffsetRatioY.
     */
    public void setCenterOffsetRatio(int x, int y){
        mCenterOffsetRatioX=x;
        mCenterOffsetRatioY=y;
    }

    /**
     * Clears the stored list in place and leaves geoBounds as its only entry, so if the list came
     * from setLocationRangeList, the caller's own list is emptied too. A null geoBounds is still
     * added, which makes the list non-empty, so getLocationRangeList no longer falls back to the
     * default range.
     */
    public void setLocationRange(GeoBoundsMilliSec geoBounds) {
        if (mLocationRangeList == null) {
            mLocationRangeList = new ArrayList<>();
        }
        mLocationRangeList.clear();
        mLocationRangeList.add(geoBounds);
    }

    /**
     * Sets palette type and day/night mode in one call; each has its own getter.
     */
    public void setPaletteTypeMode(NTPaletteType paletteType, NTDayNightMode dayNightMode) {
        mPaletteType=paletteType;
        mDayNightMode=dayNightMode;
    }


    /**
     * Sets the table and the current zoom index together, so defaultZoomIndex replaces any earlier
     * value from setZoomIndex or the starting 15.
     */
    public void setZoomTable(float[] zoomTable,float defaultZoomIndex){
        mZoomTable=zoomTable;
        mZoomIndex=defaultZoomIndex;
    }

    public NTMapAccess getAccess() {
        return mAccess;
    }

    /**
     * Returns the stored array itself; it starts as {1} and is never null, because its setter
     * ignores null.
     */
    public float[] getAdjustableDashIntervals() {
        return mAdjustableDashIntervals;
    }


    public boolean getAnnotationLocalMode() {
        return mIsAnnotationLocalMode;
    }

    public NTDatum getBaseDatum() {
        return mBaseDatum;
    }

    public int getBlankTileResId() {
        return mBlankTileResId;
    }

    public String getCustomPaletteName() {
        return mPaletteName;
    }

    public NTDayNightMode getDayNightMode() {
        return mDayNightMode;
    }

    public float getDirection() {
        return mDirection;
    }

    public NTDoubleTapCenterPoint getDoubleTapCenterPoint() {
        return mDoubleTaCenterPoint;
    }

    public Typeface getExternalCharTypeface(){
        return mExternalCharTypeface;
    }


    public int getFrameRate() {
        return mFrameRate;
    }


    public NTMapDrawPriority getMapDrawPriority() {
        return mMapDrawPriority;
    }


    public int getMapLayoutId() {
        return mMapLayoutId;
    }

    public boolean getMapLocalMode() {
        return mIsMapLocalMode;
    }

    public NTMapViewType getMapViewType() {
        return mMapViewType;
    }


    public float getMaxTilt() {
        return mMaxTilt;
    }

    public NTMultiTouchCenterPoint getMultiTouchCenterPoint() {
        return mMultiTouchCenterPoint;
    }

    public int getOffsetRatioX(){
        return mCenterOffsetRatioX;
    }

    public int getOffsetRatioY() {
        return mCenterOffsetRatioY;
    }

    public NTPaletteRefreshStyle getPaletteRefreshStyle() {
        return mPaletteRefreshStyle;
    }


    public NTPaletteType getPaletteType() {
        return mPaletteType;
    }


    public NTGravity getScaleGravity() {
        return mScaleGravity;
    }


    /**
     * Returns the stored PointF, which starts at (0, 0); editing it moves the offset without a
     * call to setScaleOffset.
     */
    public PointF getScaleOffset() {
        return mScaleOffset;
    }

    public SizeCache getSkyCondition(){
        return mSkyCondition;
    }

    /**
     * Null unless setSnowCoverResources has been called.
     */
    public Map<NTSnowCoverLevel, Integer> getSnowCoverResources() {
        return mSnowCoverResources;
    }


    public float getTilt() {
        return mTilt;
    }

    public NTTrackingMode getTrackingMode() {
        return mTrackingMode;
    }

    public float getZoomIndex() {
        return mZoomIndex;
    }

    /**
     * Null unless setZoomTable has been called.
     */
    public float[] getZoomTable() {
        return mZoomTable;
    }

    public boolean isBackGroundDraw() {
        return mIsBackGroundDraw;
    }

    public boolean isBuildingVisible() {
        return mIsBuildingVisible;
    }


    public boolean isClearCache() {
        return mIsClearCache;
    }

    public boolean isClearScrollOffset() {
        return mIsClearScrollOffset;
    }

    public boolean isEnableWorldwideMap() {
        return mEnableWorldwideMap;
    }

    public boolean isIndoorVisible() {
        return mIsIndoorVisible;
    }

    public boolean isLandmark3DVisible() {
        return mIsLandmark3DVisible;
    }

    public boolean isLongPressScrollEnabled() {
        return mLongPressScrollEnabled;
    }


    public boolean isMediaOverlay() {
        return mIsMediaOverlay;
    }

    public boolean isMultiTouchFlingEnabled() {
        return mMultiTouchFlingEnabled;
    }

    public boolean isMultiTouchScrollEnabled() {
        return mMultiTouchScrollEnabled;
    }

    public boolean isRoadVisible() {
        return mIsRoadVisible;
    }

    public boolean isScaleVisible() {
        return mIsScaleVisible;
    }

    public boolean isTouchDirectionEnabled() {
        return mTouchDirectionEnabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnable;
    }

    public boolean isTouchTiltEnabled() {
        return mTouchTiltEnable;
    }

    public boolean rainfallIsDetail(){
        return mRainfallIsDetail;
    }

    /**
     * A null argument leaves the previous intervals in place.
     */
    public void setAdjustableDashIntervals(float[] adjustableDashIntervals) {
        if (adjustableDashIntervals == null) {
            return;
        }
        mAdjustableDashIntervals = adjustableDashIntervals;
    }

    /**
     * アノテーションのローカルモードを設定します.
     *
     * @param status     modeの変更
     */
    public void setAnnotationLocalMode( boolean status) {
        mIsAnnotationLocalMode = status;
    }

    public void setBaseDatum(NTDatum baseDatum) {
        mBaseDatum = baseDatum;
    }

    public void setBlankTileResId(int resId) {
        mBlankTileResId = resId;
    }

    /**
     * 建物表示プロパティを設定します.
     *
     * @param visible 建物反映の有無
     */
    public void setBuildingVisible(boolean visible) {
        mIsBuildingVisible = visible;
    }

    public void setCenterLocation(NTGeoLocation centerLocation) {
        // Passing null brings back the fallback centre that getCenterLocation computes.
        mCenterLocation = centerLocation;
    }

    public void setCustomPalette(String customPalette){
        mPaletteName = customPalette;
    }

    public void setDirection(float direction) {
        mDirection = direction;
    }

    public void setDoubleTapCenterPoint(NTDoubleTapCenterPoint focusType) {
        mDoubleTaCenterPoint = focusType;
    }

    public void setEnableWorldwideMap(boolean enableWorldwide) {
        mEnableWorldwideMap = enableWorldwide;
    }

    public void setExternalCharTypeface(Typeface externalCharTypeface){
        mExternalCharTypeface=externalCharTypeface;
    }


    public void setFrameRate(int frameRate) {
        // Stored as given; DEFAULT_FRAME_RATE (60) is the starting value.
        mFrameRate = frameRate;
    }

    /**
     * インドアマップ表示状態を設定します.
     */
    public void setIndoorVisible(boolean visible) {
        mIsIndoorVisible = visible;
    }

    public void setIsBackGroundDraw(boolean isBackGroundDraw) {
        mIsBackGroundDraw = isBackGroundDraw;
    }

    public void setIsClearCache(boolean isClearCache) {
        mIsClearCache = isClearCache;
    }

    public void setIsClearScrollOffset(final boolean isClearScrollOffset) {
        mIsClearScrollOffset = isClearScrollOffset;
    }

    /**
     * ランドマーク3Dモデル表示状態を設定します.
     */
    public void setLandmark3DVisible(boolean visible) {
        mIsLandmark3DVisible = visible;
    }

    /**
     * Keeps the given list by reference, even when it is null or empty; getLocationRangeList then
     * falls back to the default range in either case, and a later setLocationRange clears this
     * same list object.
     */
    public void setLocationRangeList(List<GeoBoundsMilliSec> rangeList) {
        mLocationRangeList = rangeList;
    }

    public void setLongPressScrollEnabled(boolean enabled) {
        mLongPressScrollEnabled = enabled;
    }

    /**
     * UNDEFINE_ID (-1) is the value the constructor sets, so passing it puts the id back to that
     * starting state.
     */
    public void setMapLayoutId(int id) { mMapLayoutId = id; }

    public void setMapLocalMode(boolean endStatus) {
        mIsMapLocalMode = endStatus;
    }

    public void setMapViewType(NTMapViewType mapViewType) {
        mMapViewType = mapViewType;
    }

    /**
     * Stored as given; neither this setter nor setTilt clamps mTilt to it.
     */
    public void setMaxTilt(float maxTilt) {
        mMaxTilt = maxTilt;
    }

    public void setMediaOverlay(boolean isMediaOverlay) {
        mIsMediaOverlay = isMediaOverlay;
    }

    /**
     * マルチタッチ時の中心点のタイプを設定する.
     */
    public void setMultiTouchCenterPoint(NTMultiTouchCenterPoint type) {
        mMultiTouchCenterPoint = type;
    }

    public void setMultiTouchFlingEnabled(boolean enabled) {
            mMultiTouchFlingEnabled = enabled;
    }

    public void setMultiTouchScrollEnabled(boolean enabled) {
            mMultiTouchScrollEnabled = enabled;
    }

    public void setPaletteRefreshStyle(NTPaletteRefreshStyle paletteRefreshStyle) {
        mPaletteRefreshStyle=paletteRefreshStyle;
    }

    public void setRainfallIsDetail(boolean rainfallIsDetail) {
        mRainfallIsDetail = rainfallIsDetail;
    }

    /**
     * 道路反映の有無を設定します.
     * @param visible 道路反映の有無
     */
    public void setRoadVisible(boolean visible) {
        mIsRoadVisible = visible;
    }

    public void setScaleGravity(NTGravity gravity) {
        mScaleGravity=gravity;
    }

    public void setScaleOffset(PointF offset) {
        // The PointF is kept by reference, so later edits the caller makes to it also move the
        // scale bar offset.
        mScaleOffset = offset;
    }

    public void setScaleVisible(boolean visible) {
        mIsScaleVisible = visible;
    }

    /**
     * Replaces the SizeCache that the constructor created.
     */
    public void setSkyCondition(SizeCache skyCondition) {
        mSkyCondition = skyCondition;
    }

    public void setSnowCoverResources(Map<NTSnowCoverLevel, Integer> snowCoverResources){
        // The map is kept by reference, not copied, so later changes to it show up through
        // getSnowCoverResources.
        mSnowCoverResources=snowCoverResources;
    }

    /**
     * Stored without any range check.
     */
    public void setTilt(float tilt) {
        mTilt = tilt;
    }

    public void setTouchDirectionEnabled(boolean enabled) {
            mTouchDirectionEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
            mTouchEnable = enabled;
    }

    /**
     * タッチチルト操作のON/OFF
     */
    public void setTouchTiltEnabled(boolean enabled) {
            mTouchTiltEnable = enabled;
    }

    public void setTrackingMode(NTTrackingMode trackingMode) {
        mTrackingMode=trackingMode;
    }

    public void setZoomIndex(float zoomIndex) {
        mZoomIndex = zoomIndex;
    }

}
