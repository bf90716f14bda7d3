/*
 * Builds the marker widgets the map shows for route comparison, guide points, custom-route roads,
 * route spots, drive logs, group members, service areas, spots and stop signs, each from a
 * MapContext plus the data it displays. Several methods are thin constructors; the others choose a
 * drawable or a zoom range, and two of them return null for an unhandled type, so their callers
 * must check for null. isMyLocationVisible and clearLastGpsEnabled share one static flag, so their
 * results depend on the order of earlier calls from anywhere in the process.
 */
package com.sysazo.map.marker;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.contents.data.gson.drivelog.DriveLogPoint;
import com.sysazo.contents.data.gson.routecustom.CandidateRoadData;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapConfig;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.GarvaToMemberLocationData;
import com.sysazo.map.helper.type.MapCandidateRouteMarkerData;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.map.helper.type.RoutePassedRoadData;
import com.sysazo.map.marker.widget.DriveLogSpotMarker;
import com.sysazo.map.marker.widget.GarvaToMemberMarker;
import com.sysazo.map.marker.widget.GuidePointMarker;
import com.sysazo.map.marker.widget.RouteComparedBalloonMarker;
import com.sysazo.map.marker.widget.RouteCustomPassedRoadMarker;
import com.sysazo.map.marker.widget.RouteSpotMarker;
import com.sysazo.map.marker.widget.SapaSpotMarker;
import com.sysazo.map.marker.widget.SpotPinMarker;
import com.sysazo.map.marker.widget.SpotPointMarker;
import com.sysazo.map.marker.widget.StopSignMarker;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.value.MapRouteSpotData;

import java.util.ArrayList;
import java.util.List;

public class MapMarkerUtils {

    /**
     * Guide-point markers appear only from this zoom table entry up to the last entry at
     * MAX_ZOOM_INDEX; both are read once at class load.
     */
    private final static float MIN_LEVEL = MapConfig.ZOOM_TABLE[7];

    private final static float MAX_LEVEL = MapConfig.ZOOM_TABLE[MapConfig.MAX_ZOOM_INDEX];

    /**
     * Signal, speed-camera and police-trap markers share MIN_LEVEL, so each kind's range can be
     * changed here on its own.
     */
    private final static float SIGNAL_MIN_LEVEL = MIN_LEVEL;

    private final static float ORBIS_MIN_LEVEL = MIN_LEVEL;

    private final static float POLICE_TRAP_MIN_LEVEL = MIN_LEVEL;

    // 直前にGGPSが有効だったかを示すフラグ
    private static boolean sIsLastGgpsEnabled = false;

    /**
     * Numbered via icons for the first eight via spots, indexed by position in the route's via
     * list; createRouteViaPointMarkers supplies the fallback.
     */
    private final static int[] MAP_MARKER_ROUTE_SPOT_VIA_LIST = {
            R.drawable.map_marker_route_spot_via1,
            R.drawable.map_marker_route_spot_via2,
            R.drawable.map_marker_route_spot_via3,
            R.drawable.map_marker_route_spot_via4,
            R.drawable.map_marker_route_spot_via5,
            R.drawable.map_marker_route_spot_via6,
            R.drawable.map_marker_route_spot_via7,
            R.drawable.map_marker_route_spot_via8
    };

    public static RouteComparedBalloonMarker createComparedBalloonMarker(MapContext context, NTGeoLocation location,
                                                                         NTRouteCompareResult compareResult,
                                                                         NTNvRouteResult resultSection,
                                                                         float minLvel, float maxLevel) {
        // Integer division treats the difference as seconds and truncates toward zero: 150 gives
        // 2, -90 gives -1.
        int diffTimeMinute = compareResult.getDiffTime() / 60;
        boolean hasToll = false;
        resultSection.getChargeDetailList();
        List<NTCarRouteSummary.ChargeDetail> chargeDetailList = resultSection.getChargeDetailList();
        // A null charge list counts as toll-free; any single charge above zero sets hasToll, and
        // later entries cannot clear it.
        if (chargeDetailList != null) {
            for (NTCarRouteSummary.ChargeDetail chargeDetail : chargeDetailList) {
                if (chargeDetail.getCharge() > 0) {
                    hasToll = true;
                }
            }
        }
        RouteComparedBalloonMarker markerWidget = new RouteComparedBalloonMarker(context, location, diffTimeMinute, hasToll);
        markerWidget.setZoomRange(new NTZoomRange(minLvel, maxLevel));
        return markerWidget;
    }

    /**
     * Only SIGNAL, ORBIS and POLICE_TRAP produce a marker, each with its own drawable and a zoom
     * range ending at MAX_LEVEL; FLOOD, STOP_SIGN and every other type return null.
     */
    public static GuidePointMarker createGuidePointMarker(MapContext context, MapMarkerType type, LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        switch (type) {
            case SIGNAL:
                GuidePointMarker signalMarker = new GuidePointMarker(context, type, R.drawable.map_marker_guide_point_signal, guidePoint);
                signalMarker.setZoomRange(new NTZoomRange(SIGNAL_MIN_LEVEL, MAX_LEVEL));
                return signalMarker;
            case ORBIS:
                GuidePointMarker orbisMarker = new GuidePointMarker(context, type, R.drawable.map_marker_guide_point_orbis, guidePoint);
                orbisMarker.setZoomRange(new NTZoomRange(ORBIS_MIN_LEVEL, MAX_LEVEL));
                return orbisMarker;
            case POLICE_TRAP:
                GuidePointMarker policeTrapMarker = new GuidePointMarker(context, type, R.drawable.map_marker_guide_point_police_trap, guidePoint);
                policeTrapMarker.setZoomRange(new NTZoomRange(POLICE_TRAP_MIN_LEVEL, MAX_LEVEL));
                return policeTrapMarker;
            case FLOOD:
            case STOP_SIGN:
            default:
                return null;
        }
    }

    /**
     * Matches each passed road against the preset candidate roads by road id and makes one marker
     * per matched candidate id, placed at the passed road's coordinates and labelled with the
     * candidate's short name.
     */
    public static List<RouteCustomPassedRoadMarker> createRouteCustomPassedRoadMarkers(MapContext mapContext, List<RoutePassedRoadData> passedRoadList, List<CandidateRoadData> presetRoadList) {
        List<RouteCustomPassedRoadMarker> markerList = new ArrayList<>();
        List<Integer> roadIdList = new ArrayList<>();
        for (RoutePassedRoadData routeCustomPassedRoad : passedRoadList) {
            for (CandidateRoadData candidateRoadData : presetRoadList) {
                // Skips candidate ids already marked, so if passed roads with id 5 at A and id 5
                // at B both match candidate 5, only one marker is made, at A; the earlier passed
                // road wins.
                if (roadIdList.contains(candidateRoadData.getRoadId())) {
                    continue;
                }
                if (routeCustomPassedRoad.roadId == candidateRoadData.getRoadId()) {
                    NTGeoLocation location = new NTGeoLocation(routeCustomPassedRoad.lat, routeCustomPassedRoad.lon);
                    MapCandidateRouteMarkerData mapSpotPointData = new MapCandidateRouteMarkerData(location,
                            candidateRoadData.getShortName(), candidateRoadData);
                    markerList.add(new RouteCustomPassedRoadMarker(mapContext, mapSpotPointData));
                    roadIdList.add(candidateRoadData.getRoadId());
                }
            }
        }
        return markerList;
    }

    /**
     * DEPARTURE and DESTINATION use the route's departure and arrival spots; VIA uses only the
     * first via spot, with the plain via drawable.
     */
    public static RouteSpotMarker createRoutePointMarker(MapContext context, MapMarkerType type, AbstractRouteInfo route) {
        switch (type) {
            case DEPARTURE:
                return new RouteSpotMarker(context, type, R.drawable.map_marker_route_spot_start, route.getDepatureSpot());
            case DESTINATION:
                return new RouteSpotMarker(context, type, R.drawable.map_marker_route_spot_goal, route.getArrivalSpot());
            case VIA:
                List<MapRouteSpotData> viaSpotList = route.getViaSpotList();
                // An empty via list has no return here, so control falls through to default and
                // the method returns null, as it does for every other type.
                if (viaSpotList.size() >= 1) {
                    return new RouteSpotMarker(context, type, R.drawable.map_marker_route_spot_via, viaSpotList.get(0));
                }
            default:
                return null;
        }
    }

    /**
     * Makes one marker per via spot in list order; an empty list gives an empty result.
     */
    public static List<RouteSpotMarker> createRouteViaPointMarkers(MapContext context, AbstractRouteInfo route) {
        List<MapRouteSpotData> viaSpotList = route.getViaSpotList();
        List<RouteSpotMarker> markerList = new ArrayList<>();
        for (MapRouteSpotData spotData : viaSpotList) {
            int index = viaSpotList.indexOf(spotData);
            int resId;
            // Indexes 0 to 7 take the numbered icons; from the ninth spot on, the plain via
            // drawable is used, so 10 spots give 8 numbered and 2 plain markers.
            if (index < MAP_MARKER_ROUTE_SPOT_VIA_LIST.length) {
                resId = MAP_MARKER_ROUTE_SPOT_VIA_LIST[index];
            } else {
                resId = R.drawable.map_marker_route_spot_via;
            }
            markerList.add(new RouteSpotMarker(context, MapMarkerType.VIA, resId, spotData));
        }
        return markerList;
    }

    /**
     * Decides whether the own-location marker is shown from the latest positioning data and a
     * search flag, remembering the previous answer in sIsLastGgpsEnabled.
     */
    public static boolean isMyLocationVisible(NTPositioningData positioningData, boolean isPositioningSearch) {
        boolean isMyLocationVisible;
        // Missing data, a lost original GPS fix or a false search flag all count as no fix; the
        // checks run left to right, so isLost is only called once the data and its GPS part are
        // non-null.
        if (positioningData == null || positioningData.getOrgGpsData() == null || positioningData.getOrgGpsData().isLost() || !isPositioningSearch) {
            // Returns the previous call's answer and then clears it: a fix followed by two no-fix
            // calls returns true, true, false.
            isMyLocationVisible = sIsLastGgpsEnabled;
            // GGPS復帰後、1回だけGGPSマーカを表示する
            sIsLastGgpsEnabled = false;
        } else {
            isMyLocationVisible = true;
            sIsLastGgpsEnabled = true;
        }
        return isMyLocationVisible;
    }

    /**
     * Resets the shared flag so the next no-fix call to isMyLocationVisible returns false even if
     * the call before it had a fix.
     */
    public static void clearLastGpsEnabled() {
        sIsLastGgpsEnabled = false;
    }

    /**
     * Copies the point's coordinates, name, time and drawable id into the marker; the time decides
     * whether a callout is built.
     */
    public static DriveLogSpotMarker createDriveLogSpotMarker(MapContext context, DriveLogPoint point) {
        return new DriveLogSpotMarker(context, new NTGeoLocation(point.getLat(), point.getLon()), point.getName(), point.getTime(), point.getDrawableResId());
    }

    public static GarvaToMemberMarker createGroupMemberMarker(MapContext context, GarvaToMemberLocationData data) {
        return new GarvaToMemberMarker(context, data);
    }

    public static SapaSpotMarker createSapaSpotMarker(MapContext context, MapSapaPointData mapSpotData) {
        return new SapaSpotMarker(context, mapSpotData);
    }

    public static SpotPinMarker createSpotPinMarker(MapContext context, MapSpotPinData mapSpotData) {
        return new SpotPinMarker(context, mapSpotData);
    }

    public static SpotPointMarker createSpotPointMarker(MapContext context, MapSpotPointData mapSpotData) {
        return new SpotPointMarker(context, mapSpotData);
    }

    /**
     * Stop-sign markers are made here rather than by createGuidePointMarker, which returns null
     * for STOP_SIGN; no zoom range is set.
     */
    public static StopSignMarker createStopSignMarker(MapContext mapContext, NTGeoLocation location) {
        return new StopSignMarker(mapContext, MapMarkerType.STOP_SIGN, R.drawable.map_icon_stop_sign, location);
    }
}
