/*
 * Builds and drives a separate small intersection map. init creates its layout and controller from
 * fixed options and places a location marker. The other methods move the camera, update the user
 * position, and add or remove overlay markers and one arrow route on that map. The host screen
 * must call init first and then forward lifecycle events, which are passed on to the map layout.
 * Marker and route changes are synchronized on this object.
 */
package com.sysazo.map.manager;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.render.layer.marker.LocationMarker3;
import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.map3.view.NTMapBaseLayout;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.IntersectionMapConfig;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.LocationMarkerType;
import com.sysazo.map.marker.widget.MapMarker;
import com.sysazo.map.util.MapAccessFactory;

import app.mapview.MapController;

import java.util.ArrayList;
import java.util.List;

public class IntersectionMapManager extends AbstractManager {
    private NTMapBaseLayout mMiniMapBaseLayout;
    private NTMapAccess mMapAccess;
    private MapController mIntersectionMap;
    private LocationMarker3 mUserLocation;
    /**
     * Used for every animated move in move(); it is built once and shared across calls.
     */
    private NTAnimationOption mMoveAnimationOption = new NTAnimationOption(1000, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
    private List<MapMarker> mMapMarkerList = new ArrayList<>();
    /**
     * Holds the latest route given to addRouteFeature; setTargetIndex, removeRouteFeature and
     * onDestroy act only on this one.
     */
    private NTRs6Route mArrowRouteFeature;

    public IntersectionMapManager(MapContext mapContext) {
        super(mapContext);
    }

    @Override
    public void init() {
        mMiniMapBaseLayout = new NTMapBaseLayout(mMapContext);
        mMapAccess = MapAccessFactory.createIntersectionMapAccess(mMapContext);
        NTMapOptions mapOptions = new NTMapOptions(mMapAccess);
        // ミニマップの設定
        mapOptions.setMediaOverlay(true);
        // スケールビューの非表示
        mapOptions.setScaleVisible(false);
        // ミニマップなのでタッチ不可
        mapOptions.setTouchEnabled(false);
        mapOptions.setPaletteTypeMode(NTMapDataType.NTPaletteType.INTERSECTION_ORDINARY, NTMapDataType.NTDayNightMode.DAY);
        // チルト
        mapOptions.setMaxTilt(0.0f);
        // Max tilt and tilt are both 0, so the mini map's tilt stays fixed at 0.
        mapOptions.setTilt(0.0f);
        // ズームレベル
        mapOptions.setZoomIndex(16.45f);
        // 地図中心のオフセット
        mapOptions.setCenterOffsetRatio(0, -34);
        mapOptions.setPaletteTypeMode(NTMapDataType.NTPaletteType.INTERSECTION_ORDINARY, NTMapDataType.NTDayNightMode.DAY);
        // TextureViewで描画する
        mapOptions.setMapViewType(NTMapDataType.NTMapViewType.TEXTURE);
        mMiniMapBaseLayout.setMapOptions(mapOptions);
        // The controller is read from the layout only after the options are applied. Every other
        // method here uses mIntersectionMap, so init must run before them.
        mIntersectionMap = mMiniMapBaseLayout.getMap();
        mIntersectionMap.setUserLocationInterval(1000);
        // Starts the user position at IntersectionMapConfig's default center, without animation,
        // until setUserLocationData supplies a real position.
        mIntersectionMap.updateUserLocation(MapPosition.builder().setLocation(IntersectionMapConfig.DEFAULT_CENTER_LOCATION).build(), false);
        mUserLocation = new LocationMarker3(mMapContext);
        mUserLocation.setProjectionEnabled(true);
        mUserLocation.setGravity(NTMapDataType.NTGravity.CENTER);
        // The marker is centered on its position and shifted vertically by the
        // map_intersection_user_location_offset_y dimension resource.
        mUserLocation.setOffset(new PointF(0, mMapContext.getResources().getDimension(R.dimen.map_intersection_user_location_offset_y)));
        mUserLocation.setPriority(LocationMarkerType.MY_LOCATION.priority);
        // アイコンの設定
        mUserLocation.setIconId(R.drawable.map_intersection_location);
        mIntersectionMap.setLocationMarker(mUserLocation);
    }

    public NTMapBaseLayout getIntersectionMapView() {
        return mMiniMapBaseLayout;
    }

    /**
     * 交差点内マップの表示位置の設定
     * @param location 位置情報
     * @param animation アニメーションの有効・無効
     */
    public void setCenterLocation(NTGeoLocation location, boolean animation) {
        mIntersectionMap.moveToLocation(location, animation);
    }

    /**
     * 交差点ミニマップの表示位置の設定
     * @param mapPosition 表示位置のポジション情報
     */
    public void setUserLocationData(MapPosition mapPosition) {
        mIntersectionMap.updateUserLocation(mapPosition, false);
    }

    /**
     * 交差点内マップの設定
     * @param mapPosition 位置のポジション情報
     * @param animation アニメーションの有効・無効
     */
    public void move(MapCameraState mapPosition, boolean animation) {
        // With animation, the camera moves to the target using mMoveAnimationOption; without it,
        // the camera jumps there at once.
        if (animation) {
            mIntersectionMap.animateToPosition(mapPosition, mMoveAnimationOption, null);
        } else {
            mIntersectionMap.moveToPosition(mapPosition);
        }
    }

    /**
     * マップメイン画面からのイベントの通知
     */
    @Override
    public void onResume() {
        // Start and resume pass to super first and then to the layout, while pause, stop and
        // destroy stop the layout first, so the map view is brought up and torn down in mirrored
        // order.
        super.onResume();
        mMiniMapBaseLayout.onResume();
    }

    @Override
    public void onPause() {
        mMiniMapBaseLayout.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The arrow route is destroyed and cleared before the layout is destroyed, so a later
        // setTargetIndex sees null and returns.
        if (mArrowRouteFeature != null) {
            mArrowRouteFeature.destroy();
            mArrowRouteFeature = null;
        }
        mMiniMapBaseLayout.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMiniMapBaseLayout.onStart();
    }

    @Override
    public void onStop() {
        mMiniMapBaseLayout.onStop();
        super.onStop();
    }

    /**
     * マーカーの追加
     * @param marker マーカー
     */
    public synchronized void addMarker(MapMarker marker) {
        mIntersectionMap.addOverlayMarker(marker);
        mMapMarkerList.add(marker);

    }

    /**
     * マーカーの削除
     * @param marker マーカー
     */
    public synchronized void removeMarker(MapMarker marker) {
        mIntersectionMap.removeOverlayMarker(marker);
        mMapMarkerList.remove(marker);
    }

    /**
     * 案内ガイド矢印の対象インデックスを設定する
     */
    public void setTargetIndex(int resourceId, int id) {
        // Does nothing until an arrow route has been added.
        if (mArrowRouteFeature == null) {
            return;
        }
        mArrowRouteFeature.setTargetIndex(resourceId, id);
    }

    public synchronized void addRouteFeature(NTRs6Route arrowRouteFeature) {
        // Replaces the stored reference, so only the newest route is tracked.
        mArrowRouteFeature = arrowRouteFeature;
        mIntersectionMap.addRoute(arrowRouteFeature);
    }

    public synchronized void removeRouteFeature(NTRs6Route arrowRouteFeature) {
        if (mArrowRouteFeature == null) {
            return;
        }
        // Removes the route only when the argument equals the stored one; any other route is left
        // on the map untouched.
        if (mArrowRouteFeature.equals(arrowRouteFeature)) {
            mArrowRouteFeature = null;
            mIntersectionMap.removeRoute(arrowRouteFeature);
        }
    }
}
