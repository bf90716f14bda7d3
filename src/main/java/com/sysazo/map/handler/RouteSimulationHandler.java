/*
 * Drives a route-simulation view on the map by showing a dedicated marker instead of the user's
 * own location marker and placing it along the navigating route. A distance along the route is
 * turned into a coordinate through the route result. Start, pause, resume, interval and skip
 * requests are passed on to the map context's state controller and simulation manager.
 * SimulationStatus holds a distance, a progress value and a playback speed; this class only stores
 * and returns it, and callers may swap in their own instance.
 */
package com.sysazo.map.handler;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MyLocationManager;
import com.sysazo.map.marker.LocationMarkerUtils;
import com.sysazo.map.marker.widget.LocationMarker;
import com.sysazo.map.route.search.AbstractRouteInfo;

public class RouteSimulationHandler {

    /** 描画間隔 */
    public enum Interval {
        /**
         * Each step halves the previous interval, so X2, X4 and X8 redraw two, four and eight
         * times as often as NORMAL's 1000 ms.
         */
        NORMAL(1000),
        X2(500),
        X4(250),
        X8(125);

        private int mMs;

        Interval(int interval) {
            mMs = interval;
        }

        public int getMs() {
            return mMs;
        }

        /**
         * Steps through the speeds in declaration order. For example, X2 gives X4, and the last
         * value X8 wraps back to NORMAL; a null argument matches no value and also yields NORMAL.
         */
        public static Interval getNextInterval(Interval interval) {
            Interval ret = NORMAL;
            for (Interval i : Interval.values()) {
                if (i == interval) {
                    if (i.ordinal() != Interval.values().length - 1) {
                        ret = Interval.values()[i.ordinal() + 1];
                    }
                }
            }
            return ret;
        }
    }

    public static class SimulationStatus {
        /**
         * Distance and progress start at -1 until a caller fills them in; nothing in this class
         * reads these fields.
         */
        public int mAllDistance = -1;
        public int mProgress = -1;
        public Interval mInterval = Interval.NORMAL;
    }

    private final MapContext mMapContext;

    private LocationMarker mRouteSimulationMarker;
    private OverallRouteHandler mOverallRouteHandler;
    private SimulationStatus mSimulationStatus;

    public RouteSimulationHandler(MapContext context) {
        mMapContext = context;
        mSimulationStatus = new SimulationStatus();
        // The marker is created once here and reused by every later add, move and remove.
        mRouteSimulationMarker = LocationMarkerUtils.createRouteSimulationMarker(context);
        mOverallRouteHandler = new OverallRouteHandler(context);
    }

    public void setSimulationStatus(SimulationStatus status) {
        mSimulationStatus = status;
    }

    public SimulationStatus getSimulationStatus() {
        return mSimulationStatus;
    }

    public void showMarker() {
        mMapContext.getLocationMarkerManager().addMarker(mRouteSimulationMarker);
        // Hiding the regular my-location marker leaves only the simulated position on screen;
        // skipRouteSimulation is the path in this class that makes it visible again.
        mMapContext.getMyLocationManager().setIsMyLocationVisible(false);
        mOverallRouteHandler.showOverallRoute();
    }

    /**
     * Only detaches the marker; it does not restore my-location visibility or hide the overall
     * route, so callers handle those.
     */
    public void removeMarker() {
        if (mRouteSimulationMarker != null) {
            mMapContext.getLocationMarkerManager().removeMarker(mRouteSimulationMarker);
        }
    }

    /**
     * Any missing piece (no marker, no navigating route, or a distance that the route search
     * cannot place) leaves the marker where it was.
     */
    public void moveMarker(int allDistance) {
        if (mRouteSimulationMarker == null) {
            return;
        }

        AbstractRouteInfo route = mMapContext.getRouteManager().getNavigatingRouteInformation();
        if (route == null) {
            return;
        }

        NTNvRouteResult result = route.getLibraGuidanceRoute().getRouteData().getNvRouteResult();
        NTGeoLocation location = getLocationFromDistance(result, allDistance);
        if (location == null) {
            return;
        }

        mRouteSimulationMarker.setLocation(location);
    }

    @Nullable
    private NTGeoLocation getLocationFromDistance(NTNvRouteResult result, int distance) {
        NTRoutePosition position = result.searchRoutePosition(distance);
        if (position == null) {
            return null;
        }

        // The route position is three indices (sub-route, link, coordinate), each narrowed to int
        // and followed down the route hierarchy to a single coordinate.
        return result.getTheRoute().getSubRoute((int) position.getSubRouteIndex()).getLink((int) position.getLinkIndex()).getCoordinate((int) position.getCoordIndex());
    }

    public void startRouteSimulation() {
        // This call and the pause and resume calls act only while the simulation manager reports
        // an active simulation; otherwise they are ignored.
        if (mMapContext.getRouteSimulationManager().isRouteSimulating()) {
            mMapContext.getMapStateController().startMasterRouteNavigation();
        }
    }

    public void pauseRouteSimulation() {
        if (mMapContext.getRouteSimulationManager().isRouteSimulating()) {
            mMapContext.getMapStateController().pauseNavigation();
        }
    }

    public void resumeRouteSimulation() {
        if (mMapContext.getRouteSimulationManager().isRouteSimulating()) {
            mMapContext.getMapStateController().resumeNavigation();
        }
    }

    public void closeRouteSimulationMode() {
        // The marker goes first, then the contents manager leaves simulation mode, and navigation
        // is stopped only if it is still running.
        removeMarker();

        mMapContext.getContentsManager().closeRouteSimulationMode();

        if (mMapContext.getMapStateController().isDuringNavigation()) {
            mMapContext.getMapStateController().stopNavigation();
        }
    }

    public void changeRouteSimulationInterval(int intervalMs) {
        mMapContext.getRouteSimulationManager().changeRouteSimulationInterval(intervalMs);
    }

    public void skipRouteSimulation(int distance) {
        // Skipping ends the marker display. It removes the marker, hides the overall route and
        // moves the simulated navigation to the given distance. It then shows the my-location
        // marker at that route point and keeps the tilt and bearing of the last known location.
        removeMarker();

        mOverallRouteHandler.hideOverallRoute();
        mMapContext.getRouteSimulationManager().skipSimulatingNavigationPosition(distance);

        AbstractRouteInfo route = mMapContext.getRouteManager().getNavigatingRouteInformation();
        if (route == null) {
            return;
        }

        MyLocationManager locationManager = mMapContext.getMyLocationManager();
        MapPosition lastPosition = locationManager.getLastLocationData();
        NTNvRouteResult result = route.getLibraGuidanceRoute().getRouteData().getNvRouteResult();
        NTGeoLocation location = getLocationFromDistance(result, distance);
        // If the distance cannot be placed on the route, the method returns here and the
        // my-location marker stays hidden.
        if (location == null) {
            return;
        }

        locationManager.setIsMyLocationVisible(true);
        locationManager.updatePosition(new NTPositioningData(), location, lastPosition.getTilt(), lastPosition.getBearing());
    }
}
