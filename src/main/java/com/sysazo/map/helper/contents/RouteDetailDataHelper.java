/*
 * Builds display data for each search priority from the route search session held by a RouteInfo:
 * summary figures, toll breakdowns, scenic IDs, notable route points and passed roads, plus a
 * separate map of service-area points. createRouteResultDataMap walks the session's priorities and
 * passes each route and its guide point list to createRouteResultData, which fills one
 * RouteResultData by calling the private builders in turn. Point names go through
 * convertPointName, so an address matching the user's saved home or office is shown by its area
 * name. The helper keeps no state beyond the context and RouteInfo given at construction, so every
 * call rebuilds its results from the session.
 */
package com.sysazo.map.helper.contents;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTGuideName;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTNvRouteSummary;
import com.sysazo.components.routesearch.route.PassedRoadInfo;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.local.navitimedrive.ui.activity.MapActivityDataManager;
import com.sysazo.map.helper.type.MapSapaPointData;
import com.sysazo.map.helper.type.RoutePassedRoadData;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.helper.type.TollDetailData;
import com.sysazo.map.route.search.RouteInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class RouteDetailDataHelper {

    private final Context mContext;
    private final RouteInfo mRouteInfo;

    public RouteDetailDataHelper(Context context, RouteInfo routeInfo) {
        mContext = context;
        mRouteInfo = routeInfo;
    }

    /**
     * Returns one RouteResultData per priority the session reports; a priority that
     * RouteSearchPriority.from cannot map is skipped, and a later priority mapping to the same
     * enum value replaces the earlier entry.
     */
    public Map<RouteSearchPriority, RouteResultData> createRouteResultDataMap() {
        Map<RouteSearchPriority, RouteResultData> map = new HashMap<>();
        RouteSearchSession session = mRouteInfo.getLibraGuidanceRoute();
        for (int priority : session.getPriorities()) {
            RouteSearchPriority searchPriority = RouteSearchPriority.from(priority);
            if (searchPriority == null) continue;
            map.put(searchPriority, createRouteResultData(searchPriority, session.getRouteByPriority(priority), session.getGuidanceForPriority(priority)));
        }
        return map;
    }

    private RouteResultData createRouteResultData(RouteSearchPriority priority, RouteResultStore route, List<NTGpInfo> guidePointList) {
        RouteResultData resultData = new RouteResultData();
        NTNvRouteResult mapRoute = route.getRouteResult();
        resultData.routeSearchTag = mRouteInfo.getRouteSearchTag();
        resultData.priority = priority;
        resultData.hasClosedRoute = route.isRouteSummaryValid();
        NTCarRouteSummary routeSummary = (NTCarRouteSummary) mapRoute.getSummary();
        resultData.totalDistance = routeSummary.getDistance();
        // Rounds seconds up to whole minutes: convert truncates, and one minute is added when
        // seconds remain, so 125 s gives 2 + 1 = 3 and 120 s gives 2.
        resultData.totalTime = (int) TimeUnit.MINUTES.convert(routeSummary.getTime(), TimeUnit.SECONDS)
                + (routeSummary.getTime() % 60 != 0 ? 1 : 0);
        resultData.gasConsumption = routeSummary.getGasoline();
        NTNvRouteSummary summary = mapRoute.getRouteSummary();
        resultData.startTime = summary.getDepartureTime();
        resultData.goalTime = summary.getArrivalTime();
        // Each charge detail becomes one TollDetailData whose tollage list holds its ETC
        // breakdown; a null charge list leaves tollDetailDataList empty rather than null.
        List<NTCarRouteSummary.ChargeDetail> chargeDetails = mapRoute.getChargeDetailList();
        List<TollDetailData> tollDetailDataList = new ArrayList<>();
        if (chargeDetails != null) {
            for (NTCarRouteSummary.ChargeDetail chargeDetail : chargeDetails) {
                List<NTCarRouteSummary.EtcDetail> etcDetails = chargeDetail.getEtcDetails();
                ArrayList<TollDetailData.Tollage> tollageList = new ArrayList<>();
                if (etcDetails != null && !etcDetails.isEmpty()) {
                    for (NTCarRouteSummary.EtcDetail etcDetail : etcDetails) {
                        tollageList.add(new TollDetailData.Tollage(etcDetail.getTollType(), etcDetail.getCharge()));
                    }
                } else {
                    // With no ETC breakdown, one entry with an empty type and zero charge is
                    // added, so every TollDetailData carries at least one tollage.
                    tollageList.add(new TollDetailData.Tollage("", 0));
                }
                tollDetailDataList.add(new TollDetailData(chargeDetail.getName(), chargeDetail.getCharge(), tollageList));
            }
        }
        resultData.totalToll = routeSummary.getCharge();
        resultData.tollDetailDataList = tollDetailDataList;
        // Scenic IDs are collected from all guide points of this priority, in list order, whether
        // or not the point is later kept as a route point.
        resultData.scenicIdList = createScenicIdList(guidePointList);
        resultData.routePointDetailDataList =
                createRoutePointDetailListData(
                        route,
                        guidePointList,
                        resultData.startTime,
                        resultData.goalTime);
        resultData.routePassedRoadDataList =
                createRoutePassedRoadList(
                        mapRoute);
        return resultData;
    }

    /**
     * Returns the name unchanged unless the context is a MapActivity whose data manager holds a
     * home or office whose addressName equals it; TextUtils.equals makes a null name match only a
     * null addressName.
     */
    private String convertPointName(@Nullable String name) {
        //自宅・会社対応
        if (!(mContext instanceof MapActivity)) return name;
        MapActivityDataManager dataManager = ((MapActivity) mContext).getDataManager();
        MyHome mHome = dataManager.getMyHome();
        MyHome mCompany = dataManager.getMyOffice();

        // Home is tested before office, so when both share the same addressName the home's
        // areaName is used.
        if (mHome != null && TextUtils.equals(name, mHome.addressName)) {
            return mHome.areaName;
        }
        if (mCompany != null && TextUtils.equals(name, mCompany.addressName)) {
            return mCompany.areaName;
        }
        return name;
    }

    /**
     * Returns the departure spot first, then guide points kept by the rules below, in list order.
     * Each kept point gets its distance as the running sum of getDistance over all guide points up
     * to and including it, skipped ones too, and its passed time from the guidance result's travel
     * time.
     */
    private List<RoutePointDetailData> createRoutePointDetailListData(RouteResultStore route,
                                                                      List<NTGpInfo> guidePointList,
                                                                      Date startTime,
                                                                      Date goalTime) {
        NTNvGuidanceResult result = route.getGuidanceResult();
        List<RoutePointDetailData> dataList = new ArrayList<>();
        //出発地追加
        RoutePointDetailData startData = new RoutePointDetailData();
        // The departure entry's name and coordinates come from the RouteInfo's departure spot, not
        // from a guide point, and its passed time is the route's departure time.
        startData.intersectionName = convertPointName(mRouteInfo.getDepatureSpot().getSpotName());
        NTGeoLocation startLocation = mRouteInfo.getDepatureSpot().getLocation();
        startData.latitudeMs = startLocation.getLatitudeMillSec();
        startData.longitudeMs = startLocation.getLongitudeMillSec();
        startData.targetPointType = 38;
        startData.passedTime = startTime;
        dataList.add(startData);
        //種別1〜4のガイドポイント、または道路名が変わる地点を追加
        NTGpInfo info, nextInfo;
        int viaPointCount = 0;//経由地のカウント
        int indexFromFirst = 0;//先頭からの累積距離
        for (int i = 0; i < guidePointList.size(); ++i) {
            info = guidePointList.get(i);
            // The last guide point has no successor, so its next road name stays empty and it is
            // kept whenever its own road name is non-empty.
            nextInfo = (i == guidePointList.size() - 1) ? null : guidePointList.get(i + 1);
            indexFromFirst += info.getDistance();
            boolean processFlag = false;
            switch (info.getGuidePointType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    processFlag = true;
                    break;
                default:
                    break;
            }
            String currentRoadName = "";
            if (info.getRoadName() != null && !TextUtils.isEmpty(info.getRoadName().getName())) {
                currentRoadName = info.getRoadName().getName();
            }
            String nextRoadName = "";
            if (nextInfo != null && nextInfo.getRoadName() != null && !TextUtils.isEmpty(nextInfo.getRoadName().getName())) {
                nextRoadName = nextInfo.getRoadName().getName();
            }
            // A point of another type is kept only where the road name changes: current road "A"
            // with next road "B" is kept, "A" followed by "A" is dropped.
            if (!processFlag && !TextUtils.equals(currentRoadName, nextRoadName)) {
                processFlag = true;
            }
            if (processFlag) {
                RoutePointDetailData gpData = new RoutePointDetailData();
                gpData.guidePointIndex = info.getGuidePointIndex();
                gpData.targetPointType = info.getGuidePointType();
                gpData.linkIndex = info.getLinkIndex();
                gpData.subRouteIndex = info.getSubRouteIndex();
                //交差点名をセット
                String name = "";
                switch (gpData.targetPointType) {
                    case 1:
                        name = mRouteInfo.getArrivalSpot().getSpotName();
                        break;
                    case 2:
                        // Via spots are matched to type 2 points in order; once the list runs out,
                        // further type 2 points keep an empty name and fall back to the generic
                        // intersection text below.
                        if (mRouteInfo.getViaSpotList().size() > viaPointCount) {
                            name = mRouteInfo.getViaSpotList().get(viaPointCount).getSpotName();
                            viaPointCount++;
                        }
                        break;
                    default:
                        if (info.getIntersectionName() != null) {
                            name = info.getIntersectionName().getName();
                        }
                        break;
                }
                // An empty name gets the generic intersection label, and such a point is marked as
                // a through point unless the guide point reports itself as a target.
                if (TextUtils.isEmpty(name)) {
                    name = mContext.getResources().getString(R.string.map_route_spot_intersection);
                    if (!info.isTarget()) {
                        gpData.isThroughPoint = true;
                    }
                }
                gpData.intersectionName = convertPointName(name);
                gpData.distanceFromFirstGp = indexFromFirst;
                gpData.timeFromFirstGp = result.getGpTravelTime(info.getGuidePointIndex());
                //到着時間をセット
                if (gpData.targetPointType == 1) {
                    gpData.passedTime = goalTime;
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startTime);
                    calendar.add(Calendar.SECOND, gpData.timeFromFirstGp);
                    gpData.passedTime = calendar.getTime();
                }
                NTGeoLocation location = info.getLocation();
                gpData.latitudeMs = location.getLatitudeMillSec();
                gpData.longitudeMs = location.getLongitudeMillSec();
                gpData.isExpressInLink = info.getRoadCategoryIn() == NTCarRoadCategory.EXPRESS;
                gpData.isExpressOutLink = info.getRoadCategoryOut() == NTCarRoadCategory.EXPRESS;
                // Without a road name, the label is the express or ordinary road text, chosen by
                // whether the inbound link is an express road.
                if (info.getRoadName() != null && !TextUtils.isEmpty(info.getRoadName().getName())) {
                    gpData.roadName = info.getRoadName().getName();
                } else {
                    gpData.roadName = mContext.getString(gpData.isExpressInLink
                            ? R.string.map_route_spot_express_road_name
                            : R.string.map_route_spot_ordinary_road_name);
                }
                gpData.direction = info.getGuideDirection();
                dataList.add(gpData);
            }
        }

        return dataList;
    }

    /**
     * Copies each passed road's index and millisecond coordinates in order; a null or empty source
     * gives an empty list.
     */
    private List<RoutePassedRoadData> createRoutePassedRoadList(NTNvRouteResult result) {
        List<RoutePassedRoadData> list = new ArrayList<>();
        List<PassedRoadInfo> routePassedRoads = result.getRoutePassedRoads();
        if (routePassedRoads != null && !routePassedRoads.isEmpty()) {
            for (PassedRoadInfo info : routePassedRoads) {
                RoutePassedRoadData roadData = new RoutePassedRoadData();
                roadData.roadId = info.getRoadIndex();
                roadData.lat = info.getLocation().getLatitudeMillSec();
                roadData.lon = info.getLocation().getLongitudeMillSec();
                list.add(roadData);
            }
        }

        return list;
    }

    private List<Integer> createScenicIdList(List<NTGpInfo> list) {
        ArrayList<Integer> scenicIdList = new ArrayList<>();
        for (NTGpInfo info : list) {
            if (info.getScenicRouteInfo() != null) {
                scenicIdList.add(info.getScenicRouteInfo().getID());
            }
        }
        return scenicIdList;
    }

    /**
     * Builds, per session priority, the list of guide points of type 65538 that carry SAPA info,
     * turned into MapSapaPointData. Observable.fromIterable runs synchronously, so blockingGet
     * returns the finished list on the calling thread.
     */
    public Map<RouteSearchPriority, List<MapSapaPointData>> createMapSapaPointMap() {
        final RouteSearchSession guidanceRoute = mRouteInfo.getLibraGuidanceRoute();
        Map<RouteSearchPriority, List<MapSapaPointData>> map = new HashMap<>();
        for (final Integer priority : guidanceRoute.getPriorities()) {
            List<MapSapaPointData> dataList = Observable.fromIterable(guidanceRoute.getGuidanceForPriority(priority))
                    .filter(new Predicate<NTGpInfo>() {
                        @Override
                        public boolean test(NTGpInfo info) {
                            // Null entries and points without SAPA info are dropped here, so the
                            // mapping step below can read getSAPAInfo without a check.
                            return info != null && 65538 == info.getGuidePointType() && info.getSAPAInfo() != null;
                        }
                    })
                    .map(new Function<NTGpInfo, MapSapaPointData>() {
                        @Override
                        public MapSapaPointData apply(NTGpInfo ntGpInfo) {
                            // Distance and time stay at -1 when the route or its guidance result
                            // is missing for this priority; otherwise both are looked up by guide
                            // point index.
                            int distance = -1;
                            int time = -1;
                            if (guidanceRoute.getRouteByPriority(priority) != null && guidanceRoute.getRouteByPriority(priority).getGuidanceResult() != null) {
                                NTNvGuidanceResult guidanceResult = guidanceRoute.getRouteByPriority(priority).getGuidanceResult();
                                distance = guidanceResult.getGpDistance(ntGpInfo.getGuidePointIndex());
                                time = guidanceResult.getGpTravelTime(ntGpInfo.getGuidePointIndex());
                            }
                            int[] amenityArray = ntGpInfo.getSAPAInfo().getFacilityList();
                            int sapaId = ntGpInfo.getSAPAInfo().getSAPAId();
                            String name;
                            NTGuideName guideName = ntGpInfo.getIntersectionName();
                            // A missing or empty intersection name falls back to the default
                            // service-area label.
                            if (guideName == null || TextUtils.isEmpty(guideName.getName())) {
                                name = mContext.getString(R.string.route_result_sapa_spot_default_name);
                            } else {
                                name = guideName.getName();
                            }
                            int sapaType = ntGpInfo.getSAPAInfo().getSAPAType();
                            return new MapSapaPointData(ntGpInfo.getLocation(), sapaId, name, amenityArray, distance, time, sapaType);
                        }
                    })
                    .toList()
                    .blockingGet();
            map.put(RouteSearchPriority.from(priority), dataList);
        }
        return map;
    }
}
