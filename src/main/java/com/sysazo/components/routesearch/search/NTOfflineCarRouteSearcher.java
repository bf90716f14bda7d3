/*
 * Runs car route searches against local data. search(NTRouteSection) builds one summary per
 * priority and announces them all first: several summaries when the section's priority is -1 and
 * the endpoints are within 300 km, otherwise one. For each summary it configures the shared car
 * searcher with origins, destinations, waypoints and options, runs it, optionally runs the
 * guidance engine on the returned pointer, and reports the packaged result. A per-search timer and
 * onAbort both set volatile flags and call abort on the searcher; the per-priority step checks
 * those flags after the route and the guidance calls. The online, cache and traffic hooks return
 * fixed values.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceEngine;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTNvCarEntryOption;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTNvRouteSummary;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.NTCarRouteSearchPriority;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NTOfflineCarRouteSearcher extends NTRouteSearcher {

    /**
     * 複数検索を行う最大距離 (m).
     */
    private static final int MULTI_SEARCH_MAX_DISTANCE = 300 * 1000;

    /**
     * 経由地の音声案内設定のラベルキー.
     */
    private static final String LABEL_KEY_VOICE_GUIDE = "voiceguide";

    /**
     * ログ用のタグ.
     */
    private static final String TAG = NTOfflineCarRouteSearcher.class.getSimpleName();

    /**
     * One searcher is reused for every priority pass and every search; searchRoute calls clear()
     * on it before adding spots again, and onDestroy releases it.
     */
    private final NTNvCarSearcher mCarSearcher;
    /**
     * Shared like mCarSearcher: it runs on the pointer returned by each route search when guidance
     * is requested, and onDestroy releases it.
     */
    private final NTNvGuidanceEngine mGuidanceEngine;
    /**
     * オフラインで探索する優先順位.
     */
    private List<NTCarRouteSearchPriority> mSearchPriorityList = new ArrayList<>(
            Arrays.asList(
                    NTCarRouteSearchPriority.DEFAULT,
                    NTCarRouteSearchPriority.EXPRESS,
                    NTCarRouteSearchPriority.FREE)
    );

    /**
     * Created anew in startTimeoutTimer for each search call that has a positive timeout, and
     * cancelled and nulled in stopTimeoutTimer when that call ends.
     */
    private Timer mTimeoutTimer;
    /**
     * Written by the Timer's background thread and read by the searching thread, so it is
     * volatile; it is reset to false at the start of each search.
     */
    private volatile boolean mIsTimeout;
    /**
     * Set by onAbort and read between native calls in the per-priority search; volatile so the
     * searching thread sees the write.
     */
    private volatile boolean mIsAbort;

    /**
     * コンストラクタ.
     *
     * @param dataPath データのパス
     */
    public NTOfflineCarRouteSearcher(@NonNull String dataPath) {
        // Delegates with no listener; the listener stays null in the superclass unless it is set
        // elsewhere.
        this(dataPath, null);
    }

    /**
     * コンストラクタ.
     *
     * @param dataPath データのパス
     * @param listener 経路探索コールバック
     */
    public NTOfflineCarRouteSearcher(@NonNull String dataPath, @Nullable SearchListener listener) {
        // The search datum is fixed to TOKYO in every constructor; getSearchDatum() later passes
        // it into each RouteResultStore.
        super(NTDatum.TOKYO, listener);
        mCarSearcher = new NTNvCarSearcher(dataPath);
        mGuidanceEngine = new NTNvGuidanceEngine(dataPath);
    }

    /**
     * Same as the path-based constructor, but the searcher and guidance engine read their data
     * through the accessor.
     */
    public NTOfflineCarRouteSearcher(@NonNull NTFileAccessor fileAccessor) {
        this(fileAccessor, null);
    }

    /**
     * Both native objects are built from the same accessor, so route and guidance data come from
     * one source.
     */
    public NTOfflineCarRouteSearcher(@NonNull NTFileAccessor fileAccessor, @Nullable SearchListener listener) {
        super(NTDatum.TOKYO, listener);
        mCarSearcher = new NTNvCarSearcher(fileAccessor);
        mGuidanceEngine = new NTNvGuidanceEngine(fileAccessor);
    }

    /**
     * 自動車区分をRs6の値に変換する.
     *
     * @param value 車種
     * @return Rs6に使用する値
     */
    private static int convertRs6CarType(@NonNull NTCarRouteSearchParam.CarType value) {
        // All four motorcycle types collapse to one value regardless of size; for example
        // SMALL_BIKE and LARGE_BIKE both yield 12, while other types pass getValue() through
        // unchanged.
        if (isMotorcycle(value)) {
            // 二輪の場合は1種のみ
            return 12;
        }
        return value.getValue();
    }

    /**
     * 車種属性を作成する.
     *
     * @param carType 車種
     * @param carSpec 車の仕様
     * @return 車種属性 引数が{@link com.sysazo.components.routesearch.search.NTCarRouteSearchParam.CarType#UNDEF}の場合{@code null}
     */
    @Nullable
    private static NTNvCarAttribute createCarAttribute(@NonNull NTCarRouteSearchParam.CarType carType, @Nullable NTCarSection.NTCarSpec carSpec) {
        // A null return makes searchRoute skip setCarAttribute entirely, so the searcher keeps
        // whatever attribute state it already has.
        if (carType == NTCarRouteSearchParam.CarType.UNDEF) {
            return null;
        }
        final NTNvCarAttribute carAttribute = new NTNvCarAttribute();
        carAttribute.setCarType(convertRs6CarType(carType));
        // With no spec, the attribute carries only the car type.
        if (carSpec != null) {
            // -1 means "not given"; 0 and above are passed on. For example, width 0 is set, while
            // width -1 leaves width unset.
            if (carSpec.getWidth() > -1) {
                carAttribute.setWidth(carSpec.getWidth());
            }
            if (carSpec.getHeight() > -1) {
                carAttribute.setHeight(carSpec.getHeight());
            }
            if (carSpec.getWeight() > -1) {
                carAttribute.setWeight(carSpec.getWeight());
            }
            if (carSpec.getLength() > -1) {
                carAttribute.setLength(carSpec.getLength());
            }
            if (carSpec.getMaxLoad() > -1) {
                carAttribute.setMaxLoad(carSpec.getMaxLoad());
            }
            if (carSpec.getDisplacement() > -1) {
                carAttribute.setDisplacement(carSpec.getDisplacement());
            }
            // Unlike the numeric fields, the dangerous-goods flag has no unset value and is always
            // copied when a spec exists.
            carAttribute.setDangerousGoods(carSpec.hasDangerousGoods());
        }
        return carAttribute;
    }

    /**
     * 電気自動車・エコカーのWLTCモードを作成する.
     *
     * @param carSection 車セクション
     * @return 電気自動車・エコカーのWLTCモード 値が一つも設定されていない場合{@code null}
     */
    @Nullable
    private static NTNvCarElectricVehicleWLTCMode createCarElectricVehicleWLTCMode(@NonNull NTCarSection carSection) {
        // The object is built before any value is known, so it must be released on the empty path
        // below.
        NTNvCarElectricVehicleWLTCMode carElectricVehicleWLTCMode = new NTNvCarElectricVehicleWLTCMode();
        boolean isSetValue = false;

        int consumptionLow = carSection.getElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.LOW);
        // A negative consumption means "not given"; 0 counts as a real value and marks the object
        // as set.
        if (consumptionLow >= 0) {
            isSetValue = true;
            carElectricVehicleWLTCMode.setLow(consumptionLow);
        }

        int consumptionMid = carSection.getElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.MEDIUM);
        if (consumptionMid >= 0) {
            isSetValue = true;
            carElectricVehicleWLTCMode.setMedium(consumptionMid);
        }

        int consumptionHigh = carSection.getElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.HIGH);
        if (consumptionHigh >= 0) {
            isSetValue = true;
            carElectricVehicleWLTCMode.setHigh(consumptionHigh);
        }

        int consumptionTotal = carSection.getElectricityConsumption(NTCarRouteSearchParam.ElectricityConsumptionWltcMode.TOTAL);
        if (consumptionTotal >= 0) {
            isSetValue = true;
            carElectricVehicleWLTCMode.setTotal(consumptionTotal);
        }

        // When none of the four modes is given, the object is released here and the caller
        // receives null, with nothing left to free.
        if (!isSetValue) {
            carElectricVehicleWLTCMode.release();
            return null;
        } else {
            // The caller owns the returned object and must release it; searchRoute does so right
            // after handing it to the searcher.
            return carElectricVehicleWLTCMode;
        }
    }

    /**
     * 経路サマリーのリストを作成する.
     *
     * @param carSection 車セクション
     * @return 経路サマリーのリスト 優先順位を決められない場合{@code null}
     */
    @Nullable
    private List<NTRouteSummary> createRouteSummaryList(@NonNull NTCarSection carSection) {
        final List<NTCarRouteSearchPriority> priorityList;
        // -1 selects the multi-priority search; any other value is looked up by getName as a
        // single priority.
        if (carSection.getPriority() == -1) {
            // 優先順位複数探索
            priorityList = getMultiplePriorityList(carSection);
        } else {
            // 通常の一度の検索
            priorityList = Collections.singletonList(NTCarRouteSearchPriority.getName(carSection.getPriority()));
        }
        // Null comes only from getMultiplePriorityList when the origin or the destination has no
        // location; search() then reports OFFLINE_ERROR.
        if (priorityList == null) {
            return null;
        }
        final int priorityListCount = priorityList.size();
        final List<NTRouteSummary> result = new ArrayList<>(priorityListCount);
        // Index i records the order in which the summaries are searched; for example, three
        // priorities give indices 0, 1 and 2, all at depth 0.
        for (int i=0; i<priorityListCount; i++) {
            final NTCarRouteSummary summary = new NTCarRouteSummary(NTRouteSummary.CreateFrom.OFFLINE);
            // The summary keeps the requested priority value even when it is not
            // offline-searchable; only searchRoute substitutes the first offline priority.
            summary.setPriority(priorityList.get(i).getValue());
            summary.setIndex(i);
            summary.setDepth(0);
            summary.setJamAvoidance(carSection.getJamAvoidance().getValue());
            result.add(summary);
        }
        return result;
    }

    /**
     * Returns the whole offline list when the straight-line distance is at most 300 km, else only
     * its first entry. For example, 250 km with the default list gives DEFAULT, EXPRESS and FREE;
     * 400 km gives DEFAULT alone.
     */
    @Nullable
    private List<NTCarRouteSearchPriority> getMultiplePriorityList(@NonNull NTCarSection carSection) {
        // 出発地と目的地の距離を測って複数探索可能か
        final NTRouteSpotLocation startLocation = carSection.getOriginSpot().getSpotLocation();
        final NTGeoLocation start = startLocation == null ? null : startLocation.getLocation();
        final NTRouteSpotLocation goalLocation = carSection.getDestinationSpot().getSpotLocation();
        final NTGeoLocation goal = goalLocation == null ? null : goalLocation.getLocation();
        // Only each spot's single getSpotLocation() is measured, not its full location list.
        if (start == null || goal == null) {
            // 出発地や目的地が未設定
            return null;
        }
        // 設定されている優先順位
        final List<NTCarRouteSearchPriority> priorityList = getOfflinePriorityList();
        // 複数探索を行うのは 出発地と目的地の距離が 300km 以下 の場合
        return NTLocationUtil.getDistance(start, goal) <= MULTI_SEARCH_MAX_DISTANCE
                ? priorityList
                : Collections.singletonList(priorityList.get(0));
    }

    /**
     * 指定した位置情報を入口情報クラスにセットする.
     *
     * @param location 位置情報
     * @param entry    入口情報クラス
     * @return 入口情報のセットに成功した場合はtrue
     */
    private boolean populateToEntry(@Nullable NTRouteSpotLocation location, @Nullable NTNvCarEntryOption entry) {
        // A null location or entry returns false and leaves the entry untouched, so callers skip
        // adding that spot.
        if (location == null || entry == null) {
            return false;
        }
        // reset entry
        entry.clear();
        // location
        entry.setLocation(location.getLongitudeMillSec(), location.getLatitudeMillSec());
        // direction
        int direction = location.getDirection();
        // -1 means no heading was given, and the direction stays cleared.
        if (direction != -1) {
            entry.setDirection(direction, location.getBothDirection());
        }
        // road
        NTCarRoadCategory roadType = location.getRoadCategory();
        // NONE and EMPTY both leave the road category unset on the entry.
        if (roadType != NTCarRoadCategory.NONE && roadType != NTCarRoadCategory.EMPTY) {
            entry.setRoadCategory(roadType);
        }
        return true;
    }

    /**
     * 経路探索を実行する.
     *
     * @param carSection 車セクション
     * @param priority 優先順位
     * @return ナビオブジェクトのポインタ
     */
    private long searchRoute(@NonNull NTCarSection carSection, int priority) {
        // reset search pointer
        mCarSearcher.clear();

        // set origin spots
        NTNvCarEntryOption entry = new NTNvCarEntryOption();
        // One entry is reused for every origin location; populateToEntry clears it each time, and
        // finally releases it even if an add throws.
        try {
            final NTRouteSpot startSpot = carSection.getOriginSpot();
            // Every location in the origin's list is added, so one spot can supply several
            // candidate start points.
            for (NTRouteSpotLocation location : startSpot.getLocationList()) {
                // spotLocation init EntryOption from Entry
                if (populateToEntry(location, entry)) {
                    entry.setAlongSideOption(startSpot.getAlongsideOption());
                    entry.setRestrictsEtcOnlyTollgate(carSection.isETCOnlyTollgateAvoidance());
                    // SetStart
                    mCarSearcher.addOrigin(entry);
                }
            }
        } finally {
            // destroy entry
            entry.release();
        }

        // set goal spots
        entry = new NTNvCarEntryOption();
        // Same pattern as for the origins, with a fresh entry because the previous one was
        // released.
        try {
            final NTRouteSpot goalSpot = carSection.getDestinationSpot();
            for (NTRouteSpotLocation location : goalSpot.getLocationList()) {
                // spotLocation init EntryOption from Entry
                if (populateToEntry(location, entry)) {
                    entry.setAlongSideOption(goalSpot.getAlongsideOption());
                    entry.setRestrictsEtcOnlyTollgate(carSection.isETCOnlyTollgateAvoidance());
                    // SetGoal
                    mCarSearcher.addDestination(entry);
                }
            }
        } finally {
            // destroy entry
            entry.release();
        }

        // set via spots
        for (NTRouteSpot spot : carSection.getViaSpotList()) {
            // viaSpot init EntryOption from Entry
            entry = new NTNvCarEntryOption();
            // Each waypoint gets its own entry, and only its single getSpotLocation() is used, not
            // a location list.
            try {
                if (populateToEntry(spot.getSpotLocation(), entry)) {
                    // The stay time is read from the same location that populateToEntry has just
                    // checked for null.
                    entry.setStayTime(spot.getSpotLocation().getStayTime());
                    entry.setAlongSideOption(spot.getAlongsideOption());
                    // The voice-guide flag travels as a label whose value is the string "true" or
                    // "false".
                    entry.addLabel(LABEL_KEY_VOICE_GUIDE, Boolean.toString(spot.hasVoiceGuide()));
                    entry.setRestrictsEtcOnlyTollgate(carSection.isETCOnlyTollgateAvoidance());
                    // SetVia
                    mCarSearcher.addWayPoint(entry);
                }
            } finally {
                // destroy entry
                entry.release();
            }
        }

        // プライオリティを設定 (オフライン探索できない場合は設定されている先頭の優先順位を使う)
        if (!NTCarRouteSearchPriority.getName(priority).isOfflineSearchable()) {
            // 変換後のプライオリティ
            int convertedPriority = getOfflinePriorityList().get(0).getValue();
            // For example, with the default list, a requested priority that is not
            // offline-searchable becomes DEFAULT's value for this run.
            priority = convertedPriority;
        }
        // Options are set after all spots are added and before search(), whose return value is the
        // native result pointer handed to the caller.
        mCarSearcher.setPriority(priority);

        // 渋滞回避設定
        mCarSearcher.setJamAvoidance(carSection.getJamAvoidance().getValue());

        // SmartIC
        mCarSearcher.setSmartIC(carSection.getSmartIC());

        // Ferry
        mCarSearcher.setFerry(carSection.getFerry() ? 2 : 0);

        // directionFix
        mCarSearcher.setForceStraight(carSection.getForceStraight());

        // vehicleSpeed
        final int vehicleSpeed = carSection.getVehicleSpeed();
        // A negative speed leaves the searcher's vehicle speed as it was after clear().
        if (vehicleSpeed >= 0) {
            mCarSearcher.setVehicleSpeed(vehicleSpeed);
        }

        // SetSpecifyTime
        mCarSearcher.setSpecifyTime(carSection.getSpecifyTimeType().getValue(), carSection.getSpecifyTimeDate());
        mCarSearcher.setWidePriority(carSection.getWidePriority().getValue());
        // Tandem is sent only for the four motorcycle types.
        if (isMotorcycle(carSection.getCarType())) {
            // depends with motorcycle used
            mCarSearcher.setTandem(carSection.getTandem());
        }

        // CarAttribute
        NTNvCarAttribute carAttribute = createCarAttribute(carSection.getCarType(), carSection.getCarSpec());
        // A new attribute is built on every pass and released right after it is passed in.
        if (carAttribute != null) {
            mCarSearcher.setCarAttribute(carAttribute);
            carAttribute.release();
        }
        mCarSearcher.setUnwarrantedRoadRestriction(carSection.getUnwarrantedRoadRestriction().getValue());
        // RoadAlert
        mCarSearcher.setCarATTR(carSection.getRoadAlert(), carSection.getCarSpec());
        // ElectricVehicleWltcMode
        NTNvCarElectricVehicleWLTCMode carElectricVehicleWLTCMode = createCarElectricVehicleWLTCMode(carSection);
        // Null means no WLTC value was given, so nothing is set and nothing needs releasing.
        if (carElectricVehicleWLTCMode != null) {
            mCarSearcher.setCarElectricVehicleWLTCMode(carElectricVehicleWLTCMode);
            carElectricVehicleWLTCMode.release();
        }
        // The ETC-only-tollgate setting is applied to the searcher as a whole, as well as to each
        // entry above.
        mCarSearcher.setRestrictsEtcOnlyTollgate(carSection.isETCOnlyTollgateAvoidance());

        // calcRoute
        return mCarSearcher.search();
    }

    private void startTimeoutTimer(final int timeoutTime) {
        // A zero or negative timeout disables the timer, and mTimeoutTimer stays null.
        if (timeoutTime <= 0) {
            return;
        }
        mTimeoutTimer = new Timer();
        // The delay is in milliseconds, and one budget covers the whole multi-priority search, not
        // each priority.
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The flag is set before abort so that, once the native search returns, the
                // searching thread already sees the timeout.
                mIsTimeout = true;
                mCarSearcher.abort();
            }
        }, timeoutTime);
    }

    private void stopTimeoutTimer() {
        // The timer is cancelled even after it has fired, so that its thread ends. The reference
        // is cleared either way.
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
        }
        mTimeoutTimer = null;
    }

    @Override
    protected boolean search(NTRouteSection section) {
        // Both flags are cleared at the start of each call so that an earlier abort or timeout
        // does not fail this search.
        mIsTimeout = false;
        mIsAbort = false;
        startTimeoutTimer(getTimeout());

        // The search type is chosen once and stamped on every result of this call.
        final SearchType searchType = section.isRerouteSection() ? SearchType.REROUTE : SearchType.NORMAL;
        try {
            // Assumes a car section; any other type throws here, though finally still stops the
            // timer.
            final NTCarSection carSection = (NTCarSection) section;
            final List<NTRouteSummary> routeSummaryList = createRouteSummaryList(carSection);
            if (routeSummaryList == null) {
                notifySearchError(section, NTRouteSearchErrorType.OFFLINE_ERROR);
                return false;
            }
            // All summaries are announced before any route is computed, so the listener knows how
            // many results to expect.
            notifySearchSummary(section, routeSummaryList);
            for (NTRouteSummary routeSummary : routeSummaryList) {
                // The first failing priority ends the loop; no results are sent for the summaries
                // after it.
                if (!search(carSection, (NTCarRouteSummary) routeSummary, searchType)) {
                    return false;
                }
            }
        } finally {
            // Runs on every exit, including the early returns and exceptions, so no timer thread
            // is left running.
            stopTimeoutTimer();
        }
        return true;
    }

    /**
     * One priority pass: run the route, optionally run guidance, check the abort and timeout flags
     * after each step, and on success fill in the summary and notify.
     */
    private boolean search(@NonNull NTCarSection carSection, @NonNull NTCarRouteSummary routeSummary, @NonNull SearchType searchType) {
        // searchRoute
        final long pointer = searchRoute(carSection, routeSummary.getPriority());
        // routeResult
        final NTNvRouteResult routeResult = NTNvRouteResult.createRouteResult(pointer, NTCarSection.class);
        // An abort is reported as OFFLINE_ABORT, while a timeout or a null result is reported as
        // OFFLINE_ERROR. For example, mIsTimeout alone gives OFFLINE_ERROR.
        if (mIsAbort || mIsTimeout || routeResult == null) {
            if (routeResult != null) {
                routeResult.destroy();
            }
            notifySearchError(carSection, mIsAbort ? NTRouteSearchErrorType.OFFLINE_ABORT : NTRouteSearchErrorType.OFFLINE_ERROR);
            return false;
        }

        // search guidance
        final NTNvGuidanceResult guidanceResult;
        final boolean carWithGuidance = carSection.getWithGuidance();
        // Without guidance, a null guidanceResult is expected and is not treated as a failure.
        if (carWithGuidance) {
            guidanceResult = mGuidanceEngine.execute(pointer, false);
        } else {
            guidanceResult = null;
        }
        // The flags are checked again because an abort or timeout may have arrived during the
        // guidance run.
        if (mIsAbort || mIsTimeout || (carWithGuidance && guidanceResult == null)) {
            routeResult.destroy();
            if (guidanceResult != null) {
                guidanceResult.dispose();
            }

            notifySearchError(carSection, mIsAbort ? NTRouteSearchErrorType.OFFLINE_ABORT : NTRouteSearchErrorType.OFFLINE_ERROR);
            return false;
        }

        // set section info
        final NTRouteSection route = routeResult.getRouteSection();
        // A result can lack a section; the summary and the result are still delivered in that
        // case.
        if (route != null) {
            route.setSectionInfoForResult(carSection);
        }

        // Distance and time are copied into the summary object that was announced earlier, which
        // is then attached to the result.
        final NTNvRouteSummary nvRouteSummary = routeResult.getRouteSummary();
        routeSummary.setDistance(nvRouteSummary.getDistance());
        routeSummary.setTime(nvRouteSummary.getTransitTime());
        routeResult.setSummary(routeSummary);

        final SearchVersionInfo versionInfo = SearchVersionInfo.create(routeResult, guidanceResult);
        // The serialized route is tagged with its priority, for example "offline_priority_"
        // followed by the priority value.
        outputRouteData(routeResult.serialize(), "offline_priority_" + routeSummary.getIdentifier().getPriority());

        // On success, routeResult and guidanceResult are not freed here; they are handed to the
        // RouteResultStore.
        notifySearchComplete(carSection, new RouteResultStore(routeResult, guidanceResult, versionInfo, searchType, getSearchDatum()));
        return true;
    }

    @Override
    public void setOfflinePriorityList(@NonNull List<NTCarRouteSearchPriority> priorityList) {
        // The whole list is ignored, with no error, if it is empty, has more than three entries,
        // or contains any priority that is not offline-searchable.
        if (priorityList.isEmpty() || priorityList.size() > 3) {
            return;
        }
        for (NTCarRouteSearchPriority priority : priorityList) {
            if (!priority.isOfflineSearchable()) {
                return;
            }
        }
        // A copy is stored so that later changes to the caller's list do not affect searches.
        mSearchPriorityList = new ArrayList<>(priorityList);
    }

    @Override
    public List<NTCarRouteSearchPriority> getOfflinePriorityList() {
        // Read-only view of the current list; setOfflinePriorityList replaces the list rather than
        // changing it.
        return Collections.unmodifiableList(mSearchPriorityList);
    }

    @Override
    public NTRouteSpotLocation getAdjustLocation(NTRouteSpotLocation location, int radius) {
        if (location == null) {
            return null;
        }

        // location is non-null here, so populateToEntry always fills the entry, and its return
        // value can be ignored.
        NTNvCarEntryOption inputEntry = new NTNvCarEntryOption();
        populateToEntry(location, inputEntry);
        // The radius caps how far the searcher may move the point to reach a road.
        inputEntry.setLimitDistance(radius);

        NTNvCarEntryOption resultEntry = new NTNvCarEntryOption();
        // Both entries are released in finally on every path, including the null return.
        try {
            // A failed adjustment returns null rather than the input location.
            if (!mCarSearcher.getAdjustEntry(inputEntry, resultEntry)) {
                return null;
            }
            NTRouteSpotLocation result =new NTRouteSpotLocation();
            result.set(resultEntry.getLocation());
            result.setRoadCategory(resultEntry.getRoadCategory());
            // Besides the snapped position and road category, the mesh and link ids are kept so
            // the point is tied to a specific link.
            result.setSpecifyLink(resultEntry.getMeshId(), resultEntry.getLinkId(), resultEntry.isPairLink());

            return result;
        } finally {
            inputEntry.release();
            resultEntry.release();
        }
    }

    @Override
    public boolean isUseExpressWayLaneInfo() {
        return mGuidanceEngine.isUseExpressWayLaneInfo();
    }

    @Override
    public void setUseExpressWayLaneInfo(boolean use) {
        mGuidanceEngine.setUseExpressWayLaneInfo(use);
    }

    /**
     * Traffic information is not used offline: the getter returns 0 and the setter ignores its
     * input.
     */
    @Override
    public int getUseTrafficInfo() {
        return 0;
    }

    @Override
    public void setUseTrafficInfo(int trafficType) {
    }

    @Override
    public boolean isUseRoadElevationData() {
        return mCarSearcher.isSharedInterchange();
    }

    @Override
    public void setUseRoadElevationData(boolean use) {
        mCarSearcher.setLicense(use);
    }

    /**
     * Unlike populateToEntry, this sets the road category unconditionally, even NONE or EMPTY, and
     * sets no direction.
     */
    @Override
    public boolean isNearRoad(NTRouteSpotLocation inLocation, int searchRadius) {
        if (inLocation == null) {
            return false;
        }

        NTNvCarEntryOption entry = new NTNvCarEntryOption();
        entry.setLocation(
                inLocation.getLongitudeMillSec(),
                inLocation.getLatitudeMillSec());
        entry.setRoadCategory(inLocation.getRoadCategory());
        try {
            return mCarSearcher.isNearRoad(entry, searchRadius);
        } finally {
            entry.release();
        }
    }

    /**
     * Route caching is off for this searcher: the getter returns false and the setter ignores its
     * input.
     */
    @Override
    public boolean isUseRouteCache() {
        return false;
    }

    @Override
    public void setUseRouteCache(boolean use) {
    }

    @Override
    protected void onAbort() {
        // The flag is set before abort so that the pending per-priority step reports
        // OFFLINE_ABORT.
        mIsAbort = true;
        mCarSearcher.abort();
    }

    @Override
    protected void onDestroy() {
        // Releases both native objects that every search shares.
        mCarSearcher.release();
        mGuidanceEngine.release();
    }

    /**
     * Exactly these four types count as motorcycles; they choose the single car-type value and
     * enable tandem.
     */
    private static boolean isMotorcycle(@NonNull NTCarRouteSearchParam.CarType carType) {
        switch (carType) {
            case MOTORIZED_BICYCLE:
            case SMALL_BIKE:
            case STANDARD_BIKE:
            case LARGE_BIKE:
                return true;
            default:
                return false;
        }
    }

    /**
     * The online hooks do not apply here: they return null or false.
     */
    @Override
    public String createUrl(NTRouteSection routeSection) {
        return null;
    }

    @Override
    protected boolean searchOnline(NTRouteSection section) {
        return false;
    }

    @Override
    public NTRouteSection createRouteSection(String dataStr, NTTransportType transportType) {
        return null;
    }

    @Override
    protected boolean checkUpdate(RouteSearchRequest request) {
        return false;
    }

    @Override
    protected boolean searchFollowRoad(NTRouteSection section) {
        return false;
    }

}
