/*
 * Reads the current guidance route through the MapContext route helper and collects coordinates of
 * route links ahead of the vehicle. getRouteLocationCoords walks links until an expressway link,
 * or the link of the first guide point beyond a distance limit, and returns a flat list.
 * getRouteLocationCoordsString makes the same walk but splits it into JSON groups at each change
 * between expressway and other roads, and adds a direction value to expressway groups. Also tests
 * search flows from SpotSearchOptions, stores the around-search flag in the "config" preferences,
 * and matches queries against string resources.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTNvRoute;
import com.sysazo.components.routesearch.route.NTNvRouteLink;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTNvSubRoute;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.consts.ResultReturnType;
import com.sysazo.contents.data.internal.spot.LocationPositionData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotSearchUtils {
    public static final String AROUND_SEARCH_ENABLED_KEY = "around_search_enabled_key";
    /**
     * Distance limit used by the flat-list walk, and used in place of -1 when -1 is passed as a
     * limit.
     */
    private static final int MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT = 60000;
    /**
     * Sentinel with two roles: as a limit argument it means use the default, and as a link index
     * returned by getGuidePointIndexDistanceOver it means no guidance data.
     */
    private static final int INVALID_MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT = -1;

    /**
     * リンクの座標を指定インデックスからリストに追加する。
     */
    private static void addCoords(NTNvRouteLink link, int startIndex, List<LocationPositionData> list) {
        if (link == null) {
            return;
        }

        // A startIndex at or past the coordinate count adds nothing.
        for (int i = startIndex; i < link.getCoordinateCount(); i++) {
            LocationPositionData coord = new LocationPositionData();
            coord.setLatitude(link.getCoordinate(i).getLatitudeMillSec());
            coord.setLongitude(link.getCoordinate(i).getLongitudeMillSec());
            list.add(coord);
        }
    }

    /**
     * 高速道路のリンクまたは指定距離を超える案内ポイントのリンクに達するまで、リンクの座標を追加する。
     */
    private static boolean addLink(MapContext mapContext, NTNvSubRoute subRoute, int startLinkIndex, NTRoutePosition position, List<LocationPositionData> list) {
        NTNvRouteLink link = subRoute.getLink(startLinkIndex);
        if (link == null) {
            return false;
        }

        // A position is passed only for the vehicle's own sub-route, so that link starts at the
        // vehicle's coordinate and later sub-routes start at their first coordinate.
        addCoords(link, position != null ? (int) position.getCoordIndex() : 0, list);

        // The flat-list walk always uses the fixed default limit.
        int routePosIndex = getGuidePointIndexDistanceOver(mapContext, MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT);
        if (routePosIndex == INVALID_MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT) {

            // エラーがある時は処理を中断する
            return false;
        }

        // The first link is added whatever its road category. Later links stop the walk at a null
        // link, an expressway link or the guide point's link. Only running off the end of the
        // sub-route returns true, which tells addSubRoute to continue into the next sub-route.
        for (int i = startLinkIndex + 1; i < subRoute.getLinkCount(); i++) {
            link = subRoute.getLink(i);
            if (link == null || isRoadCategoryExpress(link.getRoadCategory()) || i == routePosIndex) {
                return false;
            }

            addCoords(link, 0, list);
        }

        return true;
    }

    /**
     * 2点間のリンクを取得(JSON格納)。
     */
    private static boolean addLinkForJson(MapContext mapContext, NTNvRoute route, NTNvSubRoute subRoute, int subIndex,
                                          int startLinkIndex, NTRoutePosition position, JSONArray jsonArray, int distance) {
        NTNvRouteLink link = subRoute.getLink(startLinkIndex);
        if (link == null) {
            return false;
        }

        JSONObject jsonObject = new JSONObject();
        List<LocationPositionData> list = new ArrayList<>();
        // The first link's category opens the first group, and each later switch opens a new
        // group.
        NTCarRoadCategory routeDirectionType = link.getRoadCategory();

        // The vehicle's coordinate index only applies in the vehicle's own sub-route. Every other
        // sub-route starts at coordinate 0.
        addCoords(link, subIndex == (int) position.getSubRouteIndex() ? (int) position.getCoordIndex() : 0, list);

        int routePosIndex = getGuidePointIndexDistanceOver(mapContext, distance);
        if (routePosIndex == INVALID_MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT) {
            // エラーがある時は処理を中断する
            return false;
        }

        for (int i = startLinkIndex + 1; i < subRoute.getLinkCount(); i++) {

            // 指定距離を超える案内ポイントのリンクに達したらJSONを生成して終了
            if (i == routePosIndex) {
                // Reaching the guide point's link flushes the open group and returns false, so no
                // further sub-routes are walked.
                setCoordsJson(routeDirectionType, jsonObject, list);
                setHighwayRouteDirectionJson(mapContext, jsonObject, route, routeDirectionType, subIndex, startLinkIndex, distance);
                jsonArray.put(jsonObject);
                return false;
            }

            // 一般道から高速または高速から一般道に切り替わったリンクか判定
            NTNvRouteLink nextLink = subRoute.getLink(i);
            if (nextLink == null) {
                return false;
            }
            NTCarRoadCategory nextRoadCategory = nextLink.getRoadCategory();
            // On a switch, the finished group is written out and a new one starts with the next
            // link's category, so nextLink's coordinates go into the new group. Links local,
            // local, express, express give {"local":[...]} and then
            // {"highway":[...],"roadDirection":n}.
            if (isChangeHighwayLocal(routeDirectionType, nextRoadCategory)) {
                setCoordsJson(routeDirectionType, jsonObject, list);
                setHighwayRouteDirectionJson(mapContext, jsonObject, route, routeDirectionType, subIndex, startLinkIndex, distance);
                jsonArray.put(jsonObject);
                list.clear();
                routeDirectionType = nextRoadCategory;
                jsonObject = new JSONObject();
            }

            addCoords(nextLink, 0, list);
        }

        // The end of the sub-route closes the open group and returns true so the caller goes on to
        // the next sub-route.
        setCoordsJson(routeDirectionType, jsonObject, list);
        setHighwayRouteDirectionJson(mapContext, jsonObject, route, routeDirectionType, subIndex, startLinkIndex, distance);
        jsonArray.put(jsonObject);
        return true;
    }

    /**
     * 二点間のリンク取得処理
     */
    private static void addSubRoute(MapContext mapContext, NTNvRoute route, int startSubRouteIndex, NTRoutePosition position, List<LocationPositionData> outputList) {
        NTNvSubRoute subRoute = route.getSubRoute(startSubRouteIndex);
        if (subRoute == null) {
            return;
        }
        // Link and coordinate indexes come from the vehicle position, so the walk starts where the
        // vehicle is.
        int startLinkIndex = (int) position.getLinkIndex();
        boolean isLocation = addLink(mapContext, subRoute, startLinkIndex, position, outputList);
        // Once a sub-route walk has returned false, the remaining iterations do nothing.
        for (int i = startSubRouteIndex + 1; i < route.getSubRouteCount(); i++) {
            if (!isLocation) {
                continue;
            }

            subRoute = route.getSubRoute(i);
            if (subRoute == null) {
                return;
            }

            // Later sub-routes start at link 0 with no position, so every coordinate of each link
            // is taken.
            isLocation = addLink(mapContext, subRoute, 0, null, outputList);
            if (!isLocation) {
                return;
            }
        }
    }

    /**
     * 二点間のリンク取得処理
     */
    private static void addSubRouteForJson(MapContext mapContext, NTNvRoute route, int startSubRouteIndex, NTRoutePosition position, JSONArray jsonArray, int distance) {
        NTNvSubRoute subRoute = route.getSubRoute(startSubRouteIndex);
        if (subRoute == null) {
            return;
        }
        int startLinkIndex = (int) position.getLinkIndex();
        boolean isLocation = addLinkForJson(mapContext, route, subRoute, startSubRouteIndex, startLinkIndex, position, jsonArray, distance);
        for (int i = startSubRouteIndex + 1; i < route.getSubRouteCount(); i++) {
            subRoute = route.getSubRoute(i);
            if (subRoute == null) {
                return;
            }

            if (!isLocation) {
                continue;
            }

            // The position is passed on, but addLinkForJson applies its coordinate index only when
            // i is the vehicle's sub-route.
            isLocation = addLinkForJson(mapContext, route, subRoute, i, 0, position, jsonArray, distance);
            if (!isLocation) {
                return;
            }
        }
    }

    /**
     * 座標リストを文字列に変換。
     */
    @Nullable
    public static String changeCoordsToString(List<LocationPositionData> list) {
        StringBuilder builder = new StringBuilder();
        // Null gives null, and an empty list gives "[]".
        if (list == null) {
            return null;
        }
        for (LocationPositionData coord : list) {
            int lat = coord.getLatitude();
            int lon = coord.getLongitude();
            // The last element is found by reference, and it alone gets no trailing comma, so
            // [(1,2),(3,4)] gives "[[1,2],[3,4]]".
            if (coord != list.get(list.size() - 1)) {
                builder.append("[");
                builder.append(lat);
                builder.append(",");
                builder.append(lon);
                builder.append("]");
                builder.append(",");
            } else {
                builder.append("[");
                builder.append(lat);
                builder.append(",");
                builder.append(lon);
                builder.append("]");
            }
        }

        builder.insert(0, "[");
        builder.append("]");
        return builder.toString();
    }

    /**
     * 通行済の案内ポイントを除いた指定距離以内で探索を行う案内ポイントが存在するリンクインデックスを返す。
     */
    private static int getGuidePointIndexDistanceOver(MapContext mapContext, int distance) {
        // Returns -1 when there is no guidance session or no guide points. Otherwise it returns a
        // link index taken from a guide point.
        if (distance == INVALID_MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT) {
            distance = MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT;
        }
        RouteSearchSession routeSearchSession = mapContext.getMapFragment().getMapFragmentRouteHelper().getCurrentGuidanceRoute();
        if (routeSearchSession == null) {
            return INVALID_MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT;
        }
        int priority = routeSearchSession.getSelectedPriority();
        List<NTGpInfo> guidePoints = routeSearchSession.getGuidanceForPriority(priority);
        if (guidePoints == null || guidePoints.isEmpty()) {
            return INVALID_MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT;
        }

        // 通行済の案内ポイントを除いた指定距離以内で探索を行う案内ポイントが存在するリンクインデックスを返す
        int guidePointIndex = getNextGuidePointIndex(mapContext);
        for (int count = guidePointIndex; count < guidePoints.size(); count++) {
            int dis = getDistanceToGuidePoint(mapContext, count);
            // The first point whose distance from the vehicle exceeds the limit ends the walk
            // there.
            if (dis > distance) {
                NTGpInfo outGuideInfo = guidePoints.get(count);
                return outGuideInfo.getLinkIndex();
            }
        }

        // 指定距離以内に案内ポイントが存在しない場合最終リンクインデックスを返す
        int linkIndex = guidePoints.get(guidePoints.size() - 1).getLinkIndex();
        return linkIndex;
    }

    /**
     * 指定サブルートインデックス、リンクインデックス、指定距離以内での進行方向を取得。
     */
    private static int getHighwayRouteDirection(MapContext mapContext, NTNvRoute route, int subRouteIndex, int linkIndex, int distance) {
        // Returns 255 when route info, guidance status, session or guide points are missing. It
        // returns 0 when the guide points cannot be followed, or when no direction is found within
        // the limit. Otherwise it returns the guide point's highway up/down value.
        AbstractRouteInfo abstractRouteInfo = mapContext.getMapFragment().getMapFragmentRouteHelper().getNavigationRouteInfo();
        if (abstractRouteInfo == null) {
            return 255;
        }

        if (abstractRouteInfo.getSearchResult() == null || abstractRouteInfo.getSearchResult().getGuidanceStatus() == null) {
            return 255;
        }

        if (distance == INVALID_MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT) {
            distance = MAX_DISTANCE_SEARCH_ROUTE_LINE_SPOT;
        }
        RouteSearchSession routeSearchSession = mapContext.getMapFragment().getMapFragmentRouteHelper().getCurrentGuidanceRoute();
        if (routeSearchSession == null) {
            return 255;
        }
        int priority = routeSearchSession.getSelectedPriority();
        List<NTGpInfo> guidePoints = routeSearchSession.getGuidanceForPriority(priority);
        if (guidePoints == null || guidePoints.isEmpty()) {
            return 255;
        }

        // 通行済の案内ポイントをインデックスから検索
        int guidanceCruisedIndex = abstractRouteInfo.getSearchResult().getGuidanceStatus().getPassedGuidePointIndex();
        NTGpInfo guidanceCruised = guidePoints.get(guidanceCruisedIndex);
        if (guidanceCruised == null) {
            return 0;
        }
        int nextSubRouteIndex = guidanceCruised.getSubRouteIndex();
        int count = 0;
        // The first pass reads the same point again because count is still 0. The loop needs the
        // guide points to reach subRouteIndex before the list runs out.
        while(nextSubRouteIndex < subRouteIndex) {
            guidanceCruised = guidePoints.get(guidanceCruisedIndex + count);
            if (guidanceCruised == null) {
                return 0;
            }

            nextSubRouteIndex = guidanceCruised.getSubRouteIndex();
            count++;
        }

        // 指定サブルートインデックス分の進行方向を検索
        int gpIndex = guidanceCruised.getGuidePointIndex();
        int routeLinkCount = 0;
        // Guide point link indexes are made relative by subtracting this link count, but only when
        // the sub-route index is above 0.
        if (nextSubRouteIndex > 0) {
            routeLinkCount = route.getSubRoute(nextSubRouteIndex).getLinkCount();
        }
        int sumOfLinkIndex = 0;
        NTGpInfo guideInfo = guidanceCruised;
        count = 0;
        // Walks the guide points from the found one until the relative link index reaches
        // linkIndex. It gives 0 if the list runs out or leaves the sub-route. With linkIndex 0 the
        // loop is skipped and the starting point is used.
        while (sumOfLinkIndex < linkIndex) {
            if ((gpIndex + count) >= guidePoints.size()) {
                return 0;
            }

            guideInfo = guidePoints.get(gpIndex + count);
            if (guideInfo == null || guideInfo.getSubRouteIndex() != nextSubRouteIndex) {
                return 0;
            }

            sumOfLinkIndex = guideInfo.getLinkIndex() - routeLinkCount;
            count++;
        }

        // 分岐ガイドポイントなどが存在しない場合の対応
        int highwayUpDown;
        highwayUpDown = guideInfo.getHighwayUpDown();
        // A value of 255 on the matched point makes the code look ahead along the following points
        // marked expressway-guide-next.
        if (highwayUpDown == 255) {
            // 「間もなく」上下線分岐案内以外が存在している場合、指定距離以内に上下線分岐案内が存在するかを確認。

            int guidePointIndex;
            int distanceToGuidePoint;
            guidePointIndex = guideInfo.getGuidePointIndex();
            distanceToGuidePoint = getDistanceToGuidePoint(mapContext, guidePointIndex);
            while (guideInfo.isExpressWayGuideNext()) {
                guideInfo = guidePoints.get(++guidePointIndex);
                if (guideInfo == null || !guideInfo.isExpressWayGuideNext()) {
                    return 0;
                }

                // Distances between guide points are added to the distance to the first one.
                // Passing the limit gives 0, and the first value other than 255 found is returned.
                distanceToGuidePoint += guideInfo.getDistance();
                if (distance < distanceToGuidePoint) {
                    return 0;
                }

                highwayUpDown = guideInfo.getHighwayUpDown();
                if (highwayUpDown != 255) {
                    return highwayUpDown;
                }
            }
        }

        // From this point 255 is never returned, only the early exits above can give it.
        if (highwayUpDown == 255) {
            return 0;
        }
        return highwayUpDown;
    }

    /**
     * 指定インデックスの案内ポイントまでの距離を返す。
     */
    private static int getDistanceToGuidePoint(MapContext mapContext, int guidePointIndex) {
        return mapContext.getMapFragment().getMapFragmentRouteHelper().getDistanceToGuidePoint(guidePointIndex);
    }

    /**
     * 車の位置付き座標を取得。
     */
    public static NTGeoLocation getLocationComparedBaloon(MapContext mapContext, double startLongitude,
                                                          int linkIndex, int coordIndex) {
        // The snapshot's position is only checked to be present, and the coordinate is looked up
        // in getNewRouteInfo's route rather than the navigation route. Any missing piece gives
        // null.
        GuidanceSnapshot guidanceSnapshot = mapContext.getMapFragment().getMapFragmentRouteHelper().getNavigationLocationInfo();
        if (guidanceSnapshot == null) {
            return null;
        }
        NTRoutePosition position = guidanceSnapshot.getRoutePosition();
        if (position == null || position.isEmpty()) {
            return null;
        }

        AbstractRouteInfo routeInfo = mapContext.getMapFragment().getMapFragmentRouteHelper().getNewRouteInfo();
        if (routeInfo == null) {
            return null;
        }
        NTNvRouteResult routeResult = routeInfo.getSearchResult().getRouteResult();
        if (routeResult == null) {
            return null;
        }

        NTGeoLocation location = routeResult.getCoordinateFromRouteIndex(startLongitude, linkIndex, coordIndex);
        if (location == null) {
            return null;
        }
        return location;
    }

    /**
     * 車の位置から、指定距離以内の一般道リンクの座標を取得。
     */
    public static List<LocationPositionData> getRouteLocationCoords(MapContext mapContext) {
        // Gives null when guidance data is missing, and it can give an empty list when the first
        // link yields no coordinates.
        GuidanceSnapshot guidanceSnapshot = mapContext.getMapFragment().getMapFragmentRouteHelper().getNavigationLocationInfo();
        if (guidanceSnapshot == null) {
            return null;
        }
        NTRoutePosition position = guidanceSnapshot.getRoutePosition();
        if (position == null || position.isEmpty()) {
            return null;
        }

        AbstractRouteInfo routeInfo = mapContext.getMapFragment().getMapFragmentRouteHelper().getNavigationRouteInfo();
        if (routeInfo == null) {
            return null;
        }
        NTNvRouteResult routeResult = routeInfo.getSearchResult().getRouteResult();
        if (routeResult == null) {
            return null;
        }

        NTNvRoute route = routeResult.getTheRoute();
        List<LocationPositionData> list = new ArrayList<>();
        int subRouteIndex = (int) position.getSubRouteIndex();
        addSubRoute(mapContext, route, subRouteIndex, position, list);
        return list;
    }

    public static boolean isRouteLineSearchMapFlow(Fragment fragment) {
        SpotSearchOptions options = SpotSearchOptionsUtils.get(fragment);
        // Only the ROUTE_SPOT_LINE_MAP return type counts, and missing options give false.
        return options != null && options.resultReturnSearchData.type == ResultReturnType.ROUTE_SPOT_LINE_MAP;
    }

    /**
     * 車の位置から、指定距離以内のリンクの座標をJSON文字列で取得。
     */
    public static String getRouteLocationCoordsString(MapContext mapContext, int distance) {
        GuidanceSnapshot guidanceSnapshot = mapContext.getMapFragment().getMapFragmentRouteHelper().getNavigationLocationInfo();
        if (guidanceSnapshot == null) {
            return null;
        }
        NTRoutePosition position = guidanceSnapshot.getRoutePosition();
        if (position == null || position.isEmpty()) {
            return null;
        }

        AbstractRouteInfo routeInfo = mapContext.getMapFragment().getMapFragmentRouteHelper().getNavigationRouteInfo();
        if (routeInfo == null) {
            return null;
        }
        NTNvRouteResult routeResult = routeInfo.getSearchResult().getRouteResult();
        if (routeResult == null) {
            return null;
        }

        NTNvRoute route = routeResult.getTheRoute();
        JSONArray jsonArray = new JSONArray();
        int subRouteIndex = (int) position.getSubRouteIndex();
        // An ArrayIndexOutOfBoundsException raised during the walk ends it, and groups already put
        // into the array are kept.
        try {
            addSubRouteForJson(mapContext, route, subRouteIndex, position, jsonArray, distance);
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }
        // Null when no group was written, otherwise a JSON array of group objects in route order.
        if (jsonArray.length() <= 0) {
            return null;
        }

        return jsonArray.toString();
    }

    /**
     * 道路種別ごとの座標配列をJSONにセットする処理
     */
    private static void setCoordsJson(NTCarRoadCategory routeDirectionType, JSONObject jsonObject, List<LocationPositionData> list) {
        try {
            // Only EXPRESS is stored as "highway", and every other category is stored as "local".
            // If put fails, the object is left without coordinates.
            if (routeDirectionType == NTCarRoadCategory.EXPRESS) {
                jsonObject.put("highway", locationPositionDataToSimpleList(list));
            } else {
                jsonObject.put("local", locationPositionDataToSimpleList(list));
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * 高速道路の場合、指定距離以内の進行方向をJSONにセットする処理
     */
    private static void setHighwayRouteDirectionJson(MapContext mapContext, JSONObject jsonObject, NTNvRoute route, NTCarRoadCategory routeDirectionType, int subIndex, int startLinkIndex, int distance) {
        // Non-expressway groups never get "roadDirection".
        if (routeDirectionType != NTCarRoadCategory.EXPRESS) {
            return;
        }

        try {
            int direction = getHighwayRouteDirection(mapContext, route, subIndex, startLinkIndex, distance);
            jsonObject.put("roadDirection", direction);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 座標リストを緯度経度の配列に変換する処理
     */
    private static JSONArray locationPositionDataToSimpleList(List<LocationPositionData> list) {
        JSONArray jsonArray = new JSONArray();
        for (LocationPositionData data : list) {
            // Null entries are skipped, and each other entry becomes a [latitude, longitude] pair.
            if (data == null) {
                continue;
            }
            JSONArray latLonArray = new JSONArray();
            latLonArray.put(data.getLatitude());
            latLonArray.put(data.getLongitude());

            jsonArray.put(latLonArray);
        }

        return jsonArray;
    }

    /**
     * JSONを作成する必要のあるルートであるか
     * (一般道から高速もしくは、高速から一般道に切り替わるポイント)
     */
    private static boolean isChangeHighwayLocal(NTCarRoadCategory lastRoadCategory, NTCarRoadCategory currentRoadCategory) {
        // True when exactly one side is EXPRESS, so switches between non-expressway categories
        // never split a group.
        if (lastRoadCategory == NTCarRoadCategory.EXPRESS && currentRoadCategory != NTCarRoadCategory.EXPRESS) {
            return true;
        } else if (lastRoadCategory != NTCarRoadCategory.EXPRESS && currentRoadCategory == NTCarRoadCategory.EXPRESS) {
            return true;
        }
        return false;
    }

    private static boolean isRoadCategoryExpress(NTCarRoadCategory roadCategory) {
        return (roadCategory == NTCarRoadCategory.EXPRESS);
    }

    /**
     * 次の案内ポイントインデックスを取得。
     */
    private static int getNextGuidePointIndex(MapContext mapContext) {
        return mapContext.getMapFragment().getMapFragmentRouteHelper().getNextGuidePointIndex();
    }

    public static void saveAroundSearchEnabled(Context context, boolean isEnabled) {
        SharedPrefsHelper.setBooleanPreference(context, "config", AROUND_SEARCH_ENABLED_KEY, isEnabled);
    }

    public static boolean isAroundSearchEnabled(Context context) {
        // Reads false until saveAroundSearchEnabled has stored a value.
        return SharedPrefsHelper.getBooleanPreference(context, "config", AROUND_SEARCH_ENABLED_KEY, false);
    }

    /**
     * Covers both the list and the map around-search return types.
     */
    public static boolean isAroundSearchFlow(Fragment fragment) {
        return isAroundSearchContentsFlow(fragment) || isAroundSearchMapFlow(fragment);
    }

    public static boolean isAroundSearchContentsFlow(Fragment fragment) {
        SpotSearchOptions options = SpotSearchOptionsUtils.get(fragment);
        return options != null && options.resultReturnSearchData.type == ResultReturnType.AROUND_SEARCH_LIST;
    }

    public static boolean isAroundSearchMapFlow(Fragment fragment) {
        SpotSearchOptions options = SpotSearchOptionsUtils.get(fragment);
        return options != null && options.resultReturnSearchData.type == ResultReturnType.AROUND_SEARCH_MAP;
    }

    public static boolean isQueryCurrentSpot(Context context, String query) {
        String currentSpotText = context.getString(R.string.route_current_location);
        String currentSpotYomigana = context.getString(R.string.spot_freeword_search_check_current_location_word);
        // Exact match against either of two string resources, with no trimming or case folding.
        return TextUtils.equals(currentSpotText, query) || TextUtils.equals(currentSpotYomigana, query);
    }

    public static boolean isQueryMyHome(Context context, String query) {
        String myHomeText = context.getString(R.string.user_data_home);
        String myHomeYomigana = context.getString(R.string.spot_freeword_search_check_my_home_word_hiragana);
        return TextUtils.equals(myHomeText, query) || TextUtils.equals(myHomeYomigana, query);
    }

    public static boolean isQueryMyOffice(Context context, String query) {
        String myCompanyText = context.getString(R.string.user_data_office);
        String myCompanyYomigana = context.getString(R.string.spot_freeword_search_check_my_company_word);
        return TextUtils.equals(myCompanyText, query) || TextUtils.equals(myCompanyYomigana, query);
    }

    public static boolean isNowRoadCategoryExpress(MapContext mapContext) {
        GuidanceSnapshot guidanceSnapshot = mapContext.getMapFragment().getMapFragmentRouteHelper().getNavigationLocationInfo();
        // Without a guidance snapshot the road is treated as not an expressway.
        if (guidanceSnapshot == null) {
            return false;
        }

        return (guidanceSnapshot.getRoadCategory() == NTCarRoadCategory.EXPRESS);
    }
}
