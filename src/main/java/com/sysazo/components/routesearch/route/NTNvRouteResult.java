/*
 * Wraps a native route-search record, reached through a long pointer, together with the NTNvRoute
 * read from it, and answers position, distance, travel-time, region and floor queries over that
 * route's sub-routes, links and coordinates. Instances are returned by native factories from
 * binary data, a native handle or serialized bytes, and the constructor derives the route, the
 * floor list and the passed-road list in that order, so both lists are filled once per object. The
 * summary and the route section are set afterwards by callers and drive the route ID, transport,
 * spot lookups and the builders of reroute, byway and route-check queries. Positions are addressed
 * as (sub-route index, link index) pairs, and out-of-range input yields -1, {-1, -1} or null.
 * destroy(), also reached from finalize(), frees the native record at most once and then zeroes
 * the pointer.
 */
package com.sysazo.components.routesearch.route;

import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.search.NTBicycleSection;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTTransportType;
import com.sysazo.components.routesearch.search.NTWalkSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 経路情報.<br>
 * ルート検索結果を保持するクラスです.<br>
 */
public class NTNvRouteResult {

    static {
        // The three native libraries are loaded once when the class is initialised, before any of
        // the native methods declared below can be called.
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvSearcher");
    }

    private static final String TAG = "NTNvRouteResult";

    /**
     * サブ経路インデックスの参照値(0)
     */
    public static final int SUB_ROUTE_INDEX = 0;
    /**
     * リンクインデックスの参照値(1)
     */
    public static final int LINK_INDEX = 1;

    /**
     * ナビゲーションエンジンにより登録されたネイティブクラス経路情報.
     */
    private NTNvRoute mRoute;

    /**
     * オブジェクトが保持するネイティブオブジェクトへのポインタ.
     */
    private long mSearchRecordPointer;

    /**
     * 経路概要情報.
     */
    private NTRouteSummary mSummary;

    /**
     * 経路クエリ.
     */
    private NTRouteSection mRouteSection;

    /**
     * FollowRoadフラグ.
     */
    private boolean mIsFollowRoad;

    /**
     * 経路の矩形範囲.
     */
    protected NTCoordinateRegion mRegion;

    /**
     * 経路で登録してあるフロア情報
     */
    private final List<NTRouteFloorInfo> mRouteFloorInfo = new ArrayList<>();

    /**
     * 経路に登録してある道路情報
     */
    private final List<PassedRoadInfo> mRouteRoadInfo = new ArrayList<>();

    /**
     * コンストラクタ.<br>
     *
     * @param resultPointer ルート検索結果のネイティブオブジェクトのポインタ
     */
    protected NTNvRouteResult(long resultPointer) {
        // The pointer must be stored first: the route is read through it on the next line, and the
        // floor list initialisation checks it for zero and reads index arrays through it.
        mSearchRecordPointer = resultPointer;
        // The route is built before the two list initialisers because both of them walk its
        // sub-routes and links.
        mRoute = new NTNvRoute(ndkNvRouteResultGetRoutePointer(mSearchRecordPointer));
        // Fills mRouteFloorInfo; it does nothing when the pointer is zero, so a zero pointer
        // yields a result with no floors.
        initRouteFloorInfoList();
        // Fills mRouteRoadInfo from every sub-route's passed roads; unlike the floor initialiser
        // it does not check the pointer first.
        initRouteRoadInfoList();
    }

    /**
     * バイナリデータから経路情報を生成する.
     *
     * @param data 経路のバイナリデータ
     * @return 経路情報
     */
    @Nullable
    public static NTNvRouteResult parseRouteData(@NonNull byte[] data, @NonNull Class<? extends NTRouteSection> classObj) {
        // JNI expects the internal class name with slashes, so
        // com.sysazo.components.routesearch.search.NTCarSection becomes
        // com/sysazo/components/routesearch/search/NTCarSection before it is handed to the native
        // factory.
        String className = classObj.getName().replace(".", "/");
        return ndkCreateNvRouteResultFromBinary(data, className);
    }

    /**
     * ネイティブポインタから経路情報を生成する.
     *
     * @param handle    ネイティブポインタ
     * @param classObj  経路のオブジェクトのクラス
     * @return 経路情報
     */
    @Nullable
    public static NTNvRouteResult createRouteResult(long handle, @NonNull Class<? extends NTRouteSection> classObj) {
        // Same dot-to-slash conversion as parseRouteData; the native side builds the result from
        // an existing handle instead of bytes.
        String className = classObj.getName().replace(".", "/");
        return ndkCreateNvRouteResultFromPointer(handle, className);
    }

    /**
     * FollowRoadフラグを取得する.<br>
     *
     * @return FollowRoadフラグ
     */
    public boolean isFollowRoad() {
        return mIsFollowRoad;
    }

    /**
     * FollowRoadフラグを設定する.
     *
     * @param enable FollowRoadフラグ
     */
    public void setFollowRoad(boolean enable) {
        mIsFollowRoad = enable;
    }

    /**
     * 経路の概要情報を設定する.<br>
     */
    public void setSummary(NTRouteSummary summary) {
        mSummary = summary;
    }

    /**
     * 経路の概要情報を取得する.<br>
     *
     * @return 経路の概要情報
     */
    @Nullable
    public NTRouteSummary getSummary() {
        return mSummary;
    }

    /**
     * 料金詳細情報のリストを取得する
     */
    public List<NTCarRouteSummary.ChargeDetail> getChargeDetailList() {
        // Charge details exist only on car summaries; any other summary type, or no summary,
        // yields null.
        if (mSummary != null && mSummary instanceof NTCarRouteSummary) {
            return ((NTCarRouteSummary) mSummary).getChargeDetailList();
        }
        return null;
    }

    /**
     * 経路区間に設定されている経路クエリを設定する.<br>
     *
     * @param routeSection 経路クエリ
     */
    public void setRouteSection(NTRouteSection routeSection) {
        mRouteSection = routeSection;
    }

    /**
     * 経路区間に設定されている経路クエリを取得する.<br>
     *
     * @return 経路クエリ
     */
    public NTRouteSection getRouteSection() {
        return mRouteSection;
    }

    /**
     * 対応するルート検索のネイティブオブジェクトのポインタを取得する.<br>
     *
     * @return ルート検索結果のネイティブオブジェクトのポインタ
     */
    public long getRouteResultPointer() {
        // The returned pointer is obtained from the native record and is not the
        // mSearchRecordPointer value held by this object.
        return ndkNvRouteResultGetRouteResultPointer(mSearchRecordPointer);
    }

    /**
     * 経路オブジェクトを取得する.
     *
     * @return 経路オブジェクト
     */
    public NTNvRoute getTheRoute() {
        return mRoute;
    }

    /**
     * リソースの解放.<br>
     *
     */
    public synchronized void destroy() {
        // Synchronized so an explicit destroy() and the finalizer cannot both release the record;
        // the zero check makes repeat calls do nothing.
        if (mSearchRecordPointer != 0L) {
            ndkNvRouteResultDestroy(mSearchRecordPointer);
        }
        // Zeroing the pointer is what makes a second call, for example from finalize() after an
        // explicit destroy(), skip the native release.
        mSearchRecordPointer = 0L;
    }

    /**
     * オブジェクトの破棄.<br>
     * finalizeメソッドでルート検索結果のリソース開放処理も行います.
     *
     * @throws Throwable 例外
     */
    @Override
    protected void finalize() throws Throwable {
        // destroy() sits in the finally block so the native record is released even if the
        // superclass finalizer throws.
        try {
            super.finalize();
        } finally {
            destroy();
        }
    }

    /**
     * 経路に含まれる全フロアの数を取得する
     *
     * @return 経路に含まれるフロアの数
     */
    public int getFloorCount() {
        return mRouteFloorInfo.size();
    }

    /**
     * 指定したインデックスのフロア情報を取得する.
     *
     * @param index フロアインデックス
     * @return フロア情報(範囲外の場合はnull)
     */
    public NTRouteFloorInfo getFloorInfo(int index) {
        // Returns null when index is at or past the end of the floor list.
        return mRouteFloorInfo.size() > index ? mRouteFloorInfo.get(index) : null;
    }

    /**
     * エンジンライブラリのバージョンを取得する.
     *
     * @return エンジンライブラリのバージョン
     */
    public String getEngineVersion() {
        return ndkNvRouteResultGetEngineVersion(mSearchRecordPointer);
    }

    /**
     * マルチフォーマットライブラリのバージョンを取得する.
     *
     * @return マルチフォーマットライブラリのバージョン
     */
    public String getMformatVersion() {
        return ndkNvRouteResultGetMformatVersion(mSearchRecordPointer);
    }

    /**
     * シリアライズ.
     *
     * @return シリアライズした経路情報
     */
    public byte[] serialize() {
        return ndkNvRouteResultSerialize(mSearchRecordPointer);
    }

    /**
     * デシリアライズ.
     *
     * @param data シリアライズした経路情報
     * @return 経路情報
     */
    @Nullable
    static NTNvRouteResult deserialize(byte[] data) {
        return ndkNvRouteResultDeserialize(data);
    }

    /**
     * 経由地の通過順を取得する.
     *
     * @return 経由地の通過順
     */
    @Nullable
    public int[] getViaOrder() {
        return ndkNvRouteResultGetViaOrder(mSearchRecordPointer);
    }

    /**
     * 対象オブジェクトが保持する経路が指定された経由地ORDERが最適化されたもとであるかの判別.
     */
    public boolean isViaOptimalOrder() {
        return ndkNvRouteResultIsViaOptimalOrder(mSearchRecordPointer);
    }

    /**
     * 経路IDを取得する
     */
    public String getRouteID() {
        // Falls back to an empty string, not null, when no summary has been set;
        // createRouteCheckParameter passes this value straight into the request.
        return (mSummary == null) ? "" : mSummary.getRouteId();
    }

    /**
     * 現在の経路から、指定された距離がかかる経路位置を取得する.
     *
     * @param distance     指定距離
     * @return 経路位置
     */
    @Nullable
    public NTRoutePosition searchRoutePosition(int distance) {
        // The native search may return null or a position object with no content; both cases are
        // reported to the caller as null.
        NTRoutePosition routePosition = ndkNvRouteResultSearchRoutePosition(mSearchRecordPointer, distance);
        if (routePosition == null) {
            return null;
        }
        // An empty position is filtered out so callers only ever receive a position with content.
        if (routePosition.isEmpty()) {
            return null;
        }
        return routePosition;
    }

    /**
     * 指定した経路区間と道路IDに該当するリンクのインデックスを取得する.
     *
     * @param routeIndex 経路区間
     * @param roadId     道路ID
     * @return リンクのインデックス
     */
    public int getMatchingLinkIndex(long roadId, int routeIndex) {
        // Returns -1 for an invalid sub-route index as well as for no match, so callers cannot
        // tell the two apart.
        if (!isValidRouteIndex(routeIndex)) {
            return -1;
        }
        NTNvSubRoute subRoute = mRoute.getSubRoute(routeIndex);
        int linkCount = subRoute.getLinkCount();
        for (int linkIndex = 0; linkIndex < linkCount; linkIndex++) {
            NTNvRouteLink link = subRoute.getLink(linkIndex);
            // The road ID is compared against getLinkIndex() of each link in order, and the first
            // matching link's position within the sub-route is returned.
            if (roadId == link.getLinkIndex()) {
                return linkIndex;
            }
        }
        return -1;
    }

    /**
     * 指定した道路IDを含む経路区間とリンクのインデックスを取得する.
     *
     * @param roadId 道路ID
     * @return 経路区間とリンクのインデックス
     */
    public int[] getMatchingRouteIndex(long roadId) {
        // Sub-routes are scanned in order and the first hit wins, so a road ID present in several
        // sub-routes reports only the earliest one.
        int subRouteCount = mRoute.getSubRouteCount();
        for (int subRouteIndex = 0; subRouteIndex < subRouteCount; subRouteIndex++) {
            int linkIndex = getMatchingLinkIndex(roadId, subRouteIndex);
            if (linkIndex >= 0) {
                return new int[]{
                        subRouteIndex,
                        linkIndex
                };
            }
        }
        // The two-element result follows the SUB_ROUTE_INDEX (0) and LINK_INDEX (1) layout; {-1,
        // -1} means the road ID was found nowhere.
        return new int[]{
                -1,
                -1
        };
    }

    /**
     * 指定したインデックスに該当するリンクの道路IDを取得する.
     *
     * @param routeIndex 経路区間のインデックス
     * @param linkIndex  リンクのインデックス
     * @return 道路ID
     */
    public long getLinkId(int routeIndex, int linkIndex) {
        // Both indexes are checked before the sub-route and link are fetched; an invalid pair
        // yields -1.
        if (!isValidRouteIndex(routeIndex, linkIndex)) {
            return -1;
        }
        return mRoute.getSubRoute(routeIndex).getLink(linkIndex).getLinkIndex();
    }

    /**
     * 四角形エリア内に対象経路の一部または全部が含まれるかを判定する.
     */
    public boolean isInMesh(int maxLatitude, int minLongitude, int minLatitude, int maxLongitude, long mode) {
        // All four bounds and the mode are forwarded unchanged to the native check, in the same
        // order as the parameters.
        return ndkNvRouteResultIsInMesh(mSearchRecordPointer, maxLatitude, minLongitude, minLatitude, maxLongitude, mode);
    }

    /**
     * 指定したインデックスの次に通るルートの経路区間とリンクのインデックスを取得する
     *
     * @param routeIndex 経路区間のインデックス
     * @param linkIndex  リンクのインデックス
     * @return 次に通るルートの経路区間とリンクのインデックス
     */
    public int[] getNextRouteIndex(int routeIndex, int linkIndex) {
        // An invalid current position has no successor, so it yields {-1, -1} just like the end of
        // the route.
        if (!isValidRouteIndex(routeIndex, linkIndex)) {
            return new int[]{
                    -1,
                    -1
            };
        }
        NTNvSubRoute subRoute = mRoute.getSubRoute(routeIndex);
        int linkCount = subRoute.getLinkCount();
        // Example: with 3 links in sub-route 0, (0, 1) becomes (0, 2); at (0, 2) there is no
        // further link here, so the next sub-route is tried.
        if (linkCount > (linkIndex + 1)) {
            return new int[]{
                    routeIndex,
                    (linkIndex + 1)
            };
        }
        // Moving past a sub-route's last link jumps to link 0 of the next sub-route; at the last
        // link of the last sub-route the result is {-1, -1}.
        int subRouteCount = mRoute.getSubRouteCount();
        int nextIndex = routeIndex + 1;
        if (subRouteCount > nextIndex) {
            return new int[]{
                    nextIndex,
                    0
            };
        }
        return new int[]{
                -1,
                -1
        };
    }

    /**
     * 現在地から、リンク内の指定ノード以降を通ってリンク終点までの距離を取得する.
     *
     * @param currentSubRouteIndex 指定の現在地のサブ経路インデックス
     * @param currentLinkIndex     指定の現在地のリンクインデックス
     * @param nextNodeIndex        次のノードのインデックス
     * @param currentLocation      指定の現在地
     * @return リンク終点までの距離(インデックスが範囲外の場合は-1)
     */
    public int computeDistanceToNextNode(int currentSubRouteIndex, int currentLinkIndex, int nextNodeIndex, NTGeoLocation currentLocation) {
        // The node index is validated against the link's coordinate count, so the loop below runs
        // at least once.
        if (!isValidRouteIndex(currentSubRouteIndex, currentLinkIndex, nextNodeIndex)) {
            return -1;
        }
        int distance = 0;
        NTNvRouteLink link = mRoute.getSubRoute(currentSubRouteIndex).getLink(currentLinkIndex);

        int nodeCount = link.getCoordinateCount();
        // Adds straight-line legs from the given location to node nextNodeIndex and then node to
        // node up to the link's last coordinate. Example: with 4 nodes and nextNodeIndex 2 the
        // total is location-to-node2 plus node2-to-node3. Reassigning currentLocation only moves
        // the local reference.
        for (int index = nextNodeIndex; index < nodeCount; index++) {
            NTGeoLocation nextNodeLocation = link.getCoordinate(index);
            distance += NTLocationUtil.getDistance(currentLocation, nextNodeLocation);
            currentLocation = nextNodeLocation;
        }
        return distance;
    }

    /**
     * 指定したtargetRouteIndexまで何メートルあるかを取得する.<br>
     * 絶対距離は見ないインデックスの大小だけで判断する.
     *
     * @param currentSubRouteIndex         サブ経路インデックス
     * @param currentLinkIndex             リンクインデックス
     * @param targetSubRouteIndex 目的地のインデックス
     * @param targetLinkIndex     目的地のインデックス
     * @return 指定したインデックスの順番であればそのインデックスまでの距離を返す.<br>インデックスが範囲外や現在地からのインデックスの順番でない場合は-1を返す
     */
    public int computeDistanceToRouteIndex(int currentSubRouteIndex, int currentLinkIndex, int targetSubRouteIndex, int targetLinkIndex) {
        // The current position must name a real link, while the target is checked more loosely
        // below so it can point one past the last link.
        if (!isValidRouteIndex(currentSubRouteIndex, currentLinkIndex)) {
            return -1;
        }

        if (!isValidRouteIndex(targetSubRouteIndex)) {
            return -1;
        }

        // targetLinkIndex may equal the link count, which makes the sum cover the whole target
        // sub-route; anything larger, or negative, yields -1.
        if (targetLinkIndex < 0 || mRoute.getSubRoute(targetSubRouteIndex).getLinkCount() < targetLinkIndex) {
            return -1;
        }

        // Targets behind the current position, by sub-route or by link within the same sub-route,
        // yield -1 instead of a negative distance.
        if (currentSubRouteIndex > targetSubRouteIndex) {
            return -1;
        }

        if (currentSubRouteIndex == targetSubRouteIndex && currentLinkIndex > targetLinkIndex) {
            return -1;
        }

        int distance = 0;
        // Sums link lengths from the current link inclusive to the target link exclusive. Example:
        // from (0, 2) to (1, 1) where sub-route 0 has 4 links, links 2 and 3 of sub-route 0 and
        // link 0 of sub-route 1 are added; current equal to target gives 0.
        for (int routeIndex = currentSubRouteIndex; routeIndex <= targetSubRouteIndex; routeIndex++) {
            NTNvSubRoute subRoute = mRoute.getSubRoute(routeIndex);
            int firstLinkIndex = (routeIndex == currentSubRouteIndex) ? currentLinkIndex : 0;
            int finalLinkIndex = (routeIndex == targetSubRouteIndex) ? targetLinkIndex : subRoute.getLinkCount();
            distance += computeLinksDistance(subRoute, firstLinkIndex, finalLinkIndex);
        }
        return distance;
    }

    /**
     * 指定したtargetRouteIndexまで何秒(正確にはリンクの所要時間)あるかを取得する.<br>
     * 絶対距離は見ないインデックスの大小だけで判断する.
     *
     * @param currentSubRouteIndex         サブ経路インデックス
     * @param currentLinkIndex             リンクインデックス
     * @param targetSubRouteIndex 目的地のインデックス
     * @param targetLinkIndex     目的地のインデックス
     * @return 指定したインデックスの順番であればそのインデックスまでの所要時間(秒)を返す<br>、順番でないアイテムインデックスの範囲外の場合は-1を返す
     */
    public int computeTransitTimeToRouteIndex(int currentSubRouteIndex, int currentLinkIndex, int targetSubRouteIndex, int targetLinkIndex) {
        // Uses the same validation rules as computeDistanceToRouteIndex, including a target link
        // index that may equal the link count.
        if (!isValidRouteIndex(currentSubRouteIndex, currentLinkIndex)) {
            return -1;
        }

        if (!isValidRouteIndex(targetSubRouteIndex)) {
            return -1;
        }

        if (targetLinkIndex < 0 || mRoute.getSubRoute(targetSubRouteIndex).getLinkCount() < targetLinkIndex) {
            return -1;
        }

        if (currentSubRouteIndex > targetSubRouteIndex) {
            return -1;
        }

        if (currentSubRouteIndex == targetSubRouteIndex && currentLinkIndex > targetLinkIndex) {
            return -1;
        }

        int totalTime = 0;
        for (int subRouteIndex = currentSubRouteIndex; subRouteIndex <= targetSubRouteIndex; subRouteIndex++) {
            NTNvSubRoute subRoute = mRoute.getSubRoute(subRouteIndex);
            int firstLinkIndex = (subRouteIndex == currentSubRouteIndex) ? currentLinkIndex : 0;
            int finalLinkIndex = (subRouteIndex == targetSubRouteIndex) ? targetLinkIndex : subRoute.getLinkCount();
            // Covers the same half-open link range as computeDistanceToRouteIndex, but adds each
            // link's transit time instead of its length.
            for (int linkIndex = firstLinkIndex; linkIndex < finalLinkIndex; linkIndex++) {
                NTNvRouteLink link = subRoute.getLink(linkIndex);
                totalTime += link.getTransitTime();
            }
        }
        return totalTime;
    }


    /**
     * 表示領域の矩形範囲を取得する.<br>
     * 経路クエリの矩形範囲も考慮されます.<br>
     *
     * @return 表示領域の矩形範囲
     */
    public NTCoordinateRegion getRegion() {
        // The region is computed once and cached in mRegion; a subclass that sets the protected
        // field beforehand skips the computation.
        if (mRegion == null) {
            Point firstPoint = new Point();
            Point secondPoint = new Point();
            // When the native lookup fails nothing is cached and null is returned, so the next
            // call tries again.
            if (!ndkNvRouteResultGetRegion(mSearchRecordPointer, firstPoint, secondPoint)) {
                return null;
            }

            // The route's own box is widened to cover the route section's box, so origin,
            // destination and vias stay visible even where the path does not reach them.
            NTCoordinateRegion routeSectionRegion = mRouteSection.getRegion();
            NTGeoLocation routeSectionNorthWest = new NTGeoLocation();
            NTGeoLocation routeSectionSouthEast = new NTGeoLocation();
            routeSectionRegion.getCorner(NTCoordinateRegion.CornerType.CORNER_NORTH_WEST, routeSectionNorthWest);
            routeSectionRegion.getCorner(NTCoordinateRegion.CornerType.CORNER_SOUTH_EAST, routeSectionSouthEast);

            // firstPoint is the north-west corner: it takes the smaller x and the larger y of the
            // two boxes, and secondPoint takes the larger x and the smaller y.
            if (routeSectionNorthWest.x < firstPoint.x) {
                firstPoint.x = routeSectionNorthWest.x;
            }

            if (routeSectionNorthWest.y > firstPoint.y) {
                firstPoint.y = routeSectionNorthWest.y;
            }

            if (routeSectionSouthEast.x > secondPoint.x) {
                secondPoint.x = routeSectionSouthEast.x;
            }

            if (routeSectionSouthEast.y < secondPoint.y) {
                secondPoint.y = routeSectionSouthEast.y;
            }

            // Example: route corners (x 100, y 500) and (300, 200) with section corners (80, 450)
            // and (320, 250) merge to (80, 500) and (320, 200); the centre is set to (350, 200)
            // and the span to (300, 240), using int division.
            mRegion = new NTCoordinateRegion();
            mRegion.center.set((firstPoint.y + secondPoint.y) / 2, (firstPoint.x + secondPoint.x) / 2);
            mRegion.span.set(firstPoint.y - secondPoint.y, secondPoint.x - firstPoint.x);
        }
        // Each call returns a new region object constructed from the cached one rather than the
        // cached field itself.
        return new NTCoordinateRegion(mRegion);
    }

    /**
     * 緯度経度情報のみ返す.
     */
    public List<NTGeoLocation> getRouteLocationList() {
        // Concatenates every coordinate of every link of every sub-route in route order;
        // sub-routes that come back null are skipped.
        List<NTGeoLocation> locationList = new ArrayList<>();
        int subRouteCount = mRoute.getSubRouteCount();
        for (int routeIndex = 0; routeIndex < subRouteCount; routeIndex++) {
            NTNvSubRoute subRoute = mRoute.getSubRoute(routeIndex);
            List<NTGeoLocation> tmpLocationList = getSubRouteLocationList(subRoute);
            if (tmpLocationList != null) {
                locationList.addAll(tmpLocationList);
            }
        }
        return locationList;
    }

    /**
     * 緯度経度と高度情報を返す.
     */
    public List<RouteCoord> getRouteCoordList() {
        List<RouteCoord> coordList = new ArrayList<>();
        int subRouteCount = mRoute.getSubRouteCount();
        for (int routeIndex = 0; routeIndex < subRouteCount; routeIndex++) {
            NTNvSubRoute subRoute = mRoute.getSubRoute(routeIndex);
            List<RouteCoord> tmpCoordList = getSubRouteCoordList(subRoute);
            if (tmpCoordList != null) {
                coordList.addAll(tmpCoordList);
            }
        }
        return coordList;
    }

    /**
     * 経路の最初の座標を取得する.
     *
     * @return 最初の座標
     */
    public NTGeoLocation getFirstCoord() {
        // When sub-route 0 or its link 0 is null, an empty location object is returned instead of
        // null.
        NTNvSubRoute subRoute = mRoute.getSubRoute(0);
        if (subRoute == null) {
            return new NTGeoLocation();
        }
        NTNvRouteLink link = subRoute.getLink(0);
        if (link == null) {
            return new NTGeoLocation();
        }
        return link.getCoordinate(0);
    }

    /**
     * 経路の最後の座標を取得する.
     *
     * @return 最後の座標
     */
    public NTGeoLocation getLastCoord() {
        // Same fallback as getFirstCoord, taking the last link of the last sub-route and then that
        // link's last coordinate.
        NTNvSubRoute subRoute = mRoute.getSubRoute(mRoute.getSubRouteCount() - 1);
        if (subRoute == null) {
            return new NTGeoLocation();
        }
        NTNvRouteLink link = subRoute.getLink(subRoute.getLinkCount() - 1);
        if (link == null) {
            return new NTGeoLocation();
        }
        return link.getCoordinate(link.getCoordinateCount() - 1);
    }

    /**
     * 経由地を取得する.
     *
     * @param index 経由地のインデックス
     * @return 経由地の緯度経度
     */
    public NTGeoLocation getViaPoint(int index) {
        // Null is returned when there is no route section, when the index is outside the via list,
        // or when the chosen spot has no location.
        if (mRouteSection == null) {
            return null;
        }
        List<NTRouteSpot> viaList = mRouteSection.getViaSpotList();
        if (index < 0 || viaList.size() <= index) {
            return null;
        }
        NTRouteSpotLocation viaSearchSpotLocation = viaList.get(index).getSpotLocation();
        if (viaSearchSpotLocation == null) {
            return null;
        }
        return viaSearchSpotLocation.getLocation();
    }

    /**
     * 出発地を取得する.
     *
     * @return 出発地の緯度経度
     */
    public NTGeoLocation getDeparture() {
        if (mRouteSection == null) {
            return null;
        }
        NTRouteSpotLocation SearchSpotLocation = mRouteSection.getOriginSpot().getSpotLocation();
        if (SearchSpotLocation == null) {
            return null;
        }
        return SearchSpotLocation.getLocation();
    }

    /**
     * 目的地を取得する.
     *
     * @return 目的地の緯度経度
     */
    public NTGeoLocation getDestination() {
        if (mRouteSection == null) {
            return null;
        }
        NTRouteSpotLocation SearchSpotLocation = mRouteSection.getDestinationSpot().getSpotLocation();
        if (SearchSpotLocation == null) {
            return null;
        }
        return SearchSpotLocation.getLocation();
    }

    /**
     * 検索優先度を取得する.
     *
     * @return 検索優先度
     * @deprecated 非推奨
     */
    @Deprecated
    public int getPriority() {
        // Returns -1 when no summary has been set.
        return mSummary == null ? -1 : mSummary.getIdentifier().getPriority();
    }

    /**
     * getterメソッド.
     *
     * @return 経路探索の出発日時
     */
    public Date getSearchOriginTime() {
        // The departure time comes from the native route summary held by mRoute, not from
        // mSummary.
        NTNvRouteSummary summary = getRouteSummary();
        return (summary == null) ? null : summary.getDepartureTime();
    }

    /**
     * 経路が通過する道路情報のリストを取得する.
     *
     * @return 通過道路情報のリスト
     */
    @NonNull
    public List<PassedRoadInfo> getRoutePassedRoads() {
        // The list is filled only in the constructor, and callers get a read-only view of it.
        return Collections.unmodifiableList(mRouteRoadInfo);
    }

    /**
     * 経路の交通手段を取得する.
     *
     * @return 交通手段
     */
    public int getTransport() {
        // Reads the transport from the route section and returns -1 without one; calcCalorie reads
        // it from the summary instead.
        return mRouteSection == null ? -1 : mRouteSection.getTransportType().getValue();
    }

    /**
     * 経路の生成元となった検索種別を取得する.
     *
     * @return 生成元の検索種別
     */
    public NTRouteSummary.CreateFrom getCreaterType() {
        return mSummary == null ? NTRouteSummary.CreateFrom.UNKNOWN : mSummary.getCreaterType();
    }

    /**
     * 再経路時に利用するルートサーチ種別の識別クラスを取得する.
     *
     * @return ルートサーチ種別の識別クラス
     */
    @Nullable
    public NTRouteSummary.RouteSearchIdentifier getIdentifier() {
        return mSummary == null ? null : mSummary.getIdentifier();
    }

    /**
     * 経路の概要情報を取得する.
     */
    public NTNvRouteSummary getRouteSummary() {
        return mRoute.getRouteSummary();
    }

    /**
     * 経路クエリから経路チェック用のリクエストを生成する.<br/>
     * 指定の識別情報を引き継ぎながら、現在地などを設定したリクエストを生成する.<br/>
     *
     * @param matchResult 経路内の地点
     * @param identifier  探索識別情報
     * @return 生成したルート検索リクエスト(生成できない場合はnull)
     */
    @Nullable
    public RouteSearchRequest createRouteCheckParameter(@NonNull NTGuidanceRouteMatchResult matchResult, @NonNull NTRouteSummary.RouteSearchIdentifier identifier) {
        // Without a route section there is nothing to base the check request on.
        if (mRouteSection == null) {
            return null;
        }
        NTRouteSection section;
        // WALK and BICYCLE get their own builders; CAR and any other transport value fall through
        // to the car builder.
        switch (mRouteSection.getTransportType()) {
            case WALK:
                section = createRerouteWalkSection(mRouteSection, identifier);
                break;
            case BICYCLE:
                section = createRerouteBicycleSection(mRouteSection, identifier);
                break;
            case CAR:
            default:
                section = createRerouteCarSection(mRouteSection, identifier);
                break;
        }
        if (section == null) {
            return null;
        }

        // The request starts from the section built above and carries the matched sub-route index,
        // link array index, current route ID and matched location.
        RouteSearchRequest request = new RouteSearchRequest(section,
                matchResult.getSubRouteIndex(),
                matchResult.getLinkArrayIndex(),
                getRouteID(),
                matchResult.createLocation());

        // 車の場合のみ
        if (section instanceof NTCarSection) {
            // Only car sections add the toll gate and toll road IDs as start and end index plus
            // the departure time read from the native summary.
            NTCarSection carSection = (NTCarSection) section;
            request.setStartIndex(carSection.getTollGateID());
            request.setEndIndex(carSection.getTollRoadID());
            request.setDepartureTime(getSearchOriginTime());
            // Route ID priority: a non-empty original route ID wins, otherwise the current route
            // ID is set again when byway search is enabled (value greater than 0).
            if (!TextUtils.isEmpty(carSection.getOriginalRouteId())) {
                // オリジナルの経路IDがある場合はそれを設定する
                request.setRouteId(carSection.getOriginalRouteId());
            } else if (carSection.getEnableByway() > 0) {
                // 迂回探索が有効な場合は現在の経路IDを設定する
                request.setRouteId(getRouteID());
            }
        }
        return request;
    }

    /**
     * 再経路用の{@link NTRouteSection}を生成する.<br/>
     * クエリが作成できない場合はnullが返却される.<br/>
     * 対象クエリをベースにして、再経路のためのクエリを作成する.<br/>
     *
     * @param matchResult          経路内の地点
     * @param destinationSpotInfo  出発地として設定する地点
     * @param identifier           探索情報(未指定の場合は経路概要情報のものを使う)
     * @return 再経路用の経路クエリ(作成できない場合はnull)
     */
    public NTRouteSection createRouteSectionForReroute(@NonNull NTGuidanceRouteMatchResult matchResult,
                                                       @NonNull NTRouteSpotLocation destinationSpotInfo,
                                                       @Nullable NTRouteSummary.RouteSearchIdentifier identifier) {
        // Both the section and the summary are required, because the summary supplies the fallback
        // identifier and the route ID used below.
        if (mRouteSection == null || mSummary == null) {
            return null;
        }

        NTRouteSummary.RouteSearchIdentifier summaryIdentifier;
        // Passing null uses the identifier stored in the summary.
        if (identifier == null) {
            summaryIdentifier = mSummary.getIdentifier();
        } else {
            summaryIdentifier = identifier;
        }

        NTRouteSection routeSection;
        switch (mRouteSection.getTransportType()) {
            case WALK:
                routeSection = createRerouteWalkSection(mRouteSection, summaryIdentifier);
                if (routeSection == null) {
                    return null;
                }
                // This sets a flag on the caller's destinationSpotInfo object, which later becomes
                // the new origin.
                destinationSpotInfo.setBothDirection(true);
                // A walk query that was fixed to a departure time is moved to the current time,
                // because the reroute starts now.
                if (routeSection.getSpecifyTimeType() == NTRouteSection.SpecifyType.DEPATURE) {
                    routeSection.setSpecifyTimeDate(Calendar.getInstance().getTime());
                }
                break;
            case BICYCLE:
                routeSection = createRerouteBicycleSection(mRouteSection, summaryIdentifier);
                if (routeSection == null) {
                    return null;
                }
                // Bicycle reroutes drop any time constraint.
                routeSection.setSpecifyTimeType(NTRouteSection.SpecifyType.UNUSED);
                break;
            case CAR:
            default: {
                NTCarSection carSection = createRerouteCarSection(mRouteSection, summaryIdentifier);
                routeSection = carSection;
                if (routeSection == null) {
                    return null;
                }
                routeSection.setSpecifyTimeType(NTRouteSection.SpecifyType.UNUSED);
                // Car reroutes also reset forcing straight to 0 and vehicle speed to -1.
                carSection.setForceStraight(0);
                carSection.setVehicleSpeed(-1);
                break;
            }
        }

        // 再検索用のクエリを作成
        routeSection.setRerouteSection(true);

        // With no original route ID, the summary's route ID becomes the reroute ID; otherwise the
        // original ID is moved into the reroute ID and cleared, so the section never carries both.
        if (routeSection.getOriginalRouteId() == null) {
            routeSection.setRouteIdForReroute(mSummary.getRouteId());
        } else {
            routeSection.setRouteIdForReroute(routeSection.getOriginalRouteId());
            routeSection.setOriginalRouteId(null);
        }
        // 出発地の設定
        routeSection.setOriginSpot(destinationSpotInfo);
        // Via spots already passed are dropped by removing the first spot once per sub-route
        // index; removal stops early once it fails. Example: sub-route index 2 with vias [A, B, C]
        // leaves [C].
        int start = matchResult.getSubRouteIndex();
        for (int i = 0; i < start; i++) {
            if (!routeSection.removeViaSpot(0)) {
                break;
            }
        }
        return routeSection;
    }

    /**
     * 近傍経路用の{@link NTRouteSection}を生成する.<br>
     * クエリが作成できない場合はnullが返却される.<br>
     * 設定は以下の通り.<br/>
     * 　　自由探索呼び出しの際必要な情報を{@link NTRouteSection}に追加する
     *
     * @param point               経路内の地点
     * @param destinationSpotInfo 出発地として設定する地点
     * @param identifier          検索識別情報(未指定である場合は経路概要情報に含まれる情報を使う)
     * @return 生成した経路クエリ(作成できない場合はnull)
     */
    @Nullable
    public NTRouteSection createRouteSectionForByway(@NonNull NTGuidanceRouteMatchResult point,
                                                     @NonNull NTRouteSpotLocation destinationSpotInfo,
                                                     @Nullable NTRouteSummary.RouteSearchIdentifier identifier) {
        // The fields are read into locals once so every check and build step below works on the
        // same section and summary.
        final NTRouteSection baseSection = mRouteSection;
        final NTRouteSummary baseSummary = mSummary;
        if (baseSection == null || baseSummary == null) {
            return null;
        }

        // 車以外は対象外
        final NTTransportType transportType = baseSection.getTransportType();
        // Byway queries are built for car routes only.
        if (transportType != NTTransportType.CAR) {
            return null;
        }

        // オフラインで作成された経路は対象外
        if (baseSummary.getCreaterType() == NTRouteSummary.CreateFrom.OFFLINE) {
            return null;
        }
        // オリジナルの経路IDが設定済みの場合は対象外
        if (baseSection.getOriginalRouteId() != null) {
            return null;
        }

        // Passing null uses the identifier stored in the summary, as in
        // createRouteSectionForReroute.
        final NTRouteSummary.RouteSearchIdentifier baseIdentifier = (identifier == null) ? baseSummary.getIdentifier() : identifier;
        // Returns null when the section or the identifier is not of the car type.
        final NTCarSection carSection = createRerouteCarSection(baseSection, baseIdentifier);
        if (carSection == null) {
            return null;
        }

        // 出発地の設定
        carSection.setOriginSpot(destinationSpotInfo);

        // 設定の初期化
        int start = point.getSubRouteIndex();
        // Drops already passed via spots in the same way as createRouteSectionForReroute.
        for (int i = 0; i < start; i++) {
            if (!carSection.removeViaSpot(0)) {
                break;
            }
        }
        // Forcing straight and vehicle speed are reset exactly as in the car reroute case.
        carSection.setForceStraight(0);
        carSection.setVehicleSpeed(-1);
        // The current summary's route ID is stored as the original route ID; if this section
        // becomes a route section later, the original-ID checks in this class read it back.
        carSection.setOriginalRouteId(baseSummary.getRouteId());
        return carSection;
    }

    /**
     * Builds the walk reroute section only when both the section and the identifier are of the
     * walk types; any mismatch returns null.
     */
    @Nullable
    private static NTWalkSection createRerouteWalkSection(@NonNull NTRouteSection routeSection, @NonNull NTRouteSummary.RouteSearchIdentifier identifier) {
        NTWalkSection walkSection = safeCast(NTWalkSection.class, routeSection);
        NTWalkRouteSummary.WalkRouteIdentifier walkIdentifier = safeCast(NTWalkRouteSummary.WalkRouteIdentifier.class, identifier);
        if (walkSection != null && walkIdentifier != null) {
            // A new section object is built from the cast one, and the reroute identifier is set
            // on that new object.
            walkSection = new NTWalkSection(walkSection);
            walkSection.setRerouteSearchIdentifier(walkIdentifier);
        } else {
            walkSection = null;
        }
        return walkSection;
    }

    /**
     * Same pattern for cars: both arguments must have the car types or null is returned.
     */
    @Nullable
    private static NTCarSection createRerouteCarSection(@NonNull NTRouteSection routeSection, @NonNull NTRouteSummary.RouteSearchIdentifier identifier) {
        NTCarSection carSection = safeCast(NTCarSection.class, routeSection);
        NTCarRouteSummary.CarSearchIdentifier carIdentifier = safeCast(NTCarRouteSummary.CarSearchIdentifier.class, identifier);
        if (carSection != null && carIdentifier != null) {
            carSection = new NTCarSection(carSection);
            carSection.setRerouteSearchIdentifier(carIdentifier);
        } else {
            carSection = null;
        }
        return carSection;
    }

    /**
     * Same pattern for bicycles.
     */
    @Nullable
    private static NTBicycleSection createRerouteBicycleSection(@NonNull NTRouteSection routeSection, @NonNull NTRouteSummary.RouteSearchIdentifier identifier) {
        NTBicycleSection bicycleSection = safeCast(NTBicycleSection.class, routeSection);
        NTBicycleRouteSummary.BicycleSearchIdentifier bicycleIdentifier = safeCast(NTBicycleRouteSummary.BicycleSearchIdentifier.class, identifier);
        if (bicycleSection != null && bicycleIdentifier != null) {
            bicycleSection = new NTBicycleSection(bicycleSection);
            bicycleSection.setRerouteSearchIdentifier(bicycleIdentifier);
        } else {
            bicycleSection = null;
        }
        return bicycleSection;
    }

    /**
     * 経路計算式により経路の消費カロリーを計算する.
     *
     * @return 消費カロリー(単位:Kcal)
     */
    public double calcCalorie() {
        // Without a summary the transport is unknown, so 0 is returned.
        if (mSummary == null) {
            return 0;
        }
        // Only walk and bicycle routes report calories; every other transport gives 0.
        NTTransportType type = NTTransportType.getName(mSummary.getTransport());
        if (type != NTTransportType.WALK && type != NTTransportType.BICYCLE) {
            return 0;
        }
        double calorie = 0;
        int subRouteCount = mRoute.getSubRouteCount();
        // The total is the sum of the energy reported by each sub-route.
        for (int i = 0; i < subRouteCount; i++) {
            NTNvSubRoute subRoute = mRoute.getSubRoute(i);
            calorie += subRoute.getEnergy();
        }
        return calorie;
    }

    /**
     * 自分の現在地から一番近い経路上の点までの距離を取得する
     *
     * @param location 現在地座標
     * @return 一番近い経路上の点までの距離(m)
     */
    public int computeDistanceToNearestNode(NTGeoLocation location) {
        NTNvRoute route = getTheRoute();
        int subRouteCount = route.getSubRouteCount();
        // An empty route has no node to measure against, so Integer.MAX_VALUE stands for no
        // distance.
        if (subRouteCount == 0) {
            return Integer.MAX_VALUE;
        }

        int smallestDistance = Integer.MAX_VALUE;
        for (int subRouteIndex = 0; subRouteIndex < subRouteCount; subRouteIndex++) {
            NTNvSubRoute subRoute = route.getSubRoute(subRouteIndex);
            int linkCount = subRoute.getLinkCount();
            for (int linkIndex = 0; linkIndex < linkCount; linkIndex++) {
                NTNvRouteLink link = subRoute.getLink(linkIndex);
                // Only the first coordinate of each link is measured, so intermediate points and
                // the final end point of the route are not considered.
                NTGeoLocation linkLocation = link.getCoordinate(0);
                int distance = NTLocationUtil.getDistance(location, linkLocation);
                if (smallestDistance > distance) {
                    smallestDistance = distance;
                }
            }
        }
        return smallestDistance;
    }

    /**
     * 自分の現在地から、指定したフロアの中で一番近いノードの距離を取得する
     *
     * @param floorIndex 指定のフロアインデックス
     * @param location   現在地座標
     * @return 一番近いノードまでの距離(m)
     */
    public int computeDistanceToNearestNodeInFloor(int floorIndex, NTGeoLocation location) {
        // Out-of-range floor indexes give Integer.MAX_VALUE, the same value as an empty route in
        // computeDistanceToNearestNode.
        NTRouteFloorInfo floorInfo = getFloorInfo(floorIndex);
        if (floorInfo == null) {
            return Integer.MAX_VALUE;
        }

        int smallestDistance = Integer.MAX_VALUE;
        // Entry and exit positions are stored as wider numbers and are narrowed to int to serve as
        // indexes.
        int entrySubRouteIndex = (int) floorInfo.getEntryPosition().getSubRouteIndex();
        int exitSubRouteIndex = (int) floorInfo.getExitPosition().getSubRouteIndex();
        for (int i = entrySubRouteIndex; i <= exitSubRouteIndex; i++) {
            NTNvSubRoute subRoute = getTheRoute().getSubRoute(i);
            int startIndex = (i == entrySubRouteIndex) ? (int) floorInfo.getEntryPosition().getLinkIndex() : 0;
            // Unlike computeLinksDistance, the exit link is included here, and whole middle
            // sub-routes are scanned up to their last link.
            int endIndex = (i == exitSubRouteIndex) ? (int) floorInfo.getExitPosition().getLinkIndex() : subRoute.getLinkCount() - 1;
            for (int j = startIndex; j <= endIndex; j++) {
                NTNvRouteLink link = subRoute.getLink(j);
                NTGeoLocation linkLocation = link.getCoordinate(0);
                int distance = NTLocationUtil.getDistance(location, linkLocation);
                if (smallestDistance > distance) {
                    smallestDistance = distance;
                }
            }
        }
        return smallestDistance;
    }

    /**
     * サブ経路内の指定リンクの移動によるロケーション生成
     *
     * @param subRouteIndex 対象のサブ経路インデックス
     * @param linkIndex     対象のリンクインデックス
     * @param offset        リンクの始点からのオフセット距離
     * @return ロケーション値
     */
    public NTGeoLocation getCoordinateFromRouteIndex(double offset, int subRouteIndex, int linkIndex) {
        // An invalid start position gives null.
        if (!isValidRouteIndex(subRouteIndex, linkIndex)) {
            return null;
        }
        NTGeoLocation coord = getTheRoute().getSubRoute(subRouteIndex).getLink(linkIndex).getCoordinate(0);
        // Both trackers start at the link's first coordinate with the same threshold; the mirror
        // tracker stays one step behind the centre tracker.
        DistanceTracker centerDistanceTracker = new DistanceTracker(coord, offset);
        DistanceTracker mirrorDistanceTracker = new DistanceTracker(coord, offset);
        int routeCount = getTheRoute().getSubRouteCount();
        // Walks forward from the start link to the end of the route; if the offset is never
        // exceeded the method returns null.
        for (int routeIndex = subRouteIndex; routeIndex < routeCount; routeIndex++) {
            NTNvSubRoute route = getTheRoute().getSubRoute(routeIndex);
            int firstIndex = (routeIndex == subRouteIndex) ? linkIndex : 0;
            // Example: offset 27 with coordinates at running distances 0, 10, 20 and 30: the
            // centre tracker crosses at 30 and the mirror tracker sits at 20; errors 9 and 49 pick
            // the coordinate at 30. With offset 25 both errors are 25 and the one at 20 wins.
            if (checkOverDistance(route, firstIndex, centerDistanceTracker, mirrorDistanceTracker)) {
                return computeNearLocation(mirrorDistanceTracker, centerDistanceTracker);
            }
        }
        return null;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // プライベートメソッド群
    // ////////////////////////////////////////////////////////////////////////////

    private boolean isValidRouteIndex(int subRouteIndex, int linkIndex, int coordinateIndex) {
        // The checks are ordered so each getSubRoute or getLink call runs only after its own
        // index has been validated, via short-circuit &&.
        return isValidRouteIndex(subRouteIndex, linkIndex) && (0 <= coordinateIndex && coordinateIndex < mRoute.getSubRoute(subRouteIndex).getLink(linkIndex).getCoordinateCount());
    }

    /**
     * Short-circuits so getSubRoute runs only after the sub-route index is known to be in range.
     */
    private boolean isValidRouteIndex(int subRouteIndex, int linkIndex) {
        return isValidRouteIndex(subRouteIndex) && (0 <= linkIndex && linkIndex < mRoute.getSubRoute(subRouteIndex).getLinkCount());
    }

    /**
     * Valid sub-route indexes lie in the range from 0 up to, but not including, the sub-route
     * count.
     */
    private boolean isValidRouteIndex(int subRouteIndex) {
        return 0 <= subRouteIndex && subRouteIndex < mRoute.getSubRouteCount();
    }

    /**
     * Adds link lengths over the half-open range [startIndex, endIndex); a range with start not
     * below end gives 0.
     */
    private int computeLinksDistance(NTNvSubRoute subRoute, int startIndex, int endIndex) {
        int distance = 0;
        for (int index = startIndex; index < endIndex; index++) {
            NTNvRouteLink link = subRoute.getLink(index);
            distance += link.getLength();
        }
        return distance;
    }

    /**
     * Feeds the links of a sub-route, from startIndex on, into the trackers and stops at the first
     * link where the threshold is crossed.
     */
    private boolean checkOverDistance(NTNvSubRoute subRoute, int startIndex, DistanceTracker centerTracker, DistanceTracker mirrorTracker) {
        int linkCount = subRoute.getLinkCount();
        for (int index = startIndex; index < linkCount; index++) {
            NTNvRouteLink link = subRoute.getLink(index);
            if (checkOverDistance(link, centerTracker, mirrorTracker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as the centre tracker passes its threshold, leaving both trackers at
     * the coordinates around that crossing.
     */
    private boolean checkOverDistance(NTNvRouteLink link, DistanceTracker centerTracker, DistanceTracker mirrorTracker) {
        int coordinateCount = link.getCoordinateCount();
        for (int index = 0; index < coordinateCount; index++) {
            // The mirror tracker is moved to the centre tracker's previous location before the
            // centre moves, so it always trails by exactly one coordinate.
            mirrorTracker.advance(centerTracker.lastLocation);
            if (centerTracker.advance(link.getCoordinate(index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the tracker whose travelled distance is closest to its threshold; a tracker that has
     * not moved reports -1 and is always replaced by the next one in the argument list.
     */
    private NTGeoLocation computeNearLocation(DistanceTracker... trackers) {
        DistanceTracker minTracker = trackers[0];
        double minThreshold = minTracker.getSquaredError();
        for (DistanceTracker tracker : trackers) {
            double threshold = tracker.getSquaredError();
            // On equal errors the earlier tracker is kept, so computeNearLocation(mirror, centre)
            // prefers the coordinate before the crossing. With a negative offset the centre
            // crosses at once, both errors are -1, and the start coordinate is returned.
            if (minThreshold < 0 || (0 < threshold && threshold < minThreshold)) {
                minTracker = tracker;
                minThreshold = threshold;
            }
        }
        return minTracker.lastLocation;
    }

    /**
     * Accumulates straight-line distance along a sequence of locations and reports when the total
     * first exceeds the threshold.
     */
    private static class DistanceTracker {
        private final NTGeoLocation lastLocation = new NTGeoLocation();
        private final double thresholdDistance;
        private double travelledDistance = 0;

        DistanceTracker(NTGeoLocation startLocation, double thresholdDistance) {
            lastLocation.set(startLocation);
            this.thresholdDistance = thresholdDistance;
        }

        /**
         * -1 marks a tracker that has not travelled yet; otherwise the squared difference between
         * travelled distance and threshold, for example (20 - 25)² = 25.
         */
        double getSquaredError() {
            if (travelledDistance <= 0) {
                return -1;
            }
            return Math.pow(travelledDistance - thresholdDistance, 2);
        }

        /**
         * lastLocation is a single object updated with set rather than reassigned, and the return
         * value is true only once the total is strictly greater than the threshold.
         */
        public boolean advance(NTGeoLocation nextLocation) {
            travelledDistance += NTLocationUtil.getDistance(lastLocation, nextLocation);
            lastLocation.set(nextLocation);
            return travelledDistance > thresholdDistance;
        }
    }

    /**
     * 経由地順を取得する.
     */
    private native int[] ndkNvRouteResultGetViaOrder(long pointer);

    /**
     * 対象オブジェクトが保持する経路が指定された経由地ORDERが最適化されたもとであるかの判別.
     */
    private native boolean ndkNvRouteResultIsViaOptimalOrder(long pointer);

    /**
     * 四角形エリア内に対象経路の一部または全部が含まれるかを判定する.
     */
    private native boolean ndkNvRouteResultIsInMesh(long pointer, int maxLatitude, int minLongitude, int minLatitude, int maxLongitude, long mode);

    /**
     * ナビエンジンライブラリのバージョンを取得する.
     */
    private native String ndkNvRouteResultGetEngineVersion(long pointer);

    /**
     * マルチフォーマットライブラリのバージョンを取得する.
     */
    private native String ndkNvRouteResultGetMformatVersion(long pointer);

    /**
     * ルートサーチ結果に含まれるフロア情報のサブルートインデックスを取得する.
     *
     * @param pointer ルートサーチ結果のポインタ
     * @return フロア情報ごとの進入と出発のインデックスのペア（index % 2 == 0 は進入インデックス、index % 2 == 1 は出発インデックス）
     */
    private native int[] ndkNvRouteResultGetFloorSubRouteIndexes(long pointer);


    /**
     * ルートサーチ結果に含まれるフロア情報のリンクインデックスを取得する.
     *
     * @param pointer ルートサーチ結果のポインタ
     * @return フロア情報ごとの進入と出発のインデックスのペア（index % 2 == 0 は進入インデックス、index % 2 == 1 は出発インデックス）
     */
    private native int[] ndkNvRouteResultGetFloorInLinkIndexes(long pointer);

    /**
     * ルートサーチ結果が保持しているNTNvRouteのポインタを取得する.
     *
     * @param pointer ルートサーチ結果のネイティブポインタ
     * @return NTNvRouteのポインタ
     */
    private native long ndkNvRouteResultGetRoutePointer(long pointer);

    /**
     * バイナリデータから経路情報を生成する<br>
     *
     * @param data 経路のバイナリデータ
     * @return 経路情報
     */
    private static native NTNvRouteResult ndkCreateNvRouteResultFromBinary(byte[] data, String className);

    /**
     * ネイティブポインタから経路情報を生成する<br>
     *
     * @param handle ネイティブポインタ
     * @return 経路情報
     */
    private static native NTNvRouteResult ndkCreateNvRouteResultFromPointer(long handle, String className);

    /**
     * 対応するルートサーチ結果のネイティブオブジェクトのポインタを取得する.<br>
     *
     * @param pointer ルート検索結果のネイティブオブジェクトのポインタ
     * @return ルート検索結果のネイティブオブジェクトのポインタ
     */
    private native long ndkNvRouteResultGetRouteResultPointer(long pointer);

    /**
     * ルートの表示領域の座標を取得する.
     *
     * @param pointer      ルート情報のネイティブポインタ
     * @param northWest    左上座標
     * @param southEast    右下座標
     * @return 座標取得の成否
     */
    private native boolean ndkNvRouteResultGetRegion(long pointer, Point northWest, Point southEast);

    /**
     * Called by serialize() with this object's search-record pointer.
     */
    private native byte[] ndkNvRouteResultSerialize(long pointer);

    // シリアライズデータからオブジェクトを復元する
    private static native NTNvRouteResult ndkNvRouteResultDeserialize(byte[] data);

    /**
     * 経路にあるPointerを開放する.
     *
     * @param pointer 経路のポインタ
     * @return true:解放成功/false:解放失敗 呼び出し側での処理は必要なし
     */
    private native boolean ndkNvRouteResultDestroy(long pointer);

    /**
     * ルートサーチ結果から、指定の距離がかかる経路位置を取得する.
     *
     * @param distance 指定距離
     * @return 指定距離がかかる経路位置
     */
    private native NTRoutePosition ndkNvRouteResultSearchRoutePosition(long pointer, int distance);

    /**
     * 指定クラスへキャストする. キャストできない場合はnullを返す.
     */
    @Nullable
    private static <T> T safeCast(@NonNull Class<T> cls, @Nullable Object obj) {
        // A null input gives null rather than an exception.
        if (obj == null) {
            return null;
        }
        try {
            // Class.cast throws ClassCastException on a type mismatch, which is turned into null
            // so callers can test the result with a plain null check.
            return cls.cast(obj);
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * リンク情報からフロア情報を作成する.
     */
    @NonNull
    private NTRouteFloorInfo createRouteFloorInfo(int entrySubRoute, int entryLink, int exitSubRoute, int exitLink, NTRouteFloorInfo.WalkIndoorGuideInfo guidType, NTRouteFloorInfo.WalkIndoorNextFloorDir nextFloorDir) {
        // Both links are fetched without bounds checks, so the indexes must come from the native
        // floor arrays.
        NTNvRouteLink entryRouteLink = mRoute.getSubRoute(entrySubRoute).getLink(entryLink);
        NTNvRouteLink exitRouteLink = mRoute.getSubRoute(exitSubRoute).getLink(exitLink);
        NTRoutePosition entryRoutePoint = new NTRoutePosition();
        entryRoutePoint.set(entrySubRoute, entryLink, 0);
        NTRoutePosition exitRoutePoint = new NTRoutePosition();
        exitRoutePoint.set(exitSubRoute, exitLink, 0);
        // Floor data is taken from the entry link only when that link is indoors; otherwise a new
        // default floor data object is used.
        NTFloorData floorData = entryRouteLink.isIndoor() ? entryRouteLink.getFloorData() : new NTFloorData();
        NTRouteFloorInfo floorInfo = new NTRouteFloorInfo();
        floorInfo.setStartLocation(entryRouteLink.getCoordinate(0));
        // A floor spans from the first coordinate of its entry link to the last coordinate of its
        // exit link, and both positions are stored with offset 0.
        floorInfo.setEndLocation(exitRouteLink.getCoordinate(exitRouteLink.getCoordinateCount() - 1));
        floorInfo.setEntryPosition(entryRoutePoint);
        floorInfo.setExitPosition(exitRoutePoint);
        floorInfo.setFloorData(floorData);
        floorInfo.setIndoor(entryRouteLink.isIndoor());
        // The guide flag reflects whether the exit link is a platform, not the entry link.
        floorInfo.setGuideFlag(exitRouteLink.isPlatform());
        floorInfo.setGuideInfo(guidType);
        floorInfo.setNextFloorDir(nextFloorDir);
        return floorInfo;
    }

    /**
     * 経路に登録してある道路情報を初期化する
     */
    private void initRouteRoadInfoList() {
        // Each sub-route's passed roads are added in route order, so the list follows the route
        // from start to end.
        int subRouteCount = mRoute.getSubRouteCount();
        for (int i = 0; i < subRouteCount; i++) {
            NTNvSubRoute subRoute = mRoute.getSubRoute(i);
            List<NTNvRoutePassedRoad> roads = subRoute.getPassedRoads();
            for (NTNvRoutePassedRoad road : roads) {
                PassedRoadInfo info = new PassedRoadInfo();
                info.updateFrom(road);
                // The value passed to setLinkIndex is the sub-route loop index i.
                info.setLinkIndex(i);
                // The location stored for a road is the sub-route's centre location over that
                // road's start and end link indexes.
                NTGeoLocation center = subRoute.getCenterLocation(road.getStartLinkIndex(), road.getEndLinkIndex());
                info.setLocation(center);
                mRouteRoadInfo.add(info);
            }
        }
    }

    /**
     * 経路に登録してあるフロアを初期化する
     */
    private void initRouteFloorInfoList() {
        // Without a native record there are no floor index arrays to read, so the floor list stays
        // empty.
        if (mSearchRecordPointer == 0L) {
            return;
        }

        // Both arrays are interleaved: even entries are entry indexes and odd entries are exit
        // indexes. Example: sub-route indexes [0, 0, 1, 2] with link indexes [3, 5, 0, 4] give
        // floor 0 from (0, 3) to (0, 5) and floor 1 from (1, 0) to (2, 4).
        int[] subRouteIndexes = ndkNvRouteResultGetFloorSubRouteIndexes(mSearchRecordPointer);
        int[] linkIndexes = ndkNvRouteResultGetFloorInLinkIndexes(mSearchRecordPointer);
        // The pair count comes from the sub-route array alone; an odd trailing element would be
        // ignored.
        int floorPairCount = subRouteIndexes.length / 2;
        for (int i = 0; i < floorPairCount; i++) {
            NTNvSubRoute exitSubRoute = mRoute.getSubRoute(subRouteIndexes[i * 2 + 1]);
            NTNvRouteLink exitLink = exitSubRoute.getLink(linkIndexes[i * 2 + 1]);
            NTRouteFloorInfo.WalkIndoorGuideInfo guidType;
            NTRouteFloorInfo.WalkIndoorNextFloorDir nextFloorDir;

            // 退出リンクと次のリンクからフロア案内情報を取得する.
            // 最後のフロアの場合は次のリンクがないため、
            // 次フロアの方向は不明とする.
            // そうではない場合は退出リンクの次のリンクを使う.
            // 退出リンクがサブルートの最後のリンクの場合は次のサブルートから次のリンクを取得する.
            if (i == (floorPairCount - 1)) {
                guidType = getIndoorGuideInfo(exitLink, null);
                nextFloorDir = NTRouteFloorInfo.WalkIndoorNextFloorDir.UNKNOWN;
            } else {
                NTNvRouteLink nextLink;
                // When the exit link is the last link of its sub-route, the next link is link 0 of
                // the following sub-route; otherwise it is the link right after the exit link.
                if ((exitSubRoute.getLinkCount() - 1) == linkIndexes[i * 2 + 1]) {
                    NTNvSubRoute nextSubRoute = mRoute.getSubRoute((subRouteIndexes[i * 2 + 1]) + 1);
                    nextLink = nextSubRoute.getLink(0);
                } else {
                    NTNvSubRoute nextSubRoute = mRoute.getSubRoute(subRouteIndexes[i * 2 + 1]);
                    nextLink = nextSubRoute.getLink(linkIndexes[i * 2 + 1] + 1);
                }
                guidType = getIndoorGuideInfo(exitLink, nextLink);
                nextFloorDir = getIndoorNextFloorDir(exitLink, nextLink);
            }

            // Floors are appended in the order the native arrays list them, so getFloorInfo
            // indexes follow that order.
            mRouteFloorInfo.add(createRouteFloorInfo(subRouteIndexes[i * 2], linkIndexes[i * 2]
                    , subRouteIndexes[i * 2 + 1], linkIndexes[i * 2 + 1]
                    , guidType, nextFloorDir));
        }
    }

    /**
     * リンクの屋内案内種別を取得する
     */
    private NTRouteFloorInfo.WalkIndoorGuideInfo getIndoorGuideInfo(NTNvRouteLink link, NTNvRouteLink nextlink) {
        // Link kinds are tested in a fixed order and the first match wins, so a link that is both
        // a stair and a platform reports STAIRS.
        if (link.isStair()) {
            return NTRouteFloorInfo.WalkIndoorGuideInfo.STAIRS;
        }
        if (link.isEscalator()) {
            return NTRouteFloorInfo.WalkIndoorGuideInfo.ESCALATOR;
        }
        if (link.isElevator()) {
            return NTRouteFloorInfo.WalkIndoorGuideInfo.ELEVATOR;
        }
        if (link.isSlope()) {
            return NTRouteFloorInfo.WalkIndoorGuideInfo.SLOPE;
        }
        if (link.isPlatform()) {
            return NTRouteFloorInfo.WalkIndoorGuideInfo.PLATFORM;
        }
        // A known indoor exit type on the link itself makes it a gateway; otherwise the next
        // link's exit type is checked.
        if (link.getIndoorExitType() != NTNvRouteLink.MfIndoorExitType.UNKNOWN) {
            return NTRouteFloorInfo.WalkIndoorGuideInfo.GATEWAY;
        }
        // The last floor passes no next link, so only the link's own properties can decide its
        // guide type.
        if (nextlink != null) {
            NTNvRouteLink.MfIndoorExitType nextFloorCoefficient = nextlink.getIndoorExitType();
            if (nextFloorCoefficient != NTNvRouteLink.MfIndoorExitType.UNKNOWN) {
                return NTRouteFloorInfo.WalkIndoorGuideInfo.GATEWAY;
            }
        }
        return NTRouteFloorInfo.WalkIndoorGuideInfo.UNKNOWN;
    }

    /**
     * 次のフロアの方向を取得する
     */
    private NTRouteFloorInfo.WalkIndoorNextFloorDir getIndoorNextFloorDir(NTNvRouteLink link, NTNvRouteLink nextlink) {
        // Only called with a non-null next link; an elevator on either side leaves the direction
        // unknown.
        if (link.isElevator() || nextlink.isElevator()) {
            return NTRouteFloorInfo.WalkIndoorNextFloorDir.UNKNOWN;
        }

        int endFloorCoef = link.getFloorData().getFloorID();
        int nextFloorCoefficient = nextlink.getFloorData().getFloorID();
        // A floor ID of 2047 on either link makes the direction unknown instead of comparing the
        // two values.
        if (endFloorCoef == 2047 || nextFloorCoefficient == 2047) {
            return NTRouteFloorInfo.WalkIndoorNextFloorDir.UNKNOWN;
        }

        // Equal floor IDs mean FLAT, a larger next ID means UP and a smaller one DOWN. Example:
        // floor ID 1 followed by 3 gives UP.
        if (endFloorCoef == nextFloorCoefficient)  {
            return NTRouteFloorInfo.WalkIndoorNextFloorDir.FLAT;
        } else if (endFloorCoef < nextFloorCoefficient) {
            return NTRouteFloorInfo.WalkIndoorNextFloorDir.UP;
        } else {
            return NTRouteFloorInfo.WalkIndoorNextFloorDir.DOWN;
        }
    }

    /**
     * サブルートの座標情報を取得
     */
    private List<NTGeoLocation> getSubRouteLocationList(@Nullable NTNvSubRoute subRoute) {
        // Returns null for a null sub-route, and callers skip null results when they concatenate.
        if (subRoute == null) {
            return null;
        }
        List<NTGeoLocation> list = new ArrayList<>();
        int linkCount = subRoute.getLinkCount();
        for (int l = 0; l < linkCount; l++) {
            NTNvRouteLink link = subRoute.getLink(l);
            int coordinateCount = link.getCoordinateCount();
            for (int c = 0; c < coordinateCount; c++) {
                list.add(link.getCoordinate(c));
            }
        }
        return list;
    }

    /**
     * サブルートの緯度経度と高度情報を取得
     */
    private List<RouteCoord> getSubRouteCoordList(@Nullable NTNvSubRoute subRoute) {
        if (subRoute == null) {
            return null;
        }
        List<RouteCoord> list = new ArrayList<>();
        int linkCount = subRoute.getLinkCount();
        for (int l = 0; l < linkCount; l++) {
            NTNvRouteLink link = subRoute.getLink(l);
            int coordinateCount = link.getCoordinateCount();
            for (int c = 0; c < coordinateCount; c++) {
                // Coordinate c of each link is paired with altitude c of the same link, so both
                // lists must have matching positions.
                list.add(new RouteCoord(link.getCoordinate(c), link.getAltitude(c)));
            }
        }
        return list;
    }

}
