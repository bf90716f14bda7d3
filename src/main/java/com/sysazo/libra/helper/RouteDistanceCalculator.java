/*
 * Computes how far the vehicle still has to travel to reach a given route and subroute index on a
 * searched route. It finds the current guidance link on the searched route and takes the index
 * after that match as the join point. It then rejects targets behind that point. The result adds
 * the distance from the current position to the next node on the current route to the searched
 * route's distance from the join point to the target.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.libra.core.LibraService;

public class RouteDistanceCalculator {
    /**
     * @param libra Libraのサービス
     * @param guidanceSnapshot 現在ガイドスナップショット
     * @param targetRoute 探索した経路情報
     * @param targetRouteIndex 探索対象のルートインデックス
     * @param targetSubrouteIndex 探索対象のサブルートインデックス
     * @return 探索ルートが現在ルートとまだ交わってかつ探索ルートに引数のルートインデックスを含むなら残りの距離、それ以外は-1
     */
    public static int computeRemainingDistance(LibraService libra,
                                               GuidanceSnapshot guidanceSnapshot,
                                               RouteResultStore targetRoute,
                                               int targetRouteIndex,
                                               int targetSubrouteIndex) {
        // A missing argument or an absent current route gives -1, the same value returned when the
        // target lies behind the join point.
        if (libra == null) return -1;
        if (guidanceSnapshot == null) return -1;
        if (targetRoute == null) return -1;
        if (libra.getCurrentGuidanceRoute() == null) return -1;
        RouteResultStore currentRoute = libra.getCurrentGuidanceRoute().getSelectedRoute();
        if (currentRoute == null) return -1;


        // 現在地の整理
        NTRoutePosition routePosition = guidanceSnapshot.getRoutePosition();
        int currentSubRouteIndex = (int) routePosition.getSubRouteIndex();
        int currentLinkIndex = (int) routePosition.getLinkIndex();
        int currentCoordIndex = (int) routePosition.getCoordIndex();
        NTGeoLocation currentPosition = guidanceSnapshot.getLocation();


        // 現在リンクの整理
        long currentLinkId = currentRoute.getRouteResult().getLinkId(currentSubRouteIndex, currentLinkIndex);
        // The index after the match is where counting on the searched route starts; isBeforeIndex
        // treats a -1 in either slot of it as not found.
        int[] currentMatchingIndex = targetRoute.getRouteResult().getMatchingRouteIndex(currentLinkId);
        int[] nextMatchingIndex = targetRoute.getRouteResult().getNextRouteIndex(currentMatchingIndex[0], currentMatchingIndex[1]);
        int guidanceLinkRouteIndex = nextMatchingIndex[0];
        int guidanceLinkSubrouteIndex = nextMatchingIndex[1];


        // 探索対象地点が分岐地点までに存在するかを検査
        if (!isBeforeIndex(nextMatchingIndex, targetRouteIndex, targetSubrouteIndex))
            return -1;


        // 中間距離を計算する
        int beforeDistance = currentRoute.getRouteResult().computeDistanceToNextNode(currentSubRouteIndex, currentLinkIndex, currentCoordIndex, currentPosition);
        int targetDistance = targetRoute.getRouteResult().computeDistanceToRouteIndex(guidanceLinkRouteIndex, guidanceLinkSubrouteIndex, targetRouteIndex, targetSubrouteIndex);

        return beforeDistance + targetDistance;
    }

    /**
     * True when routeIndex holds no -1 and does not come after the given pair, comparing route
     * indexes first and subroute indexes only on a tie: [2,5] against (2,7) is true, [2,8] against
     * (2,7) is false, and [1,9] against (2,0) is true.
     */
    private static boolean isBeforeIndex(int[] routeIndex, int currentRouteIndex, int currentSubrouteIndex) {
        if (routeIndex[0] == -1 || routeIndex[1] == -1)
            return false;
        else if (routeIndex[0] > currentRouteIndex)
            return false;
        else return routeIndex[0] != currentRouteIndex || routeIndex[1] <= currentSubrouteIndex;
    }
}
