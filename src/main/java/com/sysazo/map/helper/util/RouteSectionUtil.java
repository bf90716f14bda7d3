/*
 * Turns a RouteSearchParameter into an NTCarSection for car route searching. createRouteSection
 * first sets fixed options, then the car, toll, fuel, width, traffic, road, IC, ETC, ferry and
 * priority settings and the departure or arrival time. It then builds the origin, destination and
 * via spots. Each point goes through convertRoutePoint, which swaps a current-location point for
 * the last known location and a point inside the user's area for one named by its address. Used
 * and unused road id sets are applied last.
 */
package com.sysazo.map.helper.util;

import cardivision.CarDivisionParser;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RoutePointCreator;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;

import java.util.List;

public class RouteSectionUtil {

    /**
     * マイエリア判定を行うための経由地変換処理<br>
     * マイエリア内であれば、住所を名称とした座標を返す<br>
     */
    private static IRoutePoint convertRoutePoint(MapContext context, IRoutePoint point) {
        // A null point returns null, but only the via loop checks for that, so the start and goal
        // must be non-null.
        if (point == null) {
            return null;
        }
        if (point.isMyLocation()) {
            // getLastLocation must return a location here, because it is dereferenced without a
            // check. The new point takes a fixed string-resource name in place of the original
            // one.
            final NTGeoLocation geoLocation = context.getMapActivity().getLastLocation();
            return RoutePointCreator.create(context.getString(R.string.route_current_location),
                    geoLocation.getLatitudeMillSec(), geoLocation.getLongitudeMillSec());
        } else {
            // isMyArea is passed longitude first and latitude second.
            if (context.getMapActivity().getDataManager().isMyArea(point.getLongitude(), (point.getLatitude()))) {
                return RoutePointCreator.create(point.getAddress(), point.getLatitude(), point.getLongitude());
            } else {
                // Points outside the area are passed on as point.copy() rather than as the
                // parameter's own object.
                return point.copy();
            }
        }
    }

    public static NTCarSection createRouteSection(MapContext context, RouteSearchParameter parameter) {
        NTCarSection section = new NTCarSection();
        // Personal roads off and guidance on are fixed here and not taken from the parameter, and
        // passed-road info is requested for every search.
        section.setAlways(NTCarSection.PersonalRoad.UNUSED);
        section.setWithGuidance(true);

        //パスされた道路情報を受け取る
        section.addEnabledRouteAdditionalInfo(NTCarRouteSearchParam.NTCarRouteAdditionalInfo.PASSED_ROAD);

        // Car params
        section.setCarType(parameter.getSectionCarType());
        section.setTollSegment(parameter.getSectionTollSegment());

        // A negative fuel value, such as -1, leaves fuel unset; 0 and above are passed through.
        final int fuel = parameter.getFuel();
        if (fuel >= 0) {
            section.setFuel(fuel);
        }

        // Wide-road priority is only switched on for qualifying car divisions; otherwise it is not
        // set.
        if (CarDivisionParser.isWidePriorityCarDivision(context.getMapActivity(), parameter.getBaseCarDivision())) {
            section.setWidePriority(NTCarSection.WidePriority.STANDARD);
        }

        // JamAvoidance
        if (parameter.isTrafficInfoEnabled()) {
            // Traffic info enabled selects DEFAULT jam avoidance and disabled selects NONE, so jam
            // avoidance is always set explicitly.
            section.setJamAvoidance(NTCarSection.JamAvoidance.DEFAULT);
        } else {
            section.setJamAvoidance(NTCarSection.JamAvoidance.NONE);
        }

        // UnwarrantedRoadRestriction
        if (parameter.isAvoidUnwarrantedRoadEnabled()) {
            // Avoidance enabled maps to STRONG restriction, and disabled maps to WEAK.
            section.setUnwarrantedRoadRestriction(NTCarSection.UnwarrantedRoadRestriction.STRONG);
        } else {
            section.setUnwarrantedRoadRestriction(NTCarSection.UnwarrantedRoadRestriction.WEAK);
        }

        section.setSmartIC(parameter.isSmartIcEnabled());
        section.setETC(parameter.isEtcEnabled());
        section.setFerry(parameter.isFerryEnabled());
        //経路の探索優先条件
        for (RouteSearchPriority priority : parameter.getRouteSearchPriorityList()) {
            // Each listed priority is enabled. Priorities missing from the list are left
            // untouched, and an empty list enables none.
            section.setEnabledPriority(priority.PRIORITY, true);
        }

        // 出発/到着時間指定
        NTRouteSection.SpecifyType specifyType = NTRouteSection.SpecifyType.DEPATURE;
        // Only ARRIVAL turns the time into an arrival time; any other basis keeps departure.
        if (parameter.getBasis() == TimeBasis.ARRIVAL) {
            specifyType = NTRouteSection.SpecifyType.ARRIVAL;
        }
        section.setSpecifyTime(specifyType, parameter.getTime());

        // Conversion happens before the location is built, so the origin uses the current-location
        // or area-replaced coordinates.
        IRoutePoint startRoutePoint = convertRoutePoint(context, parameter.getStartRoutePoint());
        // 出発地設定
        NTRouteSpotLocation startLocation =
                new NTRouteSpotLocation(new NTGeoLocation(startRoutePoint.getLatitude(),
                        startRoutePoint.getLongitude()));
        startLocation.setRoadCategory(startRoutePoint.getRoadCategory());

        NTRouteSpot originSpot = new NTRouteSpot(startLocation);
        // A missing name falls back to a generic departure label, and spot and provider ids are
        // only set when present.
        if (startRoutePoint.getName() != null) {
            originSpot.setSpotName(startRoutePoint.getName());
        } else {
            originSpot.setSpotName(context.getString(R.string.map_route_spot_departure));
        }
        if (startRoutePoint.getSpotId() != null) {
            originSpot.setSpotID(startRoutePoint.getSpotId());
        }
        if (startRoutePoint.getProviderId() != null) {
            originSpot.setProvID(startRoutePoint.getProviderId());
        }
        section.setOriginSpot(originSpot);

        // The goal follows the same steps as the origin, with a destination label as its fallback
        // name.
        IRoutePoint goalRoutePoint = convertRoutePoint(context, parameter.getGoalRoutePoint());
        // 到着地設定
        NTRouteSpotLocation goalLocation =
                new NTRouteSpotLocation(new NTGeoLocation(goalRoutePoint.getLatitude(),
                        goalRoutePoint.getLongitude()));
        goalLocation.setRoadCategory(goalRoutePoint.getRoadCategory());

        NTRouteSpot destSpot = new NTRouteSpot(goalLocation);
        if (goalRoutePoint.getName() != null) {
            destSpot.setSpotName(goalRoutePoint.getName());
        } else {
            destSpot.setSpotName(context.getString(R.string.map_route_spot_destination));
        }
        if (goalRoutePoint.getSpotId() != null) {
            destSpot.setSpotID(goalRoutePoint.getSpotId());
        }
        if (goalRoutePoint.getProviderId() != null) {
            destSpot.setProvID(goalRoutePoint.getProviderId());
        }
        // The alongside option goes to the destination and via spots but not to the origin;
        // enabled gives WEAK and disabled gives NONE.
        destSpot.setAlongsideOption(parameter.isAlongSideEnabled()
                ? NTRouteSpot.AlongsideOption.WEAK : NTRouteSpot.AlongsideOption.NONE);
        section.setDestinationSpot(destSpot);

        // 経由地設定
        List<IRoutePoint> passPointList = parameter.getViaRoutePoints();
        // A null via list adds no via spots. Via points that convert to null are skipped, and the
        // rest keep their order.
        if (passPointList != null) {
            for (IRoutePoint point : passPointList) {

                IRoutePoint viaRoutePoint = convertRoutePoint(context, point);
                if (viaRoutePoint == null) {
                    continue;
                }
                NTRouteSpotLocation viaLocation =
                        new NTRouteSpotLocation(new NTGeoLocation(viaRoutePoint.getLatitude(),
                                viaRoutePoint.getLongitude()));
                viaLocation.setRoadCategory(viaRoutePoint.getRoadCategory());
                // Only via spots carry a stay time.
                viaLocation.setStayTime(viaRoutePoint.getStayTime());

                NTRouteSpot viaSpot = new NTRouteSpot(viaLocation);
                if (viaRoutePoint.getName() != null) {
                    viaSpot.setSpotName(viaRoutePoint.getName());
                } else {
                    viaSpot.setSpotName(context.getString(R.string.map_route_spot_via));
                }
                if (viaRoutePoint.getSpotId() != null) {
                    viaSpot.setSpotID(viaRoutePoint.getSpotId());
                }
                if (viaRoutePoint.getProviderId() != null) {
                    viaSpot.setProvID(viaRoutePoint.getProviderId());
                }
                viaSpot.setAlongsideOption(parameter.isAlongSideEnabled()
                        ? NTRouteSpot.AlongsideOption.WEAK : NTRouteSpot.AlongsideOption.NONE);
                // Via spots are added in list order.
                section.addViaSpot(viaSpot);
            }
        }

        // 利用リンク・除外リンクIDの設定
        section.setUsedRoadIdSet(parameter.getUsedRoadIdList());
        // The used and unused road id lists are passed straight from the parameter.
        section.setUnusedRoadIdSet(parameter.getUnusedRoadIdList());

        return section;
    }
}
