/*
 * Decides, during highway guidance, whether to recommend a rest stop ahead of congestion, then
 * announces it by voice. isRecommend runs the checks in isCondition, which store the near SAPA,
 * the last highway point and the next SAPA in fields; routeSearchRestRecommend reads those fields,
 * works out gas-station data and starts one multi-route search built from the section given to
 * setBaseRouteSection. onCompleteSearch sorts the results by destination and departure time,
 * speaks if the route departing now takes at least 1800, and logs and counts the event.
 * mIsSearching blocks new checks until onCompleteSearch, onFailedSearch or onStopNavigation clears
 * it.
 */
package com.sysazo.map.handler;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.sysazo.audio.TtsController;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.contents.url.builder.TagActionUrlBuilder;
import com.sysazo.libra.core.RouteSessionRegistry;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidanceView;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePoint;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper.GuidePointList;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.RouteSearchManager;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.DateUtils;

import app.net.request.JsonRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsTracker;

import analytics.event.ActionLogEvent;

/**
 * 渋滞時休憩タイミング案内ハンドラ
 *
 */
public class RestRecommendHandler {

    private MapContext mMapContext;
    private NaviSetting mNaviSetting;
    private RouteSearchManager mRouteSearchManager;

    /**
     * Results of the last accepted search, keyed by RestRecommendSearchResultType ids; set to null
     * when a new search starts and filled only when onCompleteSearch accepts the results.
     */
    private SparseArray<NTRouteSummary> mRouteSummaryList = new SparseArray<>();

    /**
     * True from the start of the multi-route search until onCompleteSearch, onFailedSearch or
     * onStopNavigation; while true, isRecommend returns false.
     */
    private boolean mIsSearching = false;
    /**
     * Near SAPA index saved on the last positive recommendation; another one needs the guidance
     * view's current index to be greater than it. Reset to 0 by clearRouteDate and
     * onStopNavigation.
     */
    private int mPassedSAPAIndex = 0;
    /**
     * Position of the first SAPA point at or after the current point, or -1 when setNearSAPAInfo
     * finds none.
     */
    private int mNearSAPAIndex = 0;
    /**
     * Position of the SAPA after the near one; getNextSAPACount sets it back to 1 when there is
     * none before the last highway point.
     */
    private int mNextSAPAIndex = 1;
    /**
     * True when no gas-station SAPA lies strictly between the near SAPA and the last highway
     * point; selects the last-gas-station voice message.
     */
    private boolean mIsLastGasStation;
    /**
     * Taken from GuidePoint.getGuidePointIndex of the point found by setLastHighwayInfo, and
     * compared with list positions by the callers.
     */
    private int mLastHighwayPointIndex;
    private String mNearSAPAName;
    private String mNextSAPAName;
    private String mNextGasStationName;
    private String mLastHighwayName;
    /**
     * Template for every search section; while it is null createCarSection returns null and no
     * section is added to the search.
     */
    private NTCarSection mLastCarSection;
    private NTGeoLocation mLastHighwayLocation;
    private NTGeoLocation mNearSAPALocation;
    private NTGeoLocation mNextSAPALocation;
    private NTGeoLocation mNextGasStationLocation;
    /**
     * These four times are used twice: as departure times of the search sections and, after the
     * search, to match each result back to its slot.
     */
    private Calendar mBaseDate;
    private Calendar mAfter30Minute;
    private Calendar mAfter60Minute;
    private Calendar mAfter90Minute;

    /**
     * The near SAPA distance must be strictly between these bounds: 5200 passes, while 5000 and
     * 5500 both fail.
     */
    private static final int LOWER_LIMIT_RECOMMEND_DISTANCE = 5000;
    private static final int UPPER_LIMIT_RECOMMEND_DISTANCE = 5500;
    private static final String COUNT_REQUEST_TAG = "rest_recommend";

    /**
     * The ids are the keys of the SparseArray built by getRestRecommendRouteList and read by
     * onCompleteSearch and startTtsSpeakText.
     */
    public enum RestRecommendSearchResultType {
        TRAFFIC(0),
        TRAFFIC_AFTER_30(1),
        TRAFFIC_AFTER_60(2),
        TRAFFIC_AFTER_90(3),
        NEXT_SAPA(4),
        NEXT_GAS_STATION(5);
        private final int id;

        RestRecommendSearchResultType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public RestRecommendHandler(MapContext mapContext) {
        mMapContext = mapContext;
        mRouteSearchManager = mMapContext.getRouteSearchManager();
        mNaviSetting = NaviSetting.getInstance(mapContext);
    }

    /**
     * ルート情報からsendCarSectionを作成
     * @param departure 出発地
     * @param destination 目的地
     * @param date 出発日時
     */
    private NTCarSection createCarSection(NTGeoLocation departure, NTGeoLocation destination, Date date) {
        // Without a base section set through setBaseRouteSection, nothing can be searched.
        if (mLastCarSection == null) {
            return null;
        }
        // Every call starts from the same template, so its other route conditions are kept while
        // origin, via points, destination, jam avoidance, time and priority are replaced below.
        NTCarSection sendCarSection = new NTCarSection(mLastCarSection);
        sendCarSection.setOriginSpot(departure);
        // Via spots are removed so each section runs directly from departure to destination.
        sendCarSection.clearViaSpot();
        sendCarSection.setDestinationSpot(destination);
        sendCarSection.setJamAvoidance(NTCarSection.JamAvoidance.NONE);
        sendCarSection.setSpecifyTime(NTRouteSection.SpecifyType.DEPATURE, date);
        sendCarSection.getPriorityList().clear();
        // Only DEFAULT priority is enabled, which matches the DEFAULT summary that
        // getRestRecommendRouteList reads from each result.
        sendCarSection.setEnabledPriority(NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT, true);
        return sendCarSection;
    }

    /**
     * 次のSAPAを取得する.
     *
     * @param guidePointList guidePointList
     * @param lastHighwayPointIndex 最終高速地点インデックス
     * @return SAPA数
     */
    private int getNextSAPACount(List<GuidePoint> guidePointList, int lastHighwayPointIndex) {
        // Returns 2 and sets the next SAPA index, name and location when a SAPA point lies
        // strictly between the near SAPA and lastHighwayPointIndex, otherwise returns 1. Example:
        // near SAPA at 4, last highway at 9, SAPA info at 7 gives index 7 and count 2; with SAPA
        // info only at 9 the loop stops at 8, giving count 1.
        int nextSAPACount;
        if (mNearSAPAIndex >= 0 && lastHighwayPointIndex >= 0) {
            mNextSAPAIndex = 1;
            nextSAPACount = 1;
            for (int guideIndex = mNearSAPAIndex + 1; guideIndex < lastHighwayPointIndex; guideIndex++) {
                if (guidePointList.get(guideIndex).getSapaInfo() != null) {
                    mNextSAPAIndex = guideIndex;
                    nextSAPACount = 2;
                    mNextSAPAName = guidePointList.get(mNextSAPAIndex).getIntersectionName();
                    mNextSAPALocation = guidePointList.get(mNextSAPAIndex).getLocation();
                    break;
                }
            }
        } else {
            nextSAPACount = 1;
        }
        return nextSAPACount;
    }

    /**
     * 経路探索結果から休憩推奨ルートリストを作成.
     *
     * @param list 経路探索情報
     * @return 休憩推奨ルートリスト
     */
    private SparseArray<NTRouteSummary> getRestRecommendRouteList(List<RouteInfo> list) {
        // Each result's DEFAULT summary is classified: a destination equal to the next SAPA goes
        // to NEXT_SAPA, one equal to the next gas station goes to NEXT_GAS_STATION, otherwise the
        // departure time picks one of the four traffic slots. Results without a summary are
        // skipped, and those whose time matches no slot are dropped.
        SparseArray<NTRouteSummary> result = new SparseArray<>();
        for (int index = 0; index < list.size(); index++) {
            NTRouteSummary summary = list.get(index).getLibraGuidanceRoute().getRouteSummary(NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT.getValue());
            if (summary != null) {
                NTRouteSection carSection = list.get(index).getRouteCondition().getCarSection();
                Calendar srcCalendar = Calendar.getInstance();
                srcCalendar.setTime(carSection.getSpecifyTimeDate());

                // A single result whose destination has no spot location makes the whole list
                // null, which onCompleteSearch treats as no result.
                if (carSection.getDestinationSpot().getSpotLocation() != null) {
                    NTGeoLocation destinationLocation = carSection.getDestinationSpot().getSpotLocation().getLocation();
                    // If the next SAPA and the gas station share a location, this branch wins and
                    // NEXT_GAS_STATION stays empty.
                    if (destinationLocation.equals(mNextSAPALocation)) {
                        result.append(RestRecommendSearchResultType.NEXT_SAPA.getId(), summary);
                    } else if (destinationLocation.equals(mNextGasStationLocation)) {
                        result.append(RestRecommendSearchResultType.NEXT_GAS_STATION.getId(), summary);
                    } else {
                        DateUtils.DateFormat unitMinute = DateUtils.DateFormat.DATETIME_UNIT_MINUTE;
                        String srcYMDHMDate = DateUtils.formatDate(srcCalendar.getTime(), unitMinute);
                        String baseYMDHMDate = DateUtils.formatDate(mBaseDate.getTime(), unitMinute);
                        // Times are compared as minute-level strings, so seconds do not matter:
                        // with a base time of 10:15:42, a section set to 10:45:05 matches
                        // TRAFFIC_AFTER_30.
                        if (TextUtils.equals(srcYMDHMDate, baseYMDHMDate)) {
                            result.append(RestRecommendSearchResultType.TRAFFIC.getId(), summary);
                        } else if (TextUtils.equals(DateUtils.formatDate(srcCalendar.getTime(), unitMinute),
                                DateUtils.formatDate(mAfter30Minute.getTime(), unitMinute))) {
                            result.append(RestRecommendSearchResultType.TRAFFIC_AFTER_30.getId(), summary);
                        } else if (TextUtils.equals(DateUtils.formatDate(srcCalendar.getTime(), unitMinute),
                                DateUtils.formatDate(mAfter60Minute.getTime(), unitMinute))) {
                            result.append(RestRecommendSearchResultType.TRAFFIC_AFTER_60.getId(), summary);
                        } else if (TextUtils.equals(DateUtils.formatDate(srcCalendar.getTime(), unitMinute),
                                DateUtils.formatDate(mAfter90Minute.getTime(), unitMinute))) {
                            result.append(RestRecommendSearchResultType.TRAFFIC_AFTER_90.getId(), summary);
                        }
                    }
                } else {
                    return null;
                }
            }
        }
        return result;
    }

    /**
     * SAPA案内条件判定
     *
     * @param guidePointList 案内情報
     * @return true:条件に合っている false:条件に合っていない
     */
    private boolean isCondition(GuidePointList guidePointList) {
        // Each check returns false early; the ones that pass leave the near SAPA, last highway and
        // next SAPA fields set, and routeSearchRestRecommend relies on them.
        boolean isCondition = false;

        // A negative current index means no current guide point to test.
        if (guidePointList == null || guidePointList.getCurrentIndex() < 0) {
            return false;
        }
        if (guidePointList.getCurrentGuidePoint().getRoadType() != LibraBasicNavigationViewHelper.RoadType.Highway) {
            return false;
        }
        if (guidePointList.getGuidePoints() == null) {
            return false;
        }
        List<GuidePoint> guidePointsList = guidePointList.getGuidePoints();

        //SAPA情報を取得
        setNearSAPAInfo(guidePointsList, guidePointList.getCurrentIndex());

        // -1 means no SAPA point at or after the current point.
        if (mNearSAPAIndex < 0) {
            return false;
        }
        //SAPAまでの距離が5km〜5.5kmの範囲外なら条件から外す
        int nearSapaDistance = guidePointsList.get(mNearSAPAIndex).getNavigationValue();
        if (nearSapaDistance <= LOWER_LIMIT_RECOMMEND_DISTANCE
                || UPPER_LIMIT_RECOMMEND_DISTANCE <= nearSapaDistance) {
            return false;
        }
        //高速最終地点のindexを取得
        setLastHighwayInfo(guidePointsList, mNearSAPAIndex);

        // Fails when the last highway point lies before the near SAPA or was not found.
        if (mNearSAPAIndex > mLastHighwayPointIndex || mLastHighwayPointIndex < 0) {
            return false;
        }
        //次のSAPAがなければ条件から外す
        int nextSAPACount = getNextSAPACount(guidePointsList, mLastHighwayPointIndex);
        // A count of 1 means no further SAPA before the last highway point.
        if (nextSAPACount == 1) {
            return false;
        }
        //近くのSAPAから次のSAPAまでの渋滞を判定
        if (mNearSAPAIndex > mNextSAPAIndex || mNextSAPAIndex < 0) {
            return false;
        }
        // Checks congestion from the near SAPA up to and including the next SAPA.
        boolean isCongestInfo = isCongestInfo(guidePointsList, mNearSAPAIndex, mNextSAPAIndex);
        if (isCongestInfo) {
            // 次のSAPAまでの所要時間が30分を超える
            if (guidePointsList.get(mNextSAPAIndex).getTime() > 1800) {
                isCondition = true;
            }
        }
        return isCondition;
    }

    /**
     * 渋滞情報判定.
     *
     * @param guidePointsList 案内情報
     * @param nearSapaIndex 近くのsapaindex
     * @param laseHighwayIndex 判定終了インデックス
     * @return true:渋滞有り false:渋滞なし
     */
    private boolean isCongestInfo(List<GuidePoint> guidePointsList, int nearSapaIndex, int laseHighwayIndex) {
        // Reads traffic status slots 0, 1 and 2 of each point and treats value 3 in any slot as
        // congestion. Both ends are included: with 4 and 7, points 4 to 7 are checked, stopping at
        // the first match. It returns false when neither index is above 0 or when the start is
        // past the end.
        int severalTrafficStatus = 0;
        boolean isCongest = false;
        if (nearSapaIndex > 0 || laseHighwayIndex > 0) {
            if (nearSapaIndex <= laseHighwayIndex) {
                // laseHighwayIndexまでループする
                for (int guideIndex = nearSapaIndex; guideIndex <= laseHighwayIndex; guideIndex++) {
                    int mainPathTrafficStatus = (guidePointsList.get(guideIndex)).getTrafficInfo().getTrafficStatus(severalTrafficStatus);
                    int bypath1TrafficStatus = (guidePointsList.get(guideIndex)).getTrafficInfo().getTrafficStatus(severalTrafficStatus + 1);
                    int bypath2TrafficStatus = (guidePointsList.get(guideIndex)).getTrafficInfo().getTrafficStatus(severalTrafficStatus + 2);
                    //渋滞有りならループを抜ける
                    if (mainPathTrafficStatus == 3 || bypath1TrafficStatus == 3 || bypath2TrafficStatus == 3) {
                        isCongest = true;
                        break;
                    }
                }
            }
        }
        return isCongest;
    }

    /**
     * 近くのSAPA情報を取得.
     *
     * @param guidePointsList 案内リスト
     * @param guidePointCurrentIndex 予測位置付近の地点インデックス
     */
    private void setNearSAPAInfo(List<GuidePoint> guidePointsList, int guidePointCurrentIndex) {
        // A negative start leaves the previous fields as they were; otherwise the index is reset
        // to -1 before the search, so a failed search is visible to isCondition.
        if (guidePointCurrentIndex < 0) {
            return;
        }
        mNearSAPAIndex = -1;
        int end = guidePointsList.size();

        // The search includes the current point itself.
        for (int index = guidePointCurrentIndex; index < end; index++) {
            if (guidePointsList.get(index).getSapaInfo() != null) {
                mNearSAPAIndex = index;
                mNearSAPAName = guidePointsList.get(index).getIntersectionName();
                mNearSAPALocation = guidePointsList.get(index).getLocation();
                break;
            }
        }
    }

    /**
     * 最終高速道路の情報を取得.
     *
     * @param guidePointsList 案内リスト
     * @param sapaIndex ニアSAPAインデックス
     */
    private void setLastHighwayInfo(List<GuidePoint> guidePointsList, int sapaIndex) {
        // When no point qualifies, the fields keep values from an earlier call.
        if (sapaIndex < 0) {
            return;
        }
        // 次が高速案内でない最初の地点を最終高速地点とする
        int end = guidePointsList.size();
        for (int guideIndex = sapaIndex; guideIndex < end; guideIndex++) {
            boolean isNotExpressWayGuide = !guidePointsList.get(guideIndex).isExpressWayGuideNext();
            if (isNotExpressWayGuide) {
                GuidePoint guidePoint = guidePointsList.get(guideIndex);
                mLastHighwayPointIndex = guidePoint.getGuidePointIndex();
                mLastHighwayLocation = guidePoint.getLocation();
                mLastHighwayName = guidePoint.getIntersectionName();
                break;
            }
        }
    }

    /**
     * 次のガソリンスタンド有りSAPAのインデックスを設定.
     *
     * @param guidePointList guidePointList
     * @param nearSapaIndex 近くのsapaindex
     * @param lastHighwayIndex lastHighwayIndex
     */
    private void setNameGasStationSAPA(GuidePointList guidePointList, int nearSapaIndex, int lastHighwayIndex) {
        // Takes the first SAPA with a gas station strictly between the two indices; when there is
        // none, the name and location are left unchanged.
        if (nearSapaIndex > lastHighwayIndex) {
            return;
        }
        for (int guideIndex = nearSapaIndex + 1; guideIndex < lastHighwayIndex; guideIndex++) {
            if (guidePointList.getGuidePoints().get(guideIndex).getSapaInfo() != null) {
                if (hasGasStation(guidePointList.getGuidePoints().get(guideIndex))) {
                    mNextGasStationName = guidePointList.getGuidePoints().get(guideIndex).getIntersectionName();
                    mNextGasStationLocation = guidePointList.getGuidePoints().get(guideIndex).getLocation();
                    break;
                }
            }
        }
    }

    /**
     * 近くのSAPAが最後の給油所ありSAPAかを設定
     *
     * @param guidePointList guidePointList
     * @param nearSapaIndex 近くのsapaindex
     * @param lastHighwayIndex lastHighwayIndex
     */
    private void setIsLastGasStationInNearSAPA(GuidePointList guidePointList, int nearSapaIndex, int lastHighwayIndex) {
        // Counts gas-station SAPAs strictly between the two indices. Example: SAPAs at 6 and 8
        // between 4 and 10, only one with a gas station, gives count 1 and a false flag.
        int gasStationCount = 0;

        for (int guideIndex = nearSapaIndex + 1; guideIndex < lastHighwayIndex; guideIndex++) {
            GuidePoint guidePoint = guidePointList.getGuidePoints().get(guideIndex);
            if (guidePoint.getSapaInfo() != null) {
                if (hasGasStation(guidePoint)) {
                    gasStationCount++;
                }
            }
        }
        mIsLastGasStation = gasStationCount < 1;
    }

    /**
     * 近くのSAPAにガソリンスタンドが含まれいているかを取得する.
     *
     * @param guidePointList guidePointList
     * @param nearSapaIndex 近くのsapaindex
     * @return true:近くのSAPAに給油所あり false:近くのSAPAに給油所がない
     */
    private boolean hasGasStationInNearSAPA(GuidePointList guidePointList, int nearSapaIndex) {

        boolean isGasStationNearSapa = false;
        // The near SAPA point always has SAPA info here because isCondition found it by that test.
        // The check matches hasGasStation: any facility entry equal to 131072.
        int[] facilities = guidePointList.getGuidePoints().get(nearSapaIndex).getSapaInfo().getFacilityList();

        for (int value : facilities) {
            if (value == 131072) {
                isGasStationNearSapa = true;
            }
        }
        return isGasStationNearSapa;
    }

    /**
     * 指定SAPAが給油所ありかチェック
     */
    private boolean hasGasStation(GuidePoint guidePoint) {
        boolean isGasStation = false;
        // Requires SAPA info on the point; callers test getSapaInfo for null first.
        int[] facilities = guidePoint.getSapaInfo().getFacilityList();
        for (int facilities1 : facilities) {
            if (facilities1 == 131072) {
                isGasStation = true;
                break;
            }
        }
        return isGasStation;
    }

    /**
     * カウントリクエスト送信
     */
    private void sendRestCountRequest() {
        // The context is null after onDestroy, and then no request is sent.
        if (mMapContext == null) {
            return;
        }
        TagActionUrlBuilder builder = new TagActionUrlBuilder().setTag(COUNT_REQUEST_TAG);
        String url = builder.buildUrl(mMapContext);
        // A GET to the URL built from the tag, queued on the context.
        JsonRequest.get(mMapContext, url).enqueue(mMapContext);
    }

    /**
     * 経路探索をして、ルート情報を取得し、パラメータのmRouteSummaryList用意する.
     */
    private void startRouteSearchRestRecommend() {
        // Clearing the old results means getRouteSummaryList returns null while the search runs.
        if (mRouteSummaryList != null) {
            mRouteSummaryList = null;
        }
        //出発地
        NTGeoLocation departure = mMapContext.getMyLocationManager().getLastLocationData().getLocation();

        // 近くのSAPAから次のSAPAまで
        RouteSessionRegistry sessionRegistry = new RouteSessionRegistry();
        Calendar departCal = Calendar.getInstance();
        NTCarSection sendCarSectionSapa = createCarSection(mNearSAPALocation, mNextSAPALocation, departCal.getTime());
        if (sendCarSectionSapa != null) {
            sessionRegistry.addSection(sendCarSectionSapa);
        }
        // 近くのSAPAから最初のガソリンスタンド有りSAPAまで
        if (mNextGasStationLocation != null) {
            NTCarSection sendCarSectionGasStation = createCarSection(mNearSAPALocation, mNextGasStationLocation, departCal.getTime());
            if (sendCarSectionGasStation != null) {
                sessionRegistry.addSection(sendCarSectionGasStation);
            }
        }
        // The four calendars are read at almost the same instant and then offset. With a base of
        // 10:15 they become 10:45, 11:15 and 11:45. They must stay in fields so the results can be
        // matched to them.
        mBaseDate = Calendar.getInstance();
        mAfter30Minute = Calendar.getInstance();
        mAfter60Minute = Calendar.getInstance();
        mAfter90Minute = Calendar.getInstance();
        // 出発時
        NTCarSection sendCarSection = createCarSection(departure, mLastHighwayLocation, mBaseDate.getTime());
        if (sendCarSection != null) {
            sessionRegistry.addSection(sendCarSection);
        }
        // 30分後
        mAfter30Minute.add(Calendar.MINUTE, 30);
        NTCarSection sendCarSection30 = createCarSection(departure, mLastHighwayLocation, mAfter30Minute.getTime());
        if (sendCarSection30 != null) {
            sessionRegistry.addSection(sendCarSection30);
        }
        // 60分後
        mAfter60Minute.add(Calendar.MINUTE, 60);
        NTCarSection sendCarSection60 = createCarSection(departure, mLastHighwayLocation, mAfter60Minute.getTime());
        if (sendCarSection60 != null) {
            sessionRegistry.addSection(sendCarSection60);
        }
        // 90分後
        mAfter90Minute.add(Calendar.MINUTE, 90);
        NTCarSection sendCarSection90 = createCarSection(departure, mLastHighwayLocation, mAfter90Minute.getTime());
        if (sendCarSection90 != null) {
            sessionRegistry.addSection(sendCarSection90);
        }
        // Set before the search starts so isRecommend cannot overwrite the SAPA fields while the
        // search is running.
        mIsSearching = true;
        mRouteSearchManager.startMultiRouteSearch(sessionRegistry);
    }

    /**
     * 休憩案内の音声を再生する.
     */
    private void startTtsSpeakText() {
        // Nothing is spoken without a NEXT_SAPA result, because every message needs its time or
        // was chosen on that basis.
        if (mRouteSummaryList == null || mRouteSummaryList.size() == 0) {
            return;
        }
        if (mRouteSummaryList.get(RestRecommendSearchResultType.NEXT_SAPA.getId()) == null) {
            return;
        }
        // TimeUnit.convert truncates, so 1799 seconds becomes 29 minutes.
        long time = TimeUnit.MINUTES.convert
                (mRouteSummaryList.get(RestRecommendSearchResultType.NEXT_SAPA.getId()).getTime(), TimeUnit.SECONDS);

        // The gas-station message needs both a gas-station name and its search result. Otherwise
        // the last-gas-station or the toilet message is used.
        if (!TextUtils.isEmpty(mNextGasStationName)) {
            if (mRouteSummaryList.get(RestRecommendSearchResultType.NEXT_GAS_STATION.getId()) != null) {
                TtsController.getInstance().synthesizePlainText(mMapContext.getActivity(),
                        mMapContext.getString(R.string.navi_parts_guide_rest_recommend_voice_guide_gas_station,
                                mNearSAPAName,
                                mNextSAPAName,
                                time,
                                mNextGasStationName,
                                TimeUnit.MINUTES.convert
                                        (mRouteSummaryList.get(RestRecommendSearchResultType.NEXT_GAS_STATION.getId()).getTime(), TimeUnit.SECONDS)));
                return;
            }
        }
        if (mIsLastGasStation) {
            TtsController.getInstance().synthesizePlainText(mMapContext.getActivity(),
                    mMapContext.getString(R.string.navi_parts_guide_rest_recommend_voice_guide_last_gas_station,
                            mNearSAPAName));
        } else {
            TtsController.getInstance().synthesizePlainText(mMapContext.getActivity(),
                    mMapContext.getString(R.string.navi_parts_guide_rest_recommend_voice_guide_toilet,
                            mNearSAPAName,
                            mNextSAPAName,
                            time));
        }
    }

    /**
     * ルート情報をクリアする.
     */
    public void clearRouteDate() {
        // This also drops the base section, so no search section can be built until
        // setBaseRouteSection is called again.
        mLastCarSection = null;
        mRouteSummaryList = null;
        mLastHighwayLocation = null;
        mNextSAPALocation = null;
        mNextGasStationLocation = null;
        mNearSAPAName = null;
        mNextSAPAName = null;
        mNextGasStationName = null;
        mPassedSAPAIndex = 0;
    }

    /**
     * 休憩案内判定.
     *
     * @param guidanceView 案内画面
     * @return true:休憩案内対象 false:対象外
     */
    public boolean isRecommend(GuidanceView guidanceView) {
        // The checks go from cheapest to costliest. mIsSearching is tested before isCondition so
        // the running search's fields are not overwritten.
        if (!mNaviSetting.isRestRecommendGuidanceEnabled()) {
            return false;
        }
        GuidePointList guidePointList = guidanceView.getGuidePointList();
        if (guidePointList == null || guidePointList.getGuidePoints().isEmpty() || guidePointList.getCurrentIndex() < 0) {
            return false;
        }
        if (mIsSearching) {
            return false;
        }
        if (!isCondition(guidePointList)) {
            return false;
        }
        // mPassedSAPAIndex changes only on a positive result, so the same SAPA cannot trigger
        // twice while the index stays at or below it.
        if (guidanceView.getCurrentIndex() > mPassedSAPAIndex) {
            mPassedSAPAIndex = mNearSAPAIndex;
            return true;
        }
        return false;
    }

    /**
     * 経路を探索しSAPAガイドを開始する.
     *
     * @param guidanceView 案内画面
     */
    public void routeSearchRestRecommend(GuidanceView guidanceView) {
        // Relies on the fields left by the isCondition run inside the preceding isRecommend call.
        GuidePointList guidePointList = guidanceView.getGuidePointList();
        if (mNearSAPAIndex < 0 || mLastHighwayPointIndex < mNearSAPAIndex) {
            return;
        }
        boolean isGasStation = hasGasStationInNearSAPA(guidePointList, mNearSAPAIndex);
        if (isGasStation) {
            setIsLastGasStationInNearSAPA(guidePointList, mNearSAPAIndex, mLastHighwayPointIndex);
            setNameGasStationSAPA(guidePointList, mNearSAPAIndex, mLastHighwayPointIndex);
        } else {
            // Without a gas station at the near SAPA, the gas-station data is cleared, so
            // startRouteSearchRestRecommend adds no gas-station section.
            mNextGasStationName = null;
            mNextGasStationLocation = null;
            mIsLastGasStation = false;
        }
        startRouteSearchRestRecommend();
    }

    public void onStopNavigation() {
        mRouteSummaryList = null;
        mLastHighwayLocation = null;
        mNearSAPAName = null;
        mNearSAPALocation = null;
        mNextSAPAName = null;
        mNextSAPALocation = null;
        mNextGasStationName = null;
        mNextGasStationLocation = null;
        // Clearing the flag makes onCompleteSearch ignore a result that arrives after navigation
        // stops.
        mIsSearching = false;
        mPassedSAPAIndex = 0;
    }

    /**
     * 経路探索を完了したときの処理を行う.
     *
     * @param result 経路探索リスト
     */
    public void onCompleteSearch(List<RouteInfo> result) {
        // Ignores results this handler did not request, or that arrive after a stop or failure.
        if (!mIsSearching) {
            return;
        }
        mIsSearching = false;
        SparseArray<NTRouteSummary> summaryList = getRestRecommendRouteList(result);
        if (summaryList == null || summaryList.size() == 0) {
            return;
        }
        NTRouteSummary trafficSummary = summaryList.get(RestRecommendHandler.RestRecommendSearchResultType.TRAFFIC.getId());
        // The result for departing now must exist and take at least 1800 (seconds, given the
        // conversion in startTtsSpeakText); shorter routes get no guidance.
        if (trafficSummary == null || trafficSummary.getTime() < 1800) {
            return;
        }

        // Stored before speaking because startTtsSpeakText reads the field, not the local list.
        mRouteSummaryList = summaryList;
        startTtsSpeakText();
        AnalyticsTracker.onEvent(mMapContext,
                new ActionLogEvent.Builder("\u6e0b\u6ede\u6642\u306e\u4f11\u61a9\u30bf\u30a4\u30df\u30f3\u30b0\u6848\u5185")
                        .setLabel("\u8d77\u52d5\u56de\u6570").setValue(0L).build());

        sendRestCountRequest();
    }

    /**
     * 探索失敗時の処理を行う.
     */
    public void onFailedSearch() {
        // Clears the flag so that isRecommend can check again.
        mIsSearching = false;
    }

    public void onDestroy() {
        // After this, sendRestCountRequest returns early.
        mMapContext = null;
        mRouteSearchManager = null;
        clearRouteDate();
    }

    /**
     * Template that createCarSection copies into every search section.
     */
    public void setBaseRouteSection(NTCarSection mLastCarSection) {
        this.mLastCarSection = mLastCarSection;
    }

    /**
     * 渋滞時休憩案内用にSAPA名を取得.
     */
    public String getNearSAPAName() {
        return mNearSAPAName;
    }

    /**
     * 休憩案内用のルート情報を取得
     */
    @Nullable
    public SparseArray<NTRouteSummary> getRouteSummaryList() {
        return mRouteSummaryList;
    }

    /**
     * 最終高速地点の名称を取得.
     */
    public String getastHighwayName() {
        // Returns the name from the last successful setLastHighwayInfo; clearRouteDate does not
        // reset it.
        return mLastHighwayName;
    }
}
