/*
 * Base manager that forwards map drawing requests, such as markers, routes, arrow layers,
 * rainfall, traffic and map-spot lettering, to a MapController held in mMap, and fans out GeoJSON
 * parse events to registered listeners. Subclasses assign mMap and the other protected fields;
 * none of them is set here, so each delegate needs mMap set first. The callback from
 * createGeoJsonFigureCallback reads the listener list live, so listeners added or removed later
 * still affect parses reported afterwards.
 */
package com.sysazo.map.manager;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.render.layer.marker.LocationMarker2;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringCondition;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallCondition;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoCondition;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;

import app.mapview.MapController;
import app.routeguide.RouteArrowLayer;
import app.distance.DistanceButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * マップ描画に関する機能をまとめたクラス。
 */
public abstract class AbstractMapManager extends AbstractManager {

    /** 地図フラグメント */
    protected MapFragment mMapFragment;
    /** 地図 */
    protected MapController mMap;
    /** 地図アクセス */
    protected NTMapAccess mMapAccess;

    /**
     * Listeners are called in registration order; duplicates are kept, so a listener added twice
     * is notified twice.
     */
    private List<GeoJsonFigureListener> mGeoJsonFigureListeners = new ArrayList<GeoJsonFigureListener>();

    public AbstractMapManager(MapContext mapContext) {
        super(mapContext);
    }

    /**
     * Must not be called from inside a listener callback, since the for-each loops over this list
     * would then throw ConcurrentModificationException.
     */
    void addGeoJsonFigureListener(GeoJsonFigureListener listener) {
        mGeoJsonFigureListeners.add(listener);
    }

    /**
     * Removes only the first entry matching by equals, so a listener added twice stays registered
     * once.
     */
    void removeGeoJsonFigureListener(GeoJsonFigureListener listener) {
        mGeoJsonFigureListeners.remove(listener);
    }

    /**
     * Each call returns a new callback, but all of them share this manager's listener list; start,
     * end and error notices go to every listener, while line-feature requests stop at the first
     * listener giving a non-null result.
     */
    protected MapController.GeoJsonParseListener createGeoJsonFigureCallback() {
        return new MapController.GeoJsonParseListener() {
            @Override
            public void onStartParse(NTGeoJsonFigureCondition condition, NTGeoRect rect, final JsonObject aProperty) {
                for (GeoJsonFigureListener listener : mGeoJsonFigureListeners) {
                    listener.onStartParse(condition, rect, aProperty);
                }
            }

            @Override
            public void onEndParse(NTGeoJsonFigureCondition condition) {
                for (GeoJsonFigureListener listener : mGeoJsonFigureListeners) {
                    listener.onEndParse(condition);
                }
            }

            @Override
            public void onErrorParse(NTGeoJsonFigureCondition condition, NTGeoJsonFigureErrorType type) {
                for (GeoJsonFigureListener listener : mGeoJsonFigureListeners) {
                    listener.onErrorParse(condition, type);
                }
            }

            @Nullable
            @Override
            public List<NTGeoJsonFigureLineInfo> onParseLineStringFeature(
                    NTGeoJsonFigureCondition condition, List<NTGeoLocation> aDrawPointList, final JsonObject aProperty
            ) {
                // The first non-null answer wins: with listener A returning null and B returning a
                // list, B's list is used and later listeners are not asked. The point list from
                // the parser is not passed on; listeners get only the condition and properties.
                for (GeoJsonFigureListener listener : mGeoJsonFigureListeners) {
                    List<NTGeoJsonFigureLineInfo> drawData = listener.onParseLineStringFeature(condition, aProperty);
                    if (drawData != null) {
                        return drawData;
                    }
                }
                // Null when there are no listeners or every listener returned null, so no line
                // info is supplied for this feature.
                return null;
            }

            @Nullable
            @Override
            public List<NTGeoJsonFigureLineInfo> onParseMultiLineStringFeature(
                    NTGeoJsonFigureCondition condition, List<List<NTGeoLocation>> aDrawPointList, final JsonObject aProperty
            ) {
                for (GeoJsonFigureListener listener : mGeoJsonFigureListeners) {
                    // Same first-non-null rule as the LineString case, applied to MultiLineString
                    // features.
                    List<NTGeoJsonFigureLineInfo> drawData = listener.onParseMultiLineStringFeature(condition, aProperty);
                    if (drawData != null) {
                        return drawData;
                    }
                }
                return null;
            }
        };
    }

    /**
     * GeoJsonを表示するためのリスナ。
     */
    interface GeoJsonFigureListener {
        /**
         * 解析開始の通知に使用される抽象メソッド。
         *
         * @param condition      通知時のコンディション。
         * @param boundingRect   解析対象の境界矩形。
         * @param aFeatureObject GeoJSONオブジェクトのJsonObject。
         */
        void onStartParse(NTGeoJsonFigureCondition condition, NTGeoRect boundingRect, final JsonObject aFeatureObject);

        /**
         * 解析終了の通知に使用される抽象メソッド。
         *
         * @param condition 通知時のコンディション。
         */
        void onEndParse(NTGeoJsonFigureCondition condition);

        /**
         * 解析エラーの通知に使用される抽象メソッド。
         *
         * @param condition 通知時のコンディション。
         * @param errorType エラーの種類。
         */
        void onErrorParse(NTGeoJsonFigureCondition condition, NTGeoJsonFigureErrorType errorType);

        /**
         * LineString タイプの GeoJSON Feature を描画処理する際に呼ばれるコールバック。
         *
         * @param aProperty properties で定義したJsonObject。
         * @return 描画する線情報。なければnull。
         */
        @Nullable
        List<NTGeoJsonFigureLineInfo> onParseLineStringFeature(NTGeoJsonFigureCondition condition, final JsonObject aProperty);

        /**
         * MultiLineString タイプの GeoJSON Feature を描画処理する際に呼ばれるコールバック。
         *
         * @param aProperty properties で定義したJsonObject。
         * @return 描画する線情報。なければnull。
         */
        @Nullable
        List<NTGeoJsonFigureLineInfo> onParseMultiLineStringFeature(NTGeoJsonFigureCondition condition, final JsonObject aProperty);

    }


    /**
     * Sets which rainfall time the map draws; getDrawRainfallTime reads the same value back from
     * the controller.
     */
    public void setDrawRainfallTime(NTMapDataType.NTRainfallTime aTime) {
        mMap.setRainfallTime(aTime);
    }

    /**
     * 表示する降水時刻を取得する。
     *
     * @return Rainfall
     */
    public NTMapDataType.NTRainfallTime getDrawRainfallTime() {
        return mMap.getRainfallTime();
    }

    /**
     * 降水情報のリクエスト時刻にnullを設定する。
     */
    public void setRequestRainfallTime() {
        // Takes no argument and always passes null, so it can only clear the controller's rainfall
        // convert date.
        mMap.setRainfallConvertDate(null);
    }

    /**
     * Reads the convert date kept by the controller, which setRequestRainfallTime resets.
     */
    public Date getRainfallConvertTime() {
        return mMap.getRainfallConvertDate();
    }

    /**
     * 表示する降水状態の条件を設定する。
     *
     * @param aRainfallCondition Rainfall Condition.
     */
    public void setRainfallCondition(NTRainfallCondition aRainfallCondition) {
        mMap.setRainfallCondition(aRainfallCondition);
    }

    /**
     * Starts traffic info through startTrafficInfo with no date; the overload below calls
     * startTrafficInfoFrom with a caller-given date.
     */
    void startTrafficUpdates() {
        mMap.startTrafficInfo();
    }

    void startTrafficUpdates(Date aDate) {
        mMap.startTrafficInfoFrom(aDate);
    }

    /**
     * Returns the controller's display date, used here as the traffic info time.
     */
    Date getTrafficInfoDateTime() {
        return mMap.getDisplayDate();
    }

    void refreshMapSpotLettering() {
        mMap.refreshMapSpotLayer();
    }

    void requestTrafficIconRefresh() {
        mMap.refreshTrafficInfoLayer();
    }

    void stopTrafficUpdates() {
        mMap.stopTrafficInfo();
    }

    /**
     * Passes the user position and whether to show its heading straight to updateUserLocation.
     */
    void setUserLocationData(MapPosition aUserLocationData, boolean aShowDirection) {
        mMap.updateUserLocation(aUserLocationData, aShowDirection);
    }

    void setTrafficInfoCondition(NTTrafficInfoCondition aTrafficInfoCondition) {
        mMap.setTrafficCondition(aTrafficInfoCondition);
    }

    /**
     * LocationMarker2 goes through the controller's addMarker and removeMarker, unlike general
     * markers, which use addOverlayMarker and removeOverlayMarker below.
     */
    void addLocationMarker(LocationMarker2 aLocationMarker) {
        mMap.addMarker(aLocationMarker);
    }

    void setUserLocationInterval(int aInterval) {
        mMap.setUserLocationInterval(aInterval);
    }

    void removeLocationMarker(LocationMarker2 aLocationMarker) {
        mMap.removeMarker(aLocationMarker);
    }

    /**
     * General markers such as MapIcon are added as overlay markers; removeMarker undoes this via
     * removeOverlayMarker.
     */
    void addMarker(Marker aMarker) {
        mMap.addOverlayMarker(aMarker);
    }

    void removeMarker(Marker aMarker) {
        mMap.removeOverlayMarker(aMarker);
    }

    void setScrollCursor(DistanceButton cursor) {
        mMap.setScrollCursor(cursor);
    }

    void setMapSpotLetteringCondition(NTMapSpotLetteringCondition aLetteringCondition) {
        mMap.setMapSpotLettering(aLetteringCondition);
    }

    void setMapIconMileageResId(int aId) {
        mMap.setMapIconMileageResId(aId);
    }

    /**
     * The arrow layer is added as a plain layer, not a route, so it is removed with
     * removeGuideArrowRouteFeature rather than removeRouteFeature.
     */
    void addGuideArrowRouteFeature(RouteArrowLayer aRouteLine) {
        mMap.addLayer(aRouteLine);
    }

    void setOnTrafficInfoClickListener(MapController.TrafficClickListener aOnTrafficInfoClickListener) {
        mMap.setTrafficClickListener(aOnTrafficInfoClickListener);
    }

    void setMapIconImageMap(HashMap<String, Integer> aMapIconDic) {
        mMap.setMapIconImageMap(aMapIconDic);
    }

    void setOnMapSpotLetteringClickListener(MapController.MapSpotLetteringListener aMapSpotLetteringListener) {
        mMap.setMapSpotClickListener(aMapSpotLetteringListener);
    }

    /**
     * Clears the lettering condition set by setMapSpotLetteringCondition, via the controller's
     * clearMapSpotCondition.
     */
    void clearMapSpotLetteringCondition() {
        mMap.clearMapSpotCondition();
    }

    /**
     * Returns the condition handle for the figure; keep it, because removeGeoJsonFigure needs the
     * same object and the parse callbacks report it too.
     */
    NTGeoJsonFigureCondition addGeoJsonFigure(String geoJsonPath) {
        return mMap.addGeoJsonFigure(geoJsonPath);
    }

    void removeGeoJsonFigure(NTGeoJsonFigureCondition aGeoJsonFigureCondition) {
        mMap.removeGeoJsonFigure(aGeoJsonFigureCondition);
    }

    /**
     * Paired with removeRouteFeature, which hands the same route object to removeRoute.
     */
    void addRouteFeature(NTAbstractRoute aRouteFeature) {
        mMap.addRoute(aRouteFeature);
    }

    void removeGuideArrowRouteFeature(RouteArrowLayer aRouteLine) {
        mMap.removeLayer(aRouteLine);
    }

    void removeRouteFeature(NTAbstractRoute aRouteFeature) {
        mMap.removeRoute(aRouteFeature);
    }
}
