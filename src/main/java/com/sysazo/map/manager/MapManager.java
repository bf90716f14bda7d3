package com.sysazo.map.manager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.widget.FrameLayout;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.render.layer.marker.LocationMarker3;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonCondition;
import com.sysazo.components.map3.type.DistanceEntry;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.map3.type.MapViewOptions;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.map.MapConfig;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.map.state.MapStateController;
import com.sysazo.map.util.MapAccessFactory;
import com.sysazo.navi.NaviConfig;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import app.mapview.MapController;
import app.render.sky.SizeCache;
import app.startup.StartupAnalytics;
import app.trail.TrailTracker;

/**
 * 地図の描画に関するデータを保持するクラスです。
 */
public class MapManager extends AbstractMapManager {

    /**
     * A plain flag kept by its setter and getter; nothing in this class uses it to change the map.
     */
    private boolean mSkyViewEnabled;

    /**
     * 現在の地図の向き
     */
    private MapDataType.MapRotateMode mMapRotateMode;

    /**
     * トラッキング中かどうか
     */
    private boolean mIsTracking;

    /**
     * Assigned in init. Every listener created there forwards its events to this controller.
     */
    private MapStateController mMapStateController;

    /**
     * The projection is updated first, so the screen-to-location lookup reflects the current
     * camera rather than the last computed projection.
     */
    public NTGeoLocation clientToWorld(float screenX, float screenY) {
        mMap.updateProjection();
        return mMap.getLocationAt(screenX, screenY);
    }

    @Override
    public void init() {
        // The state controller and fragment are fetched before any listener or custom view uses
        // them.
        mMapStateController = mMapContext.getMapStateController();
        mMapFragment = mMapContext.getMapFragment();
        mIsTracking = false;
        mMapRotateMode = MapDataType.MapRotateMode.NORTH_UP;

        // The layout is given a fixed id, so other code can find it in the map fragment by
        // R.id.base_parts_layout.
        FrameLayout frameLayout = new FrameLayout(mMapContext);
        frameLayout.setId(R.id.base_parts_layout);
        mMapFragment.addCustomView(frameLayout);

        // The access is built with the listener below, so a failed rainfall, snow-cover or typhoon
        // request switches that layer off.
        mMapAccess = MapAccessFactory.createMapAccess(mMapContext, createAccessRequestListener());

        NTGeoLocation location = ((MapActivity) mMapContext.getActivity()).getLastLocation();
        // Startup analytics about a location change run only when the last known location differs
        // from the default location.
        if (!NaviConfig.DEFAULT_LOCATION.equals(location)) {
            StartupAnalytics.checkLocationChange(mMapContext, location);
        }

        NTMapOptions mapOptions = new NTMapOptions(mMapAccess);
        mapOptions.setBaseDatum(NTDatum.TOKYO);
        mapOptions.setCenterLocation(location);
        mapOptions.setTrackingMode(NTMapDataType.NTTrackingMode.NONE);
        mapOptions.setIsClearScrollOffset(true);
        mapOptions.setZoomTable(MapConfig.ZOOM_TABLE, 10.0f);
        // The starting tilt is the value that onPause saved. Tilt is capped at 65 degrees.
        mapOptions.setTilt(MapSetting.getInstance(mMapContext).getMapSkyViewTilt());
        mapOptions.setMaxTilt(65f);
        SizeCache sky = new SizeCache();
        sky.setSize(new SizeCache.Size2(R.drawable.map_sky_day, Color.WHITE));
        sky.setScaledSize(new SizeCache.Size2(R.drawable.map_sky_night, Color.BLACK));
        mapOptions.setSkyCondition(sky);
        mapOptions.setSnowCoverResources(createSnowCoverResourses());
        final float density = mMapContext.getDensity();
        final boolean isCacheClear = MapSetting.getInstance(mMapContext).getMapDensity() != density;
        if (isCacheClear) {
            // 端末密度を変更した場合はキャッシュをクリアします。
            mapOptions.setIsClearCache(true);
            // The new density is stored right away, so the cache is cleared once per change and
            // not on later starts at the same density.
            MapSetting.getInstance(mMapContext).saveMapDensity(density);
        }

        // The map object exists only after initMap, so mMap is read afterwards and all setup below
        // uses it.
        mMapFragment.initMap(mapOptions);
        mMap = mMapFragment.getMap();

        mMap.setPalette(NTMapDataType.NTPaletteType.NORMAL, NTMapDataType.NTDayNightMode.DAY);
        mMap.setUserLocationInterval(1000);
        mMap.setScaleVisible(false);

        // Listeners are attached before the first user location update below, so events from it
        // and later ones reach MapStateController.
        mMap.setMapPositionListener(createOnChangeMapPositionListener());
        mMap.setTrackingModeListener(createOnChangeTrackingModeListener());
        mMap.setGestureListener(createOnMapTouchListener());
        mMap.setLayoutListener(createOnMapLayoutListener());
        mMap.setCopyrightListener(createOnChangeMapCopyrightListener());

        MapPosition mapPosition = MapPosition.builder()
                .setLocation(location)
                .setBearing(0f)
                .build();
        // The user marker starts at the start location, facing bearing 0, without animation.
        mMap.updateUserLocation(mapPosition, false);
        mMap.setSpeedCameraEnabled(true);

        mMap.setGeoJsonListener(createGeoJsonFigureCallback());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving the tilt here lets the next init start with the same tilt.
        MapSetting.getInstance(mMapContext).saveMapSkyViewTilt(mMap.getTilt());
    }

    public void setMapViewType(boolean texture) {
        if (texture) {
            mMap.setMapViewType(NTMapDataType.NTMapViewType.TEXTURE);
        } else {
            mMap.setMapViewType(NTMapDataType.NTMapViewType.SURFACE);
        }
    }

    /**
     * 地図の向きをヘディングアップかノースアップかに変更します。
     *
     * @param isNorthUp ノースアップ表示か(ノースアップ表示の場合はtrue、ヘディングアップ表示の場合はfalse)
     * @param isAnimate アニメーションさせるか否かのモード
     */
    public void setNorthUp(boolean isNorthUp, boolean isAnimate) {
        // The mode is stored first because setTracking reads it. While tracking, re-entering
        // tracking switches between FOLLOW_NORTHING and FOLLOW_HEADINGUP. When not tracking, only
        // north-up rotates the map to 0; heading-up leaves the current direction as it is.
        if (isNorthUp) {
            mMapRotateMode = MapDataType.MapRotateMode.NORTH_UP;
        } else {
            mMapRotateMode = MapDataType.MapRotateMode.HEADING_UP;
        }
        if (mMap.getTrackingMode() != NTMapDataType.NTTrackingMode.NONE) {
            setTracking(true, isAnimate);
        } else if (mMapRotateMode == MapDataType.MapRotateMode.NORTH_UP) {
            setDirection(0.0f, isAnimate);
        }
    }

    /**
     * トラッキングモードを設定します。
     * 現在の地図の向きに応じてトラッキングモードをセットします。
     *
     * @param isTracking トラッキングモードのtrue(on)/false(off)
     * @param isAnimate  アニメーションtrue(あり)/false(なし)
     */
    public void setTracking(boolean isTracking, boolean isAnimate) {
        // Tracking on becomes FOLLOW_NORTHING for NORTH_UP and FOLLOW_HEADINGUP otherwise.
        // Tracking off is always NONE, whatever the rotate mode.
        if (isTracking) {
            if (mMapRotateMode == MapDataType.MapRotateMode.NORTH_UP) {
                mMap.setTrackingMode(NTMapDataType.NTTrackingMode.FOLLOW_NORTHING, isAnimate);
            } else {
                mMap.setTrackingMode(NTMapDataType.NTTrackingMode.FOLLOW_HEADINGUP, isAnimate);
            }
        } else {
            mMap.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, isAnimate);
        }
    }

    public MapManager(MapContext mapContext) {
        super(mapContext);
    }

    /**
     * Seven snow depth levels, each mapped to its drawable. The EnumMap keeps them in the enum's
     * order.
     */
    private Map<NTMapDataType.NTSnowCoverLevel, Integer> createSnowCoverResourses() {
        Map<NTMapDataType.NTSnowCoverLevel, Integer> map = new EnumMap<>(NTMapDataType.NTSnowCoverLevel.class);
        map.put(NTMapDataType.NTSnowCoverLevel.COVER_1CM, R.drawable.snow_cover_icon_1cm);
        map.put(NTMapDataType.NTSnowCoverLevel.COVER_3CM, R.drawable.snow_cover_icon_3cm);
        map.put(NTMapDataType.NTSnowCoverLevel.COVER_5CM, R.drawable.snow_cover_icon_5cm);
        map.put(NTMapDataType.NTSnowCoverLevel.COVER_20CM, R.drawable.snow_cover_icon_20cm);
        map.put(NTMapDataType.NTSnowCoverLevel.COVER_50CM, R.drawable.snow_cover_icon_50cm);
        map.put(NTMapDataType.NTSnowCoverLevel.COVER_100CM, R.drawable.snow_cover_icon_100cm);
        map.put(NTMapDataType.NTSnowCoverLevel.COVER_200CM, R.drawable.snow_cover_icon_200cm);
        return map;
    }

    /**
     * 地図のアクセスリクエストリスナーを生成します。
     *
     * @return アクセス失敗時に地図にエラーダイアログを表示するリスナー
     */
    private NTOnAccessRequestListener createAccessRequestListener() {
        return new NTOnAccessRequestListener() {
            @Override
            public void onAccessSuccess(NTMapRequestType type) {
            }

            @Override
            public void onAccessFailure(NTMapRequestType type) {
                // Each failed layer is switched off and a matching dialog is shown. Any other
                // request type is ignored.
                switch (type) {
                    case RAINFALL:
                        mMapContext.getRainfallManager().stopRainfall();
                        mMapContext.getDialogManager().showDialog(MapDialogType.RAINFALL_FAILED);
                        break;
                    case SNOWCOVER:
                        setSnowCoverEnabled(false);
                        mMapContext.getDialogManager().showDialog(MapDialogType.SNOW_COVER_FAILED);
                        break;
                    case TYPHOON:
                        mMapContext.getTyphoonManager().hideTyphoon();
                        mMapContext.getDialogManager().showDialog(MapDialogType.TYPHOON_FAILED);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private MapController.MapPositionListener createOnChangeMapPositionListener() {
        return new MapController.MapPositionListener() {
            @Override
            public void onChangeMapPosition(MapCameraState mapCameraState) {
                mMapStateController.onChangeMapPosition(mapCameraState);
            }
        };
    }

    private MapController.TrackingModeListener createOnChangeTrackingModeListener() {
        return new MapController.TrackingModeListener() {
            @Override
            public void onChangeTrackingMode(NTMapDataType.NTTrackingMode trackingMode) {
                // Only changes between tracking and not tracking are forwarded. Switching from
                // FOLLOW_NORTHING to FOLLOW_HEADINGUP counts as tracking both times, so no call is
                // made.
                boolean isTracking = !NTMapDataType.NTTrackingMode.NONE.equals(trackingMode);
                if (mIsTracking == isTracking) {
                    return;
                }
                mIsTracking = isTracking;
                mMapStateController.onTrackingModeStatusChange(isTracking);
            }
        };
    }

    private MapController.GestureListener createOnMapTouchListener() {
        return new MapController.GestureListener() {

            @Override
            public boolean onSingleTap(float x, float y) {
                return mMapStateController.onSingleTap(x, y);
            }

            @Override
            public boolean onStartLongPressScroll() {
                // Both scroll starts return false. Taps and long presses return whatever
                // MapStateController returns.
                return false;
            }

            @Override
            public boolean onStartTouchScroll() {
                return false;
            }

            @Override
            public boolean onLongPress(float x, float y) {
                return mMapStateController.onLongPress(x, y);
            }
        };
    }

    /**
     * スイープ済みルートを設定します。
     *
     * @param trailTracker スイープされたパスのオーバーレイ
     */
    void addSweptPath(TrailTracker trailTracker) {
        mMap.addOverlay(trailTracker);
    }

    /**
     * 地図上の文字の表示倍率を変更します。
     */
    public void changeStringRatio(float ratio) {
        mMap.setStringRatio(ratio);
    }

    /**
     * カスタムしたパレットをクリアします。
     */
    public void clearCustomPalette() {
        mMap.clearCustomPalette();
    }

    public MapController.CopyrightChangeListener createOnChangeMapCopyrightListener() {
        return new MapController.CopyrightChangeListener() {
            @Override
            public void onChangeCopyright(Set<String> copyrights) {
                if (copyrights == null) {
                    return;
                }
                mMapStateController.onChangeMapCopyright(copyrights);
            }
        };
    }

    public MapController.MapLayoutListener createOnMapLayoutListener() {
        return new MapController.MapLayoutListener() {
            @Override
            public void onMapLayout(int width, int height) {
                // Sizes are passed on as the map reports them. getMapWidth and getMapHeight read
                // the map directly instead.
                mMapStateController.onMapLayoutChanged(width, height);
            }
        };
    }

    public NTGeoLocation getCenterLocation() {
        return mMap.getCenter();
    }

    /**
     * 地図の中心位置の横方向オフセット比率を取得します。
     */
    public int getCenterOffsetRatioX() {
        return mMap.getCenterPixelX();
    }

    /**
     * 地図の中心位置の縦方向オフセット比率を取得します。
     */
    public int getCenterOffsetRatioY() {
        return mMap.getCenterPixelY();
    }

    public Set<String> getCopyright() {
        return mMap.getCopyrights();
    }

    public float getDirection() {
        return mMap.getDirection();
    }

    public int getMapHeight() {
        // The cast drops the fraction: a client height of 1920.6 returns 1920.
        return (int) mMap.getClientHeight();
    }

    public int getMapWidth() {
        return (int) mMap.getClientWidth();
    }

    public NTMapDataType.NTDayNightMode getPaletteMode() {
        return mMap.getDayNightMode();
    }

    public NTMapDataType.NTPaletteType getPaletteType() {
        return mMap.getPaletteType();
    }

    public DistanceEntry getScaleInfo() {
        return mMap.getScaleInfo();
    }

    public float getTilt() {
        return mMap.getTilt();
    }

    public NTMapDataType.NTTrackingMode getTrackingMode() {
        return mMap.getTrackingMode();
    }

    public MapPosition getUserLocationData() {
        return mMap.getUserLocationState();
    }

    public float getZoom() {
        return mMap.getFloatZoom();
    }

    public boolean isLandmarkEnabled() {
        return mMap.isLandmark3DVisible();
    }

    public boolean isMaxZoom() {
        return mMap.isMaxZoom();
    }

    public boolean isMinZoom() {
        return mMap.isMinZoom();
    }

    public boolean isNorthUp() {
        // Reports the stored mode, not the map's bearing. After setDirection(90f) with no
        // setNorthUp call, this still returns true if the mode was NORTH_UP.
        return mMapRotateMode == MapDataType.MapRotateMode.NORTH_UP;
    }

    public boolean isSkyViewEnabled() {
        return mSkyViewEnabled;
    }

    public boolean isTracking() {
        // Reads the live mode from the map rather than the mIsTracking flag that the listener
        // keeps. isTrackingMode performs the same check.
        return mMap.getTrackingMode() != NTMapDataType.NTTrackingMode.NONE;
    }

    public boolean isTrackingMode() {
        return mMap.getTrackingMode() != NTMapDataType.NTTrackingMode.NONE;
    }

    public void move(MapCameraState mapCameraState, NTAnimationOption animationOption, MapController.AnimationListener callback) {
        mMap.animateToPosition(mapCameraState, animationOption, callback);
    }

    /**
     * 台風表示を更新します。
     */
    public void refreshTyphoon() {
        mMap.refreshTyphoonLayer();
    }

    /**
     * 地図の建物表示を有効・無効にします。
     *
     * @param enabled 建物表示の有効／無効フラグ
     */
    public void setBuildingEnabled(boolean enabled) {
        mMap.setBuildingVisible(enabled);
    }

    public void setCenterLocation(NTGeoLocation geoLocation, boolean isAnimate) {
        mMap.moveToLocation(geoLocation, isAnimate);
    }

    public void setCenterOffsetRatio(int horizontal, int vertical, boolean isAnimate) {
        mMap.setCenterOffset(horizontal, vertical, isAnimate);
    }

    public void setCustomPalette(String url) {
        mMap.setCustomPaletteName(url);
    }

    public void setDirection(float direction, boolean isAnimate) {
        // No completion listener is given, so the end of the rotation is not reported.
        mMap.rotateTo(direction, isAnimate, null);
    }

    public void setLandmarkEnabled(boolean enabled) {
        mMap.setLandmark3DVisible(enabled);
    }

    public void setMapMode(NTMapDataType.NTMapMode navigation) {
        mMap.setMapMode(navigation);
    }

    public void setPaletteMode(NTMapDataType.NTDayNightMode dayNightMode) {
        // Changes only the day/night half and keeps the current palette type. setPaletteType does
        // the reverse, and setPaletteTypeMode sets both at once.
        mMap.setPalette(mMap.getPaletteType(), dayNightMode);
    }

    public void setPaletteType(NTMapDataType.NTPaletteType paletteType) {
        mMap.setPalette(paletteType, mMap.getDayNightMode());
    }

    public void setPaletteTypeMode(NTMapDataType.NTPaletteType paletteType, NTMapDataType.NTDayNightMode dayNightMode) {
        mMap.setPalette(paletteType, dayNightMode);
    }

    /**
     * 指定した領域が表示されるように地図を移動させます。
     *
     * @param geoPaths 表示する領域
     */
    public void setRegion(NTCoordinateRegion geoPaths, MapViewOptions mapOptions, boolean isAnimate, MapController.AnimationListener callback) {
        mMap.moveToRegion(geoPaths, mapOptions, isAnimate, callback);
    }

    public void setScaleIndicatorWidth(float scaleIndicatorOffsetX, float scaleIndicatorOffsetY) {
        mMap.setScaleMargin(scaleIndicatorOffsetX, scaleIndicatorOffsetY);
    }

    public void setSkyViewEnabled(boolean enabled) {
        mSkyViewEnabled = enabled;
    }

    public void setSnowCoverCallback(MapController.CompleteDataListener callback) {
        mMap.setSnowCoverCallback(callback);
    }

    public void setSnowCoverEnabled(boolean enabled) {
        mMap.setSnowCoverVisible(enabled);
    }

    public void setSpecifyLocation(PointF pos, NTGeoLocation geoLocation, boolean isAnimate) {
        mMap.moveToScreenLocation(pos, geoLocation, isAnimate);
    }

    public void setTilt(float angle, boolean isAnimate) {
        mMap.setTilt(angle, isAnimate, null);
    }

    public void setTyphoonCondition(NTTyphoonCondition condition) {
        mMap.setTyphoonCondition(condition);
    }

    /**
     * 自車位置マーカーを設定します。
     *
     * @param mapController 自車位置マーカー
     */
    void setUserLocation(LocationMarker3 marker) {
        mMap.setLocationMarker(marker);
    }

    public void setZoom(float zoom, boolean isAnimate) {
        mMap.setZoom(zoom, isAnimate);
    }

    public void snapshot() {
        // The bitmap is not returned; it reaches MapStateController through the listener.
        mMap.takeSnapshot(new MapController.SnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                mMapStateController.onMapSnapshot(bitmap);
            }
        });
    }

    public void zoomIn(boolean isAnimate) {
        mMap.zoomIn(isAnimate);
    }

    public void zoomOut(boolean isAnimate) {
        mMap.zoomOut(isAnimate);
    }
}
