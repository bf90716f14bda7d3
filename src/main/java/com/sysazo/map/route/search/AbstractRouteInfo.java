/*
 * Wraps a route search session and derives map-ready departure, arrival and via spots, the route
 * region and the result pointer from its selected route. Subclasses add their own data. The
 * session is injected through setLibraGuidanceRoute, and every getter except getLibraGuidanceRoute
 * and the save flag dereferences it, so it must be set before they are called. destroy hands the
 * session's own destroy to a Handler post instead of running it immediately.
 */
package com.sysazo.map.route.search;

import android.content.Context;
import android.os.Handler;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.map.value.MapRouteSpotData;

import java.util.ArrayList;
import java.util.List;

/**
 * ルート情報
 */
public abstract class AbstractRouteInfo {

    private RouteSearchSession mLibraGuidanceRoute;
    private boolean mIsSaveRoutePoint = true;

    protected final Context mContext;

    public AbstractRouteInfo(Context context) {
        mContext = context;
    }

    public void destroy() {
        // The field is copied into a final local, so the posted Runnable destroys the session held
        // at this moment even if setLibraGuidanceRoute replaces it before the post runs. The field
        // itself is not cleared. new Handler() binds to the calling thread's Looper, so this must
        // run on a thread that has one.
        final RouteSearchSession route = mLibraGuidanceRoute;
        if (route != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    route.destroy();
                }
            });
        }
    }

    /**
     * 到着情報を取得.
     */
    public MapRouteSpotData getArrivalSpot() {
        NTRouteSpot arrivalSpot = mLibraGuidanceRoute.getSelectedRoute().getRouteResult().getRouteSection().getDestinationSpot();
        NTGeoLocation lastRouteLocation = null;
        // The route's last coordinate is used only when the destination spot has two or more
        // locations and that coordinate is non-null and reports a value. For example, a spot with
        // one location, or a last coordinate whose existValue is false, falls back to the spot's
        // own location.
        if (arrivalSpot.getLocationList() != null && arrivalSpot.getLocationList().size() > 1) {
            lastRouteLocation = getLastRouteLocation();
        }
        NTGeoLocation location = (lastRouteLocation == null || !lastRouteLocation.existValue()) ? arrivalSpot.getSpotLocation().getLocation() : lastRouteLocation;
        return new MapRouteSpotData(location, arrivalSpot.getSpotName());
    }

    /**
     * 出発情報を取得.
     */
    public MapRouteSpotData getDepatureSpot() {
        NTRouteSpot departureSpot = mLibraGuidanceRoute.getSelectedRoute().getRouteResult().getRouteSection().getOriginSpot();
        NTGeoLocation firstRouteLocation = null;
        // Follows the same rule as getArrivalSpot: with two or more origin locations, the route's
        // first coordinate replaces the spot location unless it is null or has no value.
        if (departureSpot.getLocationList() != null && departureSpot.getLocationList().size() > 1) {
            firstRouteLocation = getFirstRouteLocation();
        }
        NTGeoLocation location = (firstRouteLocation == null || !firstRouteLocation.existValue()) ? departureSpot.getSpotLocation().getLocation() : firstRouteLocation;
        return new MapRouteSpotData(location, departureSpot.getSpotName());
    }

    /**
     * 経由情報を取得.
     */
    public List<MapRouteSpotData> getViaSpotList() {
        // Via spots always use each spot's own location, and no route coordinate is substituted
        // for them.
        List<NTRouteSpot> routeSpotList = mLibraGuidanceRoute.getSelectedRoute().getRouteResult().getRouteSection().getViaSpotList();
        List<MapRouteSpotData> viaList = new ArrayList<>();
        for (NTRouteSpot spot : routeSpotList) {
            viaList.add(new MapRouteSpotData(spot.getSpotLocation().getLocation(), spot.getSpotName()));
        }
        return viaList;
    }

    /**
     * 経路の先頭ポイントを取得
     */
    public NTGeoLocation getFirstRouteLocation() {
        return getSearchResult().getRouteResult().getFirstCoord();
    }

    /**
     * 経路の終点ポイントを取得
     */
    public NTGeoLocation getLastRouteLocation() {
        return getSearchResult().getRouteResult().getLastCoord();
    }

    public RouteSearchSession getLibraGuidanceRoute() {
        return mLibraGuidanceRoute;
    }

    /**
     * 経路の範囲を取得.
     */
    public NTCoordinateRegion getRouteRegion() {
        return mLibraGuidanceRoute.getSelectedRoute().getRouteResult().getRegion();
    }

    /**
     * ルート結果データキー取得
     */
    public long getRouteResultPointer() {
        return getSearchResult().getRouteResult().getRouteResultPointer();
    }

    /**
     * 検索結果オブジェクトを取得
     *
     * @return 結果オブジェクト
     */
    public RouteResultStore getSearchResult() {
        return mLibraGuidanceRoute.getSelectedRoute();
    }

    public boolean isSaveRoutePoint() {
        return mIsSaveRoutePoint;
    }

    public void setIsSaveRoutePoint(boolean enable) {
        mIsSaveRoutePoint = enable;
    }

    public void setLibraGuidanceRoute(RouteSearchSession libraGuidanceRoute) {
        mLibraGuidanceRoute = libraGuidanceRoute;
    }
}
