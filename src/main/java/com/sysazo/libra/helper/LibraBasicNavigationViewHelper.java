/*
 * Turns the navigation engine's guidance result into display objects and pushes them to registered
 * listeners on each update. updateGuidanceView is the entry point. It checks the session and
 * navigation, and rebuilds a GuidePointList of GuidePoint and GuidanceInfo entries only when the
 * selected route's guidance result object changes. It then refreshes each point's distance, time
 * and passed flag, and when the session is pending it rereads traffic, SAPA and speed data. It
 * builds a GuidanceInfo with a RouteSummary for the next target, attaches that summary to the list
 * and calls each ViewUpdateListener with the shared GuidanceView. Static helpers also build
 * standalone GuidePoint lists straight from a RouteSearchSession by priority.
 */
package com.sysazo.libra.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.MaxSpeedInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTFloodInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTLaneInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTPoliceTrapInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTRailwayCrossingInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTRestPlanInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTRestrictionInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTSAPAInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTScenicRouteInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTSpeedCameraInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTStopLineInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTTollGateInfo;
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTTrafficInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.exception.LibraNavigationException;
import logging.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * ルート情報、GP情報、経路案内情報などのガイドを表示するためのメソッドを提供します。
 * ナビゲーション中に最新状態に更新されます。
 * 基本ガイドでは以下のような機能が提供されています。
 * <ul>
 *     <li>ルート全体の取得(getRoute)</li>
 *     <li>GP一覧の取得(getGuidePointList)</li>
 *     <li>GP一覧のフィルタリング(filterGuidePoints)</li>
 *     <li>経路案内情報の取得(getGuidanceInfos)</li>
 *     <li>経路案内情報リストのフィルタリング(filterGuidanceInfos)</li>
 * </ul>
 */
public class LibraBasicNavigationViewHelper {

    /**
     * Tag passed to AppLog for this class's debug and error messages.
     */
    private static final String logTag = LibraService.GetLogTag(LibraBasicNavigationViewHelper.class);

    /**
     * Two-way road classification. fillGuidePoint maps the EXPRESS road category to Highway and
     * every other category, null included, to Local.
     */
    public enum RoadType {
        Local, Highway,
    }

    /**
     * GP一覧表示/マップ情報を表示する更新イベントリスナ.
     */
    public interface ViewUpdateListener {
        /**
         * Called once per successful updateGuidanceView, after the GP list has been refreshed. It
         * receives the same GuidanceView instance each time, plus the snapshot and status passed
         * to that update.
         */
        void onUpdateView(GuidanceView guideHelper, GuidanceSnapshot navStatus, NTGuidanceListener.NTGuideStatus guideStatus);
    }

    /**
     * ナビゲーション表示のための最新(一時保存)情報.
     */
    public static class GuidanceInfo {
        /**
         * The guide point this entry shows. In list entries it is the same object the
         * GuidePointList holds, so later refreshes of the point show through here.
         */
        GuidePoint guidePoint;
        /**
         * Filled only by buildGuidanceInfo, from the next point; entries made by
         * createGuidanceInfo leave it null.
         */
        protected NTLaneInfo laneInfo;  //!< @see NTGpInfo#getLaneInfo()
        String roadName = "";           //!< @see NTGpInfo#getRoadName()
        String roadNameKana = "";       //!< @see NTGpInfo#getRoadName()
        /**
         * Route summary. The list's info getters overwrite it with the list's current route before
         * returning entries, while buildGuidanceInfo sets its own.
         */
        RouteSummary route;

        /**
         * int 経路案内表示最大インデックスを取得する.
         * @return 経路案内表示最大インデックス
         */
        public int getNavigationIndex() {
            // Reads through the point's navigation reference, which stays null until
            // refreshGuidePointList or buildGuidanceInfo sets it. Returns that navigation's
            // getMaxSpeed value, or -1 when either the point or its navigation is missing.
            if (guidePoint != null) {
                if (guidePoint.navigation != null) {
                    return guidePoint.navigation.getMaxSpeed();
                }
            }
            return -1;
        }


        /**
         * GuidePoint 最新のGP情報を取得する.
         * @return GuidePoint 最新のGP情報
         */
        public GuidePoint getGuidePoint() {
            return guidePoint;
        }

        public RouteSummary getRoute() {
            return route;
        }

        /** Road type and name of the guide point. */
        public GuidePoint getRoadInfo() {
            return guidePoint;
        }

        /** Arrival time, remaining distance and time to the goal. */
        public RouteSummary getArrivalInfo() {
            return route;
        }
    }

    /**
     * Guide point information.<br>
     * GP情報
     */
    public static class GuidePoint {
        /**
         * Live navigation reference, set by refreshGuidePointList and buildGuidanceInfo.
         * getGuideImage needs it to produce an image.
         */
        NTNavigation navigation = null;                     //!< ナビゲーションクラスの参照情報
        protected int guidePointIndex;                      //!< @see NTGpInfo#getGuidePointIndex()
        protected int subRouteIndex;                        //!< @see NTGpInfo#getSubRouteIndex()
        protected int linkIndex;                            //!< @see NTGpInfo#getLinkIndex()
        protected NTGeoLocation location;                   //!< @see NTGpInfo#getLocation()
        protected int angleIn;                              //!< @see NTGpInfo#getAngleIn()
        protected int angleOut;                             //!< @see NTGpInfo#getAngleOut()
        protected boolean indoor;                           //!< @see NTGpInfo#isIndoor()
        protected String intersectionName = "";             //!< @see NTGpInfo#getIntersectionName()
        protected String roadName = "";                     //!< @see NTGpInfo#getRoadName()NTGpInfo.RoadName
        protected String roadNameKana = "";                 //!< @see NTGpInfo#getRoadName()NTGpInfo.RoadName
        protected String districtName = "";                 //!< @see NTGpInfo#getDistrictName()
        protected int guidePointType;                       //!< @see NTGpInfo#getGuidePointType()
        protected int guideDirection;                       //!< @see NTGpInfo#getGuideDirection()
        protected int stairUpDown;                          //!< @see NTGpInfo#getStairUpDown()
        protected int distance;                             //!< @see NTGpInfo#getDistance()
        protected int gatewayType;                          //!< @see NTGpInfo#getGatewayType()
        protected RoadType roadTypeIn;                      //!< @see NTGpInfo#getRoadCategoryIn()
        protected RoadType roadTypeOut;                     //!< @see NTGpInfo#getRoadCategoryOut()
        protected boolean expressWayGuide;                  //!< @see NTGpInfo#isExpressWayGuide()
        protected boolean expressWayGuideNext;              //!< @see NTGpInfo#isExpressWayGuideNext()
        protected NTLaneInfo laneInfo;                      //!< @see NTGpInfo#getLaneInfo()
        ArrayList<NTLandmarkInfo> landmarkInfoList;         //!< @see NTGpInfo#getLandmarkInfo()
        protected NTSAPAInfo sapaInfo;                      //!< @see NTGpInfo#getSAPAInfo()
        protected NTSpeedCameraInfo speedCameraInfo;        //!< @see NTGpInfo#getSpeedCameraInfo()
        protected boolean hasSignal;                        //!< @see NTGpInfo#hasSignal()
        protected NTTrafficInfo trafficInfo;                //!< @see NTGpInfo#getTrafficInfo()
        protected NTFloodInfo floodInfo;                    //!< @see NTGpInfo#getFloodInfo()
        protected NTTollGateInfo tollGateInfo;              //!< @see NTGpInfo#getTollGateInfo()
        /**
         * The three image ids start at -1, and fillGuidePoint overwrites them only with values
         * other than -1, so -1 here means there is no image.
         */
        protected int guideImageId = -1;                    //!< @see NTGpInfo#getGuideImageInfo()
        protected int roadSignboardId = -1;                 //!< @see NTGpInfo#getRoadSignboardId()
        protected int etcSignImageId = -1;                  //!< @see NTGpInfo#getEtcSignImageId()
        protected boolean target = false;                   //!< @see NTGpInfo#isTarget()
        protected NTScenicRouteInfo scenicRouteInfo;        //!< @see NTGpInfo#getScenicRouteInfo()
        protected boolean hasStopLine;                      //!< @see NTGpInfo#hasStopLine()
        protected int distanceToStopLine;                   //!< @see NTGpInfo#getDistanceToStopLine()
        protected List<NTStopLineInfo> stopLineList;        //!< @see NTGpInfo#getStopLineList()
        @Deprecated
        protected MaxSpeedInfo maxSpeedInfo;                //!< @see NTGpInfo#getMaxSpeedInfo()
        protected List<MaxSpeedInfo> maxSpeedList;          //!< @see NTGpInfo#getMaxSpeedList()
        protected NTRestPlanInfo restPlanInfo;              //!< @see NTGpInfo#getRestPlanInfo();
        protected NTRestrictionInfo restrictionInfo;        //!< @see NTGpInfo#getRestrictionInfo();
        protected NTPoliceTrapInfo policeTrapInfo;          //!< @see NTGpInfo#getPoliceTrapInfo();
        protected NTRailwayCrossingInfo railwayCrossingInfo;//!< NTGpInfo#getRailwayCrossingInfo()
        /**
         * Travel time from the previous point, taken from getGpTravelTime(i - 1, i). For the first
         * point, the previous index passed is -1.
         */
        protected int changeValue;                          //!< 変化量。
        /**
         * Set by createGuidePointList for each point on the result's show chain.
         */
        protected boolean highlighted = false;              //!< ハイライトされる経路案内か。
        /**
         * Set by refreshGuidePointList for points whose key is below the next GP index; nothing in
         * this class sets it back to false.
         */
        protected boolean passed = false;                   //!< すでに経路から通過した経路案内か。
        /**
         * Distance from navigation.getGpDistance for list points, or from getTargetGpDistance for
         * a built info. It is forced to 0 once the point is passed.
         */
        protected int navigationValue;
        /**
         * Transit time to this point from navigation.getTransitTimeTo, forced to 0 once the point
         * is passed.
         */
        protected long time;


        /**
         * 案内画像を取得します
         * @param imageSize 画像サイズ
         * @return 案内画像
         */
        public Bitmap getGuideImage(int imageSize) {
            // Returns null when the size is -1 or no navigation has been attached yet; otherwise
            // returns the image the navigation produces for that size.
            if (imageSize != -1 && navigation != null) {
                return navigation.getImageData(imageSize);
            }
            return null;
        }

        public int getGuidePointIndex() {
            return guidePointIndex;
        }

        public String getIntersectionName() {
            return intersectionName;
        }

        public String getRoadName() {
            return roadName;
        }

        public int getGuidePointType() {
            return guidePointType;
        }

        public int getGuideDirection() {
            return guideDirection;
        }

        public int getDistance() {
            return distance;
        }

        /**
         * Reports the road type on the way into the point.
         */
        public RoadType getRoadType() {
            return roadTypeIn;
        }

        public boolean isExpressWayGuideNext() {
            return expressWayGuideNext;
        }

        public NTLaneInfo getLaneInfo() {
            return laneInfo;
        }

        public NTSAPAInfo getSapaInfo() {
            return sapaInfo;
        }

        public NTSpeedCameraInfo getSpeedCameraInfo() {
            return speedCameraInfo;
        }

        public boolean hasSignal() {
            return hasSignal;
        }

        public NTTrafficInfo getTrafficInfo() {
            return trafficInfo;
        }

        public NTFloodInfo getFloodInfo() {
            return floodInfo;
        }

        public NTTollGateInfo getTollGateInfo() {
            return tollGateInfo;
        }

        public int getGuideImageId() {
            return guideImageId;
        }

        /** The intersection image is the guide image; -1 when there is none. */
        public int getIntersectionImageId() {
            return guideImageId;
        }

        public int getIntersectionSignboardImageId() {
            return guideImageId;
        }

        /** The road (direction) signboard image; -1 when there is none. */
        public int getRoadImageId() {
            return roadSignboardId;
        }

        public int getRoadSignboardImageId() {
            return roadSignboardId;
        }

        /** An intersection with something to show: its name or its lanes. */
        public boolean isCrossingInfo() {
            // TextUtils.isEmpty treats null and "" alike, so a point counts when it has a
            // non-empty intersection name or any lane info.
            return !TextUtils.isEmpty(intersectionName) || laneInfo != null;
        }

        public int getSubRouteIndex() {
            return subRouteIndex;
        }

        public int getLinkIndex() {
            return linkIndex;
        }

        public NTGeoLocation getLocation() {
            return location;
        }

        public int getAngleIn() {
            return angleIn;
        }

        public int getRoadSignboardId() {
            return roadSignboardId;
        }

        public int getEtcSignImageId() {
            return etcSignImageId;
        }

        public boolean isTarget() {
            return target;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public boolean isPassed() {
            return passed;
        }

        public long getTime() {
            return time;
        }

        public int getNavigationValue() {
            return navigationValue;
        }

        public String getDistrictName() {
            return districtName;
        }

        /**
         * Nullable because fillGuidePoint copies the engine's value as it is.
         */
        @Nullable
        public NTPoliceTrapInfo getPoliceTrapInfo() {
            return policeTrapInfo;
        }
    }

    /**
     * Route information.<br>
     * 経路情報
     */
    public static class RouteSummary {
        /**
         * Seconds to the goal. buildGuidanceInfo multiplies this by 1000 to get the arrival time.
         */
        long remainingTime;     //!< 残り時間
        int remainingDistance;  //!< 残り距離
        /**
         * Computed from the device clock when the summary is built, not read from the engine.
         */
        Date arrivalTime;       //!< 到着予想時刻
        /**
         * Stays null when the current section has no destination spot.
         */
        String destinationName; //!< 目的地名

        public Date getArrivalTime() {
            return arrivalTime;
        }

        public Date getArrivalDate() {
            return arrivalTime;
        }

        public int getRemainingDistance() {
            return remainingDistance;
        }

        public String getDestinationName() {
            return destinationName;
        }

        public long getRemainingTime() {
            return remainingTime;
        }
    }

    /**
     * List which has GuidePoint, and has GuidanceInfo.<br>
     * ナビゲーション情報が付加されているGPリスト
     */
    public static class GuidePointList {
        /**
         * Route summary from the latest update, written by updateGuidanceView and copied into each
         * GuidanceInfo whenever the info getters run.
         */
        RouteSummary route;
        /**
         * Maps a GP key to its point. createGuidePointList adds keys in ascending order 0..n-1,
         * which keeps SparseArray.append cheap and makes keyAt(n) equal to n.
         */
        private SparseArray<GuidePoint> indexedPoints = new SparseArray<>();
        /**
         * The same points in insertion order, used for counting, filtering and access by position.
         */
        private ArrayList<GuidePoint> guidePoints = new ArrayList<>();
        private ArrayList<GuidanceInfo> guidanceInfos = new ArrayList<>();
        /**
         * Position of the current point. It stays -1 until refreshGuidePointList finds a key
         * matching the navigation's next landmark id.
         */
        int currentIndex = -1;

        /**
         * Both collections must be added to together so that a key and its position stay in step.
         */
        void addGuidePoint(int key, GuidePoint guidePoint) {
            indexedPoints.append(key, guidePoint);
            guidePoints.add(guidePoint);
        }

        /**
         * フィルター済みの現在のGPリストのインデックスを返す.
         * @param filter フィルター
         * @return フィルター済みの現在のGPインデックス
         */
        public int findIndexFiltered(GuidePointFilter filter) {
            // Counts the filtered points whose GP index lies before the current point's key, and
            // returns that count at the first filtered point at or past the key. The result is the
            // current point's position in the filtered list. For filtered indices 2, 5 and 9 with
            // current key 6, points 2 and 5 are counted and 2 is returned at point 9. Returns -1
            // when no filtered point is at or past the key. currentIndex must already be set.
            int navigationIndex = getIndexKey(getCurrentIndex());
            int index = 0;
            for (GuidePoint guidePoint : guidePoints) {
                if (filter.filtering(guidePoint)) {
                    if (guidePoint.getGuidePointIndex() < navigationIndex) {
                        index ++;
                    } else {
                        return index;
                    }
                }
            }
            return -1;
        }

        /**
         * フィルターされたGuidePointのリストを取得する.
         * @param filter フィルター
         * @return フィルターされたGuidePointリスト
         */
        public List<GuidePoint> filterGuidePoints(GuidePointFilter filter) {
            ArrayList<GuidePoint> filteredList = new ArrayList<>();
            for (GuidePoint guidePoint : guidePoints) {
                if (filter.filtering(guidePoint)) {
                    filteredList.add(guidePoint);
                }
            }
            // Returns an unmodifiable view over a fresh list, so callers cannot change it and
            // later additions to the list object do not reach it.
            return Collections.unmodifiableList(filteredList);
        }

        /**
         * フィルターされたGuidanceInfoのリストを取得する.
         * @param filter フィルター
         * @return フィルターされたGuidanceInfoリスト
         */
        public List<GuidanceInfo> filterGuidanceInfos(GuidePointFilter filter) {
            ArrayList<GuidanceInfo> filteredList = new ArrayList<>();
            for (GuidanceInfo guidanceInfo : guidanceInfos) {
                // Attaches the list's route to every entry, including entries the filter rejects,
                // before testing each one.
                guidanceInfo.route = route;
                if (filter.filtering(guidanceInfo.guidePoint)) {
                    filteredList.add(guidanceInfo);
                }
            }
            return Collections.unmodifiableList(filteredList);
        }

        /**
         * GuidanceInfoのリストを取得する.
         * @return GuidanceInfoリスト
         */
        public List<GuidanceInfo> getGuidanceInfos() {
            // Attaches the route in the same way as the filtered getter; the view returned here is
            // backed by the internal list.
            for (GuidanceInfo guidanceInfo : guidanceInfos) {
                guidanceInfo.route = route;
            }
            return Collections.unmodifiableList(guidanceInfos);
        }

        void addGuidanceInfo(GuidanceInfo guidanceInfo) {
            guidanceInfos.add(guidanceInfo);
        }

        /**
         * SparseArray.get returns null for a key that was never added.
         */
        GuidePoint getGuidePoint(int key) {
            return indexedPoints.get(key);
        }

        /**
         * int ナビゲーション情報が付加されているGPの数を取得する.
         * @return ナビゲーション情報が付加されているGPの数
         */
        public int getGuidePointCount() {
            return guidePoints.size();
        }

        /**
         * int 現在のGPインデックスを取得する.
         * @return 現在のGPインデックス
         */
        public int getCurrentIndex() {
            return currentIndex;
        }

        /**
         * GuidePoint 現在のGPを取得する.
         * @return 現在のGP
         */
        public GuidePoint getCurrentGuidePoint() {
            // Uses currentIndex as a position, so call this only after refreshGuidePointList has
            // set it to a valid position.
            return guidePoints.get(getCurrentIndex());
        }

        /**
         * Returns the key stored at a position in key order; it does not look a point up by key.
         */
        int getIndexKey(int index) {
            return indexedPoints.keyAt(index);
        }

        /**
         * RouteSummary 経路全体情報を取得する.
         * @return 経路全体情報
         */
        public RouteSummary getRoute() {
            return route;
        }

        /** The goal part of the navigation info: remaining distance and time, arrival. */
        public RouteSummary getGoalInfo() {
            return route;
        }

        /**
         * 現在保持しているgetGuidePointのリストを取得します。<br>
         * @return GPリスト
         */
        public List<GuidePoint> getGuidePoints() {
            return Collections.unmodifiableList(guidePoints);
        }

        public interface GuidePointFilter {
            boolean filtering(GuidePoint guidePoint);
        }
    }

    /**
     * ガイド表示を行うクラスです。
     */
    public class GuidanceView {

        /**
         * Null until updateGuidanceView installs the first list built for a result.
         */
        private GuidePointList guidePointList;
        // 固定ガイドデータ
        private NTNvGuidanceResult result;
        /**
         * The navigation passed when the view was created. updateGuidanceView never replaces it,
         * so the index getters below always read this instance.
         */
        private NTNavigation navigation;

        protected GuidanceView(NTNavigation navigation) {
            this.navigation = navigation;
        }

        private NTNvGuidanceResult getResult() {
            return result;
        }

        private void setGuidePointList(GuidePointList guidePointList) {
            this.guidePointList = guidePointList;
        }

        /**
         * updateGuidanceView compares against the identity of this result. Setting it to null
         * forces the next update to rebuild the list.
         */
        protected void setResult(NTNvGuidanceResult result) {
            this.result = result;
        }

        /**
         * int ガイド対象の数を取得する.
         * @return ガイド対象の数
         */
        public int getGuidanceCount() {
            // Needs a list to have been installed first. Reading the infos also reassigns their
            // route as a side effect.
            return guidePointList.getGuidanceInfos().size();
        }

        /**
         * int 現在のGPのインデックスを取得する.
         * @return 現在のGPのインデックス
         */
        public int getCurrentIndex() {
            return navigation.getNextGpIndex();
        }

        /**
         * int 目的地のGPのインデックスを取得する.
         * @return 目的地のGPのインデックス
         */
        public int getTargetIndex() {
            return navigation.getTargetGpIndex();
        }

        /**
         * 次のガイドまでのGPの数を返します。
         * @param key GPキー
         * @return int 次のガイドまでのGPの数
         */
        public int getGuideValue(int key) {
            return result.getNextTargetGpIndex(key);
        }

        /**
         * 次のガイドまでの検索時距離(m)を返します。
         * @param key ガイドキー
         * @return int 次のガイドまでの距離(m)
         */
        public int getGuideDistance(int key) {
            return navigation.getGpTransitTime(key);
        }

        /**
         * ナビゲーション情報が付加されているGPリストを取得します。
         * @return GPリスト
         */
        public GuidePointList getGuidePointList() {
            return guidePointList;
        }

        /** The GP list with its navigation info (see GuidePointList). */
        public GuidePointList getNaviInfo() {
            return guidePointList;
        }

        /**
         * 風景ルートに対するナビゲーション情報の値を返します。
         * @return ナビゲーション情報の値
         */
        public int getNavigationValue() {
            return navigation.getTargetScenicId();
        }

        /**
         * Returns null for an index at or past the count.
         */
        public GuidanceInfo getGuidanceInfo(int index) {
            if (index >= getGuidanceCount()) {
                return null;
            }
            return guidePointList.getGuidanceInfos().get(index);
        }
    }

    /**
     * Listeners are called in the order they were added; nothing in this class removes them.
     */
    private ArrayList<ViewUpdateListener> listeners = new ArrayList<>();
    /**
     * Created on the first update that passes the session checks, then reused for all later
     * updates.
     */
    private GuidanceView guidanceView = null;

    /**
     * GP情報を作成する.
     * @param guidePointInfo GP情報
     * @return GP情報
     */
    static GuidePoint createGuidePoint(NTGpInfo guidePointInfo) {
        // A freshly built point is never marked passed, and its target flag is copied separately
        // from the other fields.
        GuidePoint guidePoint = new GuidePoint();
        //情報貼り付け
        fillGuidePoint(guidePointInfo, guidePoint);
        guidePoint.target = guidePointInfo.isTarget();
        guidePoint.passed = false;
        return guidePoint;
    }

    /**
     * ナビゲーション情報が付加されているGP情報を作成する.
     * @param index インデックス
     * @param guidePoint GP情報
     * @param guideInfo 経路案内情報
     * @return ナビゲーション情報が付加されているGP情報
     */
    static GuidanceInfo createGuidanceInfo(int index, GuidePoint guidePoint, NTNvGuidanceResult guideInfo) {
        // Wraps the point in an entry with no lane info and empty road names. The entry shares the
        // point object rather than copying it.
        GuidanceInfo guidanceInfo = new GuidanceInfo();
        guidanceInfo.guidePoint = guidePoint;
        return guidanceInfo;
    }

    /**
     * GP情報を作成する.
     *
     * @param guidePointInfo GP情報
     * @param guidePoint     GP情報
     */
    static void fillGuidePoint(NTGpInfo guidePointInfo, GuidePoint guidePoint) {
        guidePoint.guidePointIndex = guidePointInfo.getGuidePointIndex();
        guidePoint.subRouteIndex = guidePointInfo.getSubRouteIndex();
        guidePoint.linkIndex = guidePointInfo.getLinkIndex();
        guidePoint.location = guidePointInfo.getLocation();
        guidePoint.angleIn = guidePointInfo.getAngleIn();
        guidePoint.angleOut = guidePointInfo.getAngleOut();
        guidePoint.guidePointType = guidePointInfo.getGuidePointType();
        guidePoint.gatewayType = guidePointInfo.getGatewayType();
        guidePoint.indoor = guidePointInfo.isIndoor();

        // Name fields stay "" unless the engine supplies a name. For the road name only the outer
        // object is checked, so its inner values are copied as given.
        if (guidePointInfo.getIntersectionName() != null && guidePointInfo.getIntersectionName().getName() != null) {
            guidePoint.intersectionName = guidePointInfo.getIntersectionName().getName();
        }
        if (guidePointInfo.getRoadName() != null) {
            guidePoint.roadName = guidePointInfo.getRoadName().getName();
            guidePoint.roadNameKana = guidePointInfo.getRoadName().getNameKana();
        }
        if (guidePointInfo.getDistrictName() != null && guidePointInfo.getDistrictName().getName() != null) {
            guidePoint.districtName = guidePointInfo.getDistrictName().getName();
        }

        guidePoint.guideDirection = guidePointInfo.getGuideDirection();
        guidePoint.stairUpDown = guidePointInfo.getStairUpDown();
        guidePoint.distance = guidePointInfo.getDistance();
        // EXPRESS becomes Highway; any other category, including null, becomes Local.
        guidePoint.roadTypeIn = guidePointInfo.getRoadCategoryIn() == NTCarRoadCategory.EXPRESS
                ? RoadType.Highway
                : RoadType.Local;
        guidePoint.roadTypeOut = guidePointInfo.getRoadCategoryOut() == NTCarRoadCategory.EXPRESS
                ? RoadType.Highway
                : RoadType.Local;
        guidePoint.expressWayGuide = guidePointInfo.isExpressWayGuide();
        guidePoint.expressWayGuideNext = guidePointInfo.isExpressWayGuideNext();
        guidePoint.laneInfo = guidePointInfo.getLaneInfo();
        guidePoint.landmarkInfoList = guidePointInfo.getLandmarkInfo();
        guidePoint.sapaInfo = guidePointInfo.getSAPAInfo();
        guidePoint.speedCameraInfo = guidePointInfo.getSpeedCameraInfo();
        guidePoint.hasSignal = guidePointInfo.hasSignal();
        guidePoint.trafficInfo = guidePointInfo.getTrafficInfo();
        guidePoint.floodInfo = guidePointInfo.getFloodInfo();
        guidePoint.tollGateInfo = guidePointInfo.getTollGateInfo();
        // Image ids are taken only when they are not -1, so otherwise the point keeps its current
        // value, which is -1 on a new point.
        if (guidePointInfo.getGuideImageInfo() != null && guidePointInfo.getGuideImageInfo().getId() != -1) {
            guidePoint.guideImageId = guidePointInfo.getGuideImageInfo().getId();
        }
        if (guidePointInfo.getRoadSignboardId() != -1) {
            guidePoint.roadSignboardId = guidePointInfo.getRoadSignboardId();
        }
        if (guidePointInfo.getEtcSignImageId() != -1) {
            guidePoint.etcSignImageId = guidePointInfo.getEtcSignImageId();
        }
        guidePoint.scenicRouteInfo = guidePointInfo.getScenicRouteInfo();
        guidePoint.hasStopLine = guidePointInfo.hasStopLine();
        guidePoint.distanceToStopLine = guidePointInfo.getDistanceToStopLine();
        guidePoint.stopLineList = guidePointInfo.getStopLineList();
        guidePoint.maxSpeedInfo = guidePointInfo.getMaxSpeedInfo();
        guidePoint.maxSpeedList = guidePointInfo.getMaxSpeedList();
        guidePoint.restPlanInfo = guidePointInfo.getRestPlanInfo();
        guidePoint.restrictionInfo = guidePointInfo.getRestrictionInfo();
        guidePoint.policeTrapInfo = guidePointInfo.getPoliceTrapInfo();
        guidePoint.railwayCrossingInfo = guidePointInfo.getRailwayCrossingInfo();
    }

    /**
     * セッションから経路全体のGPリスト を取得します。
     * @param session ルートセッション
     * @param priority 優先度
     * @return 経路全体のGPリスト
     */
    public static List<GuidePoint> getGuidePointsAt(RouteSearchSession session, int priority) {
        List<GuidePoint> guidePoints = new ArrayList<>();
        // Guidance and route are both looked up by the same priority. A null guidance list yields
        // an empty result, and a missing route leaves changeValue at 0.
        List<NTGpInfo> gpInfos = session.getGuidanceForPriority(priority);
        NTNvGuidanceResult nonFilteredResult = null;
        if(session.getRouteByPriority(priority) != null) {
            nonFilteredResult = session.getRouteByPriority(priority).getGuidanceResult();
        }
        if (gpInfos != null) {
            for (int i = 0; i < gpInfos.size(); i++) {
                GuidePoint guidePoint = createGuidePoint(gpInfos.get(i));
                if (nonFilteredResult != null) {
                    // For i = 0 this asks for the time from index -1 to index 0.
                    guidePoint.changeValue = nonFilteredResult.getGpTravelTime(i - 1, i);
                }
                guidePoints.add(guidePoint);
            }
        }

        // These points have no navigation attached, are never highlighted and belong to no
        // GuidePointList.
        return Collections.unmodifiableList(guidePoints);
    }

    /**
     * 変化要素のリストを更新します。<br>
     * @param result ナビゲーション中の案内結果情報
     * @param guidePointList GPリスト
     */
    static void updatePositionGuideViewList(NTNvGuidanceResult result, GuidePointList guidePointList) {
        AppLog.debug(logTag, "checkAndUpdatePositionGuideViewListInfo");
        // Walks keys 0..count-1 through getGuidePoint, matching the keys that createGuidePointList
        // assigns.
        int gpCount = guidePointList.getGuidePointCount();
        for (int index = 0; index < gpCount; ++index) {
            guidePointList.getGuidePoint(index).trafficInfo = result.getTrafficInfo(index);
            guidePointList.getGuidePoint(index).sapaInfo = result.getSAPAInfo(index);
            guidePointList.getGuidePoint(index).maxSpeedList = result.getMaxSpeedInfo(index);
            // The single-value field is set only when exactly one speed entry exists; with zero or
            // several entries it is cleared to null.
            if(guidePointList.getGuidePoint(index).maxSpeedList.size() == 1) {
                guidePointList.getGuidePoint(index).maxSpeedInfo = guidePointList.getGuidePoint(index).maxSpeedList.get(0);
            } else {
                guidePointList.getGuidePoint(index).maxSpeedInfo = null;
            }
        }
    }

    /**
     * GPリストの最新情報を取得する.
     * @param navigation ナビゲーションクラスの参照情報
     * @param guidePointList GPリスト
     * @param nextIndex 次のGPインデックス
     * @return GPリストの最新情報
     */
    static GuidePointList refreshGuidePointList(NTNavigation navigation,GuidePointList guidePointList, int nextIndex){
        // Key of the point to mark as current. If no key matches, currentIndex keeps its previous
        // value.
        int index = navigation.getNextGpLandmarkId();
        int gpCount = guidePointList.getGuidePointCount();

        for(int n = 0; n < gpCount; n++){
            int key = guidePointList.getIndexKey(n);
            if(key == index){
                guidePointList.currentIndex = n;
            }
            GuidePoint guidePoint = guidePointList.getGuidePoint(key);

            //変化部分を更新
            guidePoint.navigation = navigation;
            // Distance and time are reread from the navigation for every point on each refresh.
            guidePoint.navigationValue = navigation.getGpDistance(key);
            guidePoint.time = navigation.getTransitTimeTo(key);

            //通過済場合
            if(key < nextIndex){
                // Points before the next GP index count as passed and show zero distance and time.
                // With nextIndex 3, keys 0, 1 and 2 are zeroed.
                guidePoint.passed = true;
                guidePoint.navigationValue = 0;
                guidePoint.time = 0;
            }
        }

        return guidePointList;
    }

    /**
     * 経路案内情報のリストを作成する.
     * @param result 経路案内情報
     * @param routeSearchSession ルート検索セッションクラスの参照情報
     * @return 経路案内情報のリスト
     */
    protected GuidePointList createGuidePointList(NTNvGuidanceResult result, RouteSearchSession routeSearchSession) {
        GuidePointList guidePointHelper = new GuidePointList();
        // Key i is the point's position in the engine's list, so list keys run from 0 to count-1.
        List<NTGpInfo> gpInfos = routeSearchSession.getGuidanceList(result);
        int count = gpInfos.size();
        for (int i = 0; i < count; i++) {
            GuidePoint guidePoint = createGuidePoint(gpInfos.get(i));
            guidePoint.changeValue = result.getGpTravelTime(i - 1, i);
            guidePointHelper.addGuidePoint(i, guidePoint);
            guidePointHelper.addGuidanceInfo(createGuidanceInfo(i, guidePoint, result));
        }
        // Follows the result's show chain from the first shown index until -1, flagging each point
        // it reaches. Every key in the chain must be one of 0..count-1 for getGuidePoint to find
        // it.
        int key = result.getFirstShowGpIndex();
        while (key != -1) {
            GuidePoint guidePoint = guidePointHelper.getGuidePoint(key);
            guidePoint.highlighted = true;
            key = result.getNextShowGpIndex(key);
        }
        return guidePointHelper;
    }

    /**
     * 案内情報を初期化します。
     */
    public void resetGuidanceResult() {
        // Clears only the stored result. The old list stays visible until the next update, which
        // then rebuilds it because null never matches the selected route's result.
        if (guidanceView != null) {
            guidanceView.setResult(null);
        }
    }

    /**
     * 表示を更新します。
     * @param navigation 現在のナビ状態
     * @param snapshot 現在のナビ状態のスナップショット
     * @param gpInfo ガイド状態
     * @param routeSearchSession ルート検索セッションクラスの参照情報
     */
    public boolean updateGuidanceView(NTNavigation navigation, GuidanceSnapshot snapshot, NTGuidanceListener.NTGuideStatus gpInfo, RouteSearchSession routeSearchSession) {
        // Returns false, before any view is created, when there is no session, no selected route
        // or no current section.
        if (routeSearchSession == null || routeSearchSession.getSelectedRoute() == null || navigation.getCurrentSection() == null) {
            AppLog.error(logTag, "illigal route");
            return false;
        }
        if (guidanceView == null) {
            guidanceView = new GuidanceView(navigation);
        }
        NTNvGuidanceResult result = routeSearchSession.getSelectedRoute().getGuidanceResult();
        // This is a reference comparison. The list is rebuilt only when the selected route hands
        // back a different result object, not when the contents of the same result change.
        if (guidanceView.getResult() != result) {
            try {
                GuidePointList list = createGuidePointList(result, routeSearchSession);
                guidanceView.setGuidePointList(list);
                guidanceView.setResult(result);
            } catch (LibraNavigationException e) {
                // On failure the previous list and result stay in place.
                return false;
            }
        }

        //目的地オブジェクトのインデックス
        int targetIndex = navigation.getTargetGpIndex();
        //現在執行しているインデックス
        int nextIndex = navigation.getNextGpIndex();
        // An index of -1 for either value ends the update before any refresh or listener call.
        if (targetIndex == -1 || nextIndex == -1) {
            return false;
        }

        NTGpInfo targetGuidePoint = result.getGpInfo(targetIndex);
        NTGpInfo nextGuidePoint = result.getGpInfo(nextIndex);
        if (targetGuidePoint == null || nextGuidePoint == null) {
            return false;
        }

        // Built before the refresh; its summary becomes the list's route further down.
        GuidanceInfo guidanceInfo = buildGuidanceInfo(navigation, nextGuidePoint, targetGuidePoint);
        refreshGuidePointList(navigation, guidanceView.getGuidePointList(), nextIndex);
        //更新フラグが立っているならば
        if (routeSearchSession.isPending()) {
            // The pending flag asks for the changing data to be reread once. Clearing it straight
            // after keeps later updates from repeating the work.
            updatePositionGuideViewList(routeSearchSession.getSelectedRoute().getGuidanceResult(), guidanceView.getGuidePointList());
            routeSearchSession.setPending(false);
        }
        // Set before the listeners run, so the infos they read carry this update's summary.
        guidanceView.getGuidePointList().route = guidanceInfo.route;
        for (ViewUpdateListener listener : listeners) {
            listener.onUpdateView(guidanceView, snapshot, gpInfo);
        }
        return true;
    }

    /**
     * NTNavigation のナビゲーションに必要な値のセット。<br>
     * @param navigation ナビゲーション
     * @param guidanceInfo ガイド情報
     */
    static void fillNavigationInfo(NTNavigation navigation, GuidePoint guidanceInfo) {
        // Only the distance to the target is set here. fillGuidePoint never touches this field, so
        // the order of the two fill calls does not matter.
        guidanceInfo.navigationValue = navigation.getTargetGpDistance();
    }

    /**
     * 経路案内情報の作成
     * @param navigation ナビゲーション
     * @param guidePointInfo レーン情報と道路名を取るGP情報
     * @param targetGuidePoint GP情報を埋めるGP情報
     * @return 経路案内情報
     */
    protected GuidanceInfo buildGuidanceInfo(NTNavigation navigation, NTGpInfo guidePointInfo, NTGpInfo targetGuidePoint) {
        GuidanceInfo guidanceInfo = new GuidanceInfo();
        guidanceInfo.route = new RouteSummary();
        guidanceInfo.route.remainingTime = navigation.getGoalTransitTime();
        // remainingTime is a long count of seconds, so the product stays in long. For example, 600
        // seconds gives an arrival ten minutes after now.
        guidanceInfo.route.arrivalTime = new Date(System.currentTimeMillis() + guidanceInfo.route.remainingTime * 1000);
        guidanceInfo.route.remainingDistance = navigation.getGoalDistance();
        // updateGuidanceView has already checked that getCurrentSection is non-null before this
        // point.
        if (navigation.getCurrentSection().getDestinationSpot() != null) {
            guidanceInfo.route.destinationName = navigation.getCurrentSection().getDestinationSpot().getSpotName();
        }

        GuidePoint guidePoint = new GuidePoint();
        guidePoint.navigation = navigation;
        //次の最新情報の変化部分
        fillNavigationInfo(navigation, guidePoint);
        //固定部分
        fillGuidePoint(targetGuidePoint, guidePoint);
        guidanceInfo.guidePoint = guidePoint;
        // Lanes and road names come from the next point, while the guide point itself is filled
        // from the target point.
        guidanceInfo.laneInfo = guidePointInfo.getLaneInfo();

        if (guidePointInfo.getRoadName() != null) {
            guidanceInfo.roadName = guidePointInfo.getRoadName().getName();
            guidanceInfo.roadNameKana = guidePointInfo.getRoadName().getNameKana();
        }
        return guidanceInfo;
    }

    /**
     * セッションから現在のGPリスト を取得します。
     * @param routeSearchSession ルート検索セッションクラスの参照情報
     * @return 現在のGPリスト
     */
    public static List<GuidePoint> getAllGuidePoints(RouteSearchSession routeSearchSession) {
        // Uses the session's selected priority, so it lists the same route the guidance view uses.
        return getGuidePointsAt(routeSearchSession, routeSearchSession.getSelectedPriority());
    }

    /**
     * GP一覧表示/マップ情報を表示する更新イベントリスナ を設定します。
     * @param listener GP一覧表示/マップ情報を表示する更新イベントリスナ
     */
    public void addListener(ViewUpdateListener listener) {
        // Adding the same listener twice makes it receive each update twice.
        listeners.add(listener);
    }
}
