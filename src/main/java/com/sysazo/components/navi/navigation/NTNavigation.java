/*
 * Drives route guidance. It holds the active route store, passes each positioning update through
 * route matching and the current state object (idle, pause or navigate), then plays spoken
 * reference guidance and sends weather requests. Results go out through the navigation, guidance
 * and route-match listeners. Route data sits behind the route-match facade's reader/writer lock:
 * readers bracket access with lockRoute/unlockRoute, and setRoute, clearRoute and release replace
 * the route under the write lock. A route starts through startRoute, which checks readiness and
 * the search identifier, picks follow-road or guide-road mode and asks the current state to accept
 * the route. Weather results come back through the loader callback and reach the listener on a
 * dedicated handler thread; release tears everything down and nulls most fields.
 */
package com.sysazo.components.navi.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.LogDirectory;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.navi.navigation.NTNavigationState.NTNavigationStateType;
import com.sysazo.components.navi.navigation.NTPlayMediaGuide.NTVoiceDestinationType;
import com.sysazo.components.navilog.GpsLogRecord;
import com.sysazo.components.navilog.NTGPSLogInformationUtils;
import com.sysazo.components.navilog.NTGPSLogService;
import com.sysazo.components.positioning.location.NTNvRs6RouteMatchFacade;
import com.sysazo.components.positioning.location.NTOnRoadTypeChangeListner;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningManager.RoadType;
import com.sysazo.components.positioning.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo.NTGuidePriority;
import com.sysazo.components.routesearch.guidance.NTGuideLanguage;
import com.sysazo.components.routesearch.guidance.NTGuideName;
import com.sysazo.components.routesearch.guidance.NTMediaLoader;
import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance;
import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance.NTSpotType;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceManager;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.guidance.NTOnlineWeatherLoader;
import com.sysazo.components.routesearch.guidance.NTRouteWeatherInformation;
import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.guidance.NTWeatherRequestParam;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.guidance.VoiceDataSource;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTNvCarRoadCategory;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRouteFloorInfo;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTBicycleSection;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.NTTransportType;
import com.sysazo.components.routesearch.search.NTWalkSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.components.texttospeech.NTTtsControllerListener;
import com.sysazo.components.texttospeech.NTTtsParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 経路案内を行うクラスです。
 */
public class NTNavigation implements NTOnlineWeatherLoader.NTWeatherInformationListener {

    /**
     * Distance used for the opening reference announcement on a new route. Later announcements use
     * it as a floor on the next-guide-point distance, so a point 1200 away is still requested with
     * 5000.
     */
    private static final int ORDINARY_GUIDANCE_DISTANCE = 5000;
    /**
     * Minimum gap between two follow-road requests, measured on GPS fix times rather than the wall
     * clock. If the last request was at 100000 and a fix arrives at 110000, the gap of 10000 is
     * under 15000 and no request is made.
     */
    private static final int TRACE_DURING_MS = 15000;
    /**
     * Window on the wall clock, starting when the target guide point is first recorded, during
     * which isRecentTarget reports true and departure guidance counts as shown.
     */
    private static final int ANNOUNCE_DURING_MS = 10000;

    /**
     * Cast to int and used as the section option value for follow-road sections that start on an
     * expressway; every other road category gets 5000 instead.
     */
    private static final float MAX_SPEED = 100000;

    /**
     * Holds one state instance per state type, filled once in the constructor. changeState can
     * only switch to a type present here, and release empties the map so any later switch fails.
     */
    private final Map<NTNavigationState.NTNavigationStateType, NTNavigationState> stateMap = new HashMap<>();
    /**
     * One instance reused for every update. updateRouteMatch copies incoming data into it, and the
     * reroute, follow-road and spot-location code read the latest copy from here.
     */
    private final NTPositioningData positioningData = new NTPositioningData();

    /**
     * When set, route registration and clearing go to this listener instead of the native
     * route-match facade, and updateRouteMatch holds on to off-route match results.
     */
    private RouteMatchListener routeMatchListener;
    private NTNavigationListener navigationListener;
    private NTGuidanceListener guidanceListener;

    private int sequenceNumber;
    private NTNvGuidanceManager guidanceManager;
    private NTMediaLoader mediaLoader;
    private GuidePlaybackHelper mediaBuilder;
    private NTOnlineWeatherLoader weatherLoader;
    /**
     * Shared match state filled in place by the guidance manager. The public getters read it
     * inside a monitor on this object; release sets it to null.
     */
    private NTGuidanceRouteMatchResult guidanceMatchResult;
    /**
     * The active route. setRoute, clearRoute and release replace it while holding the write lock,
     * and readers check isRouteReady under the read lock before using it.
     */
    protected RouteResultStore route;
    private NTNavigationState currentState;
    /**
     * Match result held while an external route-match listener is set and the position is off
     * route; null in every other case.
     */
    private NTRouteMatchResult routeMatchResult;
    /**
     * Search identifier accepted by startRoute, or null for follow-road routes. It is passed on
     * when building reroute sections and route-check parameters.
     */
    private NTRouteSummary.RouteSearchIdentifier routeSearchId;
    private NTGPSLogService gpsLogService;


    /**
     * Created only when a weather loader is supplied. Its background looper delivers weather
     * callbacks to the navigation listener and is quit in release.
     */
    private Handler weatherHandler;

    /**
     * Null until startRoute picks a mode, and set back to null when the state rejects the route.
     * It decides between guide-road and follow-road behaviour, for example whether pending media
     * may play.
     */
    private NTNavigationMode navigationMode;

    private NTGuideName guideName = new NTGuideName();

    /**
     * Gates the follow-road check that runs on each positioning update.
     */
    private boolean followRoadEnabled;
    private boolean guideAudioEnabled = true;
    private boolean imageLoadEnabled = true;
    private boolean preloadEnabled;
    /**
     * Set true when a guide-road route starts and cleared after each GPS log record is sent, so
     * only the first record after a start carries true. It is also cleared when no log service is
     * set and when the route is cleared.
     */
    private boolean guideRoadActive;
    /**
     * GPS time of the last follow-road request. Starting at 0 means the first check passes once
     * fix times reach 15000.
     */
    private long lastFollowRoadTime = 0;

    private CarRouteOptions carSpecHolder = new CarRouteOptions();
    /**
     * Toll gate and toll road identifiers, -1 when unknown. setTollIds overwrites them only with
     * non-zero values, and they are copied into car sections for reroutes and route checks.
     */
    private int tollIdFirst = -1;
    private int tollIdSecond = -1;
    /**
     * Holds the next-guide-point index last handled by updateReferenceGuidance. -1 means no
     * reference guidance has played for the current route, which triggers the opening
     * announcement.
     */
    private int lastGuidanceDistance = -1;
    /**
     * Floor index reported to the listener on resume. startRoute sets it to 0;
     * startRouteAtPosition and changeFloor set it to the chosen floor.
     */
    private int resumeIndex;

    /**
     * Handed to the guidance manager by setRoute, and only while not guiding.
     */
    private int goalPassDistance = -1;

    /**
     * Copied into every snapshot sent by notifyGuidanceUpdate. setRoutePosition updates it only
     * when all three of its values are known.
     */
    private final NTRoutePosition routePosition = new NTRoutePosition();

    /**
     * First target guide point seen since resetRouteState, with its distance and wall-clock time.
     * -1 means none has been recorded yet, which lets recordTargetGp record the next one.
     */
    private int targetGpIndex = -1;
    private int targetGpDistance;
    private long targetGpTimestamp;
    /**
     * True while the recorded target is recent (see isRecentTarget). updateDepartureGuidance
     * compares its old and new values to detect when departure guidance starts or ends.
     */
    private boolean departureGuidanceShown;

    /**
     * Target guide-point index from the previous updateDepartureGuidance call. -1 after a reset
     * marks the first call for a route.
     */
    private int previousTargetGpIndex = -1;

    /**
     * コンストラクタです。
     *
     * @param context        コンテキスト
     * @param mediaLoader    音声、画像ローダー
     * @param weatherLoader  天気情報ローダー
     */
    public NTNavigation(Context context, NTMediaLoader mediaLoader, NTOnlineWeatherLoader weatherLoader) {
        this.mediaLoader = mediaLoader;
        this.weatherLoader = weatherLoader;

        // The guidance manager must exist before the voice start IDs, weather flag and default
        // phrases below are set, because each of those calls goes through it.
        this.guidanceManager = new NTNvGuidanceManager();
        this.guidanceMatchResult = new NTGuidanceRouteMatchResult();
        this.mediaBuilder = new GuidePlaybackHelper(context, this);

        // Navigation starts idle; PAUSE and NAVIGATE are reached later through changeState.
        final NTNavigationState.NTNavigationStateType initialType = NTNavigationState.NTNavigationStateType.IDLE;
        stateMap.put(initialType, new IdleState(this));
        stateMap.put(NTNavigationState.NTNavigationStateType.PAUSE, new PauseState(this));
        stateMap.put(NTNavigationState.NTNavigationStateType.NAVIGATE, new NavigateState(this));
        currentState = stateMap.get(initialType);

        // 静的音声を再生するIDを設定
        NTMediaLoader.setVoiceStartId(guidanceManager.getStaticVoiceStartId(), guidanceManager.getNamedVoiceStartId());

        // Weather guidance is switched on only when a loader is given, and the loader reports back
        // through onRouteWeatherInformationReceived on this object.
        if (this.weatherLoader != null) {
            guidanceManager.setWeatherGuidanceUpdateEnabled(true);
            this.weatherLoader.setOnlineWeatherListener(this);

            // A dedicated handler thread keeps the listener's weather callbacks off the thread
            // that delivered the weather result.
            HandlerThread handlerThread = new HandlerThread("weather-information-notification-thread");
            handlerThread.start();
            weatherHandler = new Handler(handlerThread.getLooper());
        }
        // Default phrase switches are applied last; the public setters override single entries
        // afterwards.
        applyDefaultGuidePhrases();
    }

    /**
     * Builds notification text for the given guide arguments under the read lock. Returns null
     * when the manager, the match result or the route is not ready.
     */
    private String getGuideText(Object[] args) {
        lockRoute();
        try {
            if (guidanceManager == null || guidanceMatchResult == null ||
                    !isRouteReady(route)) {
                return null;
            }

            String guideText = "";

            // Concatenates the notification text of every online TTS phrase found in the
            // arguments, skipping empty ones; phrases with texts "A" and "B" yield "AB".
            for (Object arg : args) {
                if (arg instanceof NTPlayMediaGuideTts.PhraseData) {
                    NTPlayMediaGuideTts.PhraseData phrase = (NTPlayMediaGuideTts.PhraseData) arg;
                    NTTtsPhraseData[] phraseData = phrase.getOnlineTtsPhraseData();

                    for (NTTtsPhraseData ttsPhraseData : phraseData) {
                        String notifyGuideText = ttsPhraseData.getNotificationGuideText();
                        if (!TextUtils.isEmpty(notifyGuideText)) {
                            guideText += notifyGuideText;
                        }
                    }
                }
            }
            // When no phrase gives any text, the manager builds the text from the route's guidance
            // result and the current target guide point.
            if (TextUtils.isEmpty(guideText)) {
                guideText = guidanceManager.getNotificationGuideText(route.getGuidanceResult(), guidanceMatchResult.getTargetGpIndex(), args);
            }

            return guideText;
        } finally {
            unlockRoute();
        }

    }

    /**
     * Reduces the detailed match state to on, near or off route. Any other state, such as an
     * error, yields null, so callers compare against a constant instead of switching on the
     * result.
     */
    @Nullable
    private OnRouteState getOnRouteState() {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (guidanceMatchResult) {
            return OnRouteState.valueOf(guidanceMatchResult.getOnRouteState());
        }
    }

    /**
     * Returns the entry position of an outdoor floor on a ready route. An index below zero or not
     * below the floor count gives null, as does an indoor floor; with 3 floors, index 3 gives
     * null.
     */
    @Nullable
    private NTRoutePosition getRoutePosition(int floorIndex, @NonNull RouteResultStore routeStore) {
        if (!isRouteReady(routeStore)) {
            return null;
        }
        NTNvRouteResult routeResult = routeStore.getRouteResult();
        if (floorIndex >= 0 && routeResult.getFloorCount() > floorIndex) {
            NTRouteFloorInfo floorInfo = routeResult.getFloorInfo(floorIndex);
            if (floorInfo.getFloorData().isIndoor()) {
                return null; // 屋内からスタート
            }
            return floorInfo.getEntryPosition();
        }

        return null;
    }

    /**
     * Gathers landmarks for every guide point in order. When departure is true the first point
     * gets high priority and every other point low priority. Only the first entry for each
     * distinct landmark info is kept.
     */
    @NonNull
    private ArrayList<NTGuideLandmarkInfo> collectLandmarks(@NonNull NTNvGuidanceResult guidanceResult, @Nullable ArrayList<NTGpInfo.NTLandmarkInfo> depatureLandmarks, boolean departure) {
        ArrayList<NTGuideLandmarkInfo> landmarks = new ArrayList<>();
        int gpCount = guidanceResult.getGpCount();
        for (int i = 0; i < gpCount; i++) {
            NTGuidePriority priority = (departure && i == 0) ? NTGuidePriority.NTGuidePriorityHigh
                    : NTGuidePriority.NTGuidePriorityLow;
            ArrayList<NTGuideLandmarkInfo> points = getLandmarks(guidanceResult, i, priority, depatureLandmarks);
            if (points == null) {
                continue;
            }

            for (NTGuideLandmarkInfo point : points) {
                // The flag stays true only when no entry already collected has equal landmark
                // info.
                boolean isExist = true;
                for (NTGuideLandmarkInfo info : landmarks) {
                    if (info.getLandmarkInfo().equals(point.getLandmarkInfo())) {
                        isExist = false;
                        break;
                    }
                }
                if (isExist) {
                    landmarks.add(point);
                }
            }
        }
        return landmarks;
    }

    /**
     * Baseline on/off switch for each phrase type, run once from the constructor.
     */
    private void applyDefaultGuidePhrases() {
        setGuidePhraseEnabled(NTGuidePhraseType.ORDINARY_TURN_ONLY_LANE, true);
        setGuidePhraseEnabled(NTGuidePhraseType.EXPRESSWAY_RECOMMENDED_LANE, false);
        setGuidePhraseEnabled(NTGuidePhraseType.SPEED_CAMERA, true);
        setGuidePhraseEnabled(NTGuidePhraseType.SCENIC, true);
        setGuidePhraseEnabled(NTGuidePhraseType.MERGE_POINT, true);
        setGuidePhraseEnabled(NTGuidePhraseType.TRAFFIC_JAM, true);
        setGuidePhraseEnabled(NTGuidePhraseType.FLOOD, false);
        setGuidePhraseEnabled(NTGuidePhraseType.REGULATION, true);
        setGuidePhraseEnabled(NTGuidePhraseType.ACCIDENT_POINT, true);
        setGuidePhraseEnabled(NTGuidePhraseType.REVERSE_RUN, false);
        setGuidePhraseEnabled(NTGuidePhraseType.ZONE30, false);
        setGuidePhraseEnabled(NTGuidePhraseType.RAILWAY_CROSSING, false);
        setGuidePhraseEnabled(NTGuidePhraseType.POLICE_TRAP, false);
        setGuidePhraseEnabled(NTGuidePhraseType.RECOMMENDED_LANE_ADD_TRAFFIC_CONSIDERATION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.LANDMARK, true);
        setGuidePhraseEnabled(NTGuidePhraseType.ENTRY_ROAD_NAME, true);
        setGuidePhraseEnabled(NTGuidePhraseType.TURN_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.GENERAL_DIRECTION_INFORMATION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.MERGE_POINT_WITH_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.ADVERTISEMENT_HIGHWAY_CONSTRUCTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.RESTRICTION_FOLLOW_ROAD, false);
        setGuidePhraseEnabled(NTGuidePhraseType.HIGHWAY_LANE_DECREASE, false);
        setGuidePhraseEnabled(NTGuidePhraseType.STOP_LINE, false);
        setGuidePhraseEnabled(NTGuidePhraseType.NARROW_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.ONCOMING_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.HEIGHT_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.CURVE_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.TUNNEL_BRANCH, true);
        setGuidePhraseEnabled(NTGuidePhraseType.SAG_ATTENTION, false);
        setGuidePhraseEnabled(NTGuidePhraseType.WALK_STEP, false);
        setGuidePhraseEnabled(NTGuidePhraseType.WALK_SLOPE, false);
        setGuidePhraseEnabled(NTGuidePhraseType.WALK_SIGNAL, false);
        // These entries are set by raw phrase type value rather than through the enum.
        guidanceManager.setGuidePhraseEnable(104, true);
        guidanceManager.setGuidePhraseEnable(501, false);
        guidanceManager.setGuidePhraseEnable(502, false);
        guidanceManager.setGuidePhraseEnable(503, false);
        guidanceManager.setGuidePhraseEnable(504, false);
        guidanceManager.setGuidePhraseEnable(704, true);
        setVelocityTuningGuide(false);
    }

    /**
     * Returns a weather request only while navigating in guide-road mode, when the manager says a
     * request is due this cycle and every location in the request is set. Otherwise it returns
     * null and onPositioningUpdate sends nothing.
     */
    @Nullable
    private NTWeatherRequestParam getWeatherRequestParam() {
        if (currentState.getStateType() != NTNavigationState.NTNavigationStateType.NAVIGATE) {
            return null;
        }
        if (navigationMode == null || navigationMode.getModeType() != NTNavigationMode.NTNavigationModeType.GUIDE_ROAD) {
            return null;
        }
        if (guidanceManager == null) {
            return null;
        }
        if (!guidanceManager.isWeatherGuidanceRequestCycle()) {
            return null;
        }
        // Destination weather and alert requests are always left out of the request built here.
        final boolean isDestinationWeatherEnable = false;
        final boolean isWeatherAlertEnable = false;
        final NTWeatherRequestParam weatherRequestParam = guidanceManager.getWeatherGuidanceRequestParam(isDestinationWeatherEnable, isWeatherAlertEnable);
        if (!isValidWeatherParam(weatherRequestParam)) {
            return null;
        }
        return weatherRequestParam;
    }

    /**
     * Treats a location as invalid when either coordinate equals Integer.MAX_VALUE. A null array,
     * or one with no such location, gives false.
     */
    private static boolean hasInvalidLocation(NTGeoLocation... locations) {
        if (locations != null) {
            for (NTGeoLocation location : locations) {
                final int latitudeMillSec = location.getLatitudeMillSec();
                final int longitudeMillSec = location.getLongitudeMillSec();
                if (latitudeMillSec == Integer.MAX_VALUE || longitudeMillSec == Integer.MAX_VALUE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prepares voice guidance for a special departure spot. The spot type maps to a destination
     * voice type stored statically on NTPlayMediaGuide, so it applies to all guidance until
     * changed. A null argument resets it to normal with filter flags 0, which is how clearRoute
     * undoes it.
     */
    private void applyExtensionGuidance(NTNavigationExtensionGuidance extraGuidance, RouteResultStore routeStore) {
        NTSpotType spotType = NTSpotType.NTSpotTypeNone;
        if (extraGuidance != null) {
            spotType = extraGuidance.getSpotType();
        }

        NTVoiceDestinationType destType;
        switch (spotType) {
            case NTSpotTypeStation:
                destType = NTVoiceDestinationType.DESTINATION_TYPE_STATION;
                break;
            case NTSpotTypeAirport:
                destType = NTVoiceDestinationType.DESTINATION_TYPE_AIRPORT;
                break;
            case NTSpotTypeBusStop:
                destType = NTVoiceDestinationType.DESTINATION_TYPE_BUSSTOP;
                break;
            case NTSpotTypeFerry:
                destType = NTVoiceDestinationType.DESTINATION_TYPE_FERRY;
                break;
            case NTSpotTypeVia:
                destType = NTVoiceDestinationType.DESTINATION_TYPE_VIA;
                break;
            default:
                destType = NTVoiceDestinationType.DESTINATION_TYPE_NORMAL;
                break;
        }
        NTPlayMediaGuide.setDestinationType(destType);

        // 音声名を登録する
        mediaLoader.clearVoiceName();
        String name = (extraGuidance == null) ? null : extraGuidance.getSpotName();
        // With a spot name and a store, the departure phrase is spoken when TTS is on. The name is
        // then registered with the loader and recorded on the guidance result together with its
        // voice id and turn direction.
        if (!TextUtils.isEmpty(name) && routeStore != null) {
            if (isTtsEnabled()) {
                playVoiceText(name + "を出て", routeStore);
            }
            mediaLoader.addVoiceName(name);
            final int voiceNameId = mediaLoader.getVoiceNameId(name);
            routeStore.getGuidanceResult().setDepStGateway(name, voiceNameId, extraGuidance.getTurnDirection());
        }
        NTPlayMediaGuide.setFilterFlags((extraGuidance == null) ? 0 : extraGuidance.getFilterFlags());
    }

    /**
     * Detects a simulated position that moved backward along the current route, so
     * onPositioningUpdate can rebuild guidance. It applies only to simulation fixes, a non-idle
     * state, a match on the current route, and a guided rather than follow-road route.
     */
    private boolean isSimulationBackward(@NonNull NTPositioningData positioningData) {
        if (!TextUtils.equals(positioningData.getOrgGpsData().getProvider(), "simulation")) {
            return false;
        }
        if (currentState.getStateType() == NTNavigationState.NTNavigationStateType.IDLE) {
            return false;
        }
        NTRouteMatchResult routeMatchResult = positioningData.getRouteMatchResult();
        if (!isRouteMatchSame(routeMatchResult)) {
            return false;
        }
        if (route.isFollowRoad()) {
            return false;
        }

        final int curSectionIndex = guidanceMatchResult.getSubRouteIndex();
        final int curLinkIndex = guidanceMatchResult.getLinkArrayIndex();
        final int curMeshIndex = guidanceMatchResult.getCoordIndex();
        final int newSectionIndex = routeMatchResult.getSubRouteIndex();
        final int newLinkIndex = routeMatchResult.getLinkArrayIndex();
        final int newCoordIndex = routeMatchResult.getCoordBIndex();
        // Compares (sub-route, link, coordinate) positions in that order. Current (1, 5, 3)
        // against new (1, 5, 2) is backward; against new (1, 6, 0) it is not.
        if (newSectionIndex < curSectionIndex) {
            return true;
        }
        if (newSectionIndex == curSectionIndex && newLinkIndex < curLinkIndex) {
            return true;
        }
        if (newSectionIndex == curSectionIndex && newLinkIndex == curLinkIndex && newCoordIndex < curMeshIndex) {
            return true;
        }

        return false;
    }

    /**
     * True only for a valid match whose state is none of the on, temporary-on or near-route
     * states. A null or invalid match counts as not off route.
     */
    private static boolean isRouteMatchOffRoute(@NonNull NTPositioningData positioningData) {
        final NTRouteMatchResult result = positioningData.getRouteMatchResult();
        if (result != null && result.isValidRouteMatchResult()) {
            switch (result.getOnRouteState()) {
                case ONROUTE_STATE_MMVALID_ONROUTE:
                case ONROUTE_STATE_MMINVALID_ONROUTE:
                case ONROUTE_STATE_MMVALID_TEMPONROUTE:
                case ONROUTE_STATE_MMINVALID_TEMPONROUTE:
                case ONROUTE_STATE_MMVALID_NEARROUTE:
                case ONROUTE_STATE_MMINVALID_NEARROUTE:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * Rejects a null request, and any request whose alert, rain, daily or weekly part holds a
     * location that hasInvalidLocation flags; absent parts are skipped.
     */
    private boolean isValidWeatherParam(NTWeatherRequestParam weatherRequestParam) {
        if (weatherRequestParam == null) {
            return false;
        }
        final NTWeatherRequestParam.NTAlertRequestParam alertRequestParam = weatherRequestParam.mAlert;
        if (alertRequestParam != null && hasInvalidLocation(alertRequestParam.mPoints)) {
            return false;
        }
        final NTWeatherRequestParam.NTRainRequestParam rainRequestParam = weatherRequestParam.mRain;
        if (rainRequestParam != null && hasInvalidLocation(rainRequestParam.mPoints)) {
            return false;
        }
        final NTWeatherRequestParam.NTDailyWeatherRequestParam dailyWeatherRequestParam = weatherRequestParam.mDailyWeather;
        if (dailyWeatherRequestParam != null && hasInvalidLocation(dailyWeatherRequestParam.mPoints)) {
            return false;
        }
        final NTWeatherRequestParam.NTWeeklyWeatherRequestParam weeklyWeatherRequestParam = weatherRequestParam.mWeeklyWeather;
        if (weeklyWeatherRequestParam != null && hasInvalidLocation(weeklyWeatherRequestParam.mPoint)) {
            return false;
        }
        return true;
    }

    /**
     * True when the match result exists, the current route is ready, and the match came from that
     * same route search.
     */
    private boolean isRouteMatchSame(@Nullable NTRouteMatchResult routeMatchResult) {
        if (routeMatchResult == null) {
            return false;
        }
        if (!isRouteReady(route)) {
            return false;
        }
        if (!routeMatchResult.isSameRouteMatchSearchResult(route)) {
            return false;
        }
        return true;
    }

    /**
     * A store is ready only when its route result and its guidance result both exist and carry
     * non-zero native pointers. Most methods check this before touching the route.
     */
    private boolean isRouteReady(@Nullable RouteResultStore provider) {
        if (provider == null) {
            return false;
        }
        final NTNvRouteResult routeResult = provider.getRouteResult();
        if (routeResult == null || routeResult.getRouteResultPointer() == 0) {
            return false;
        }
        final NTNvGuidanceResult guidanceResult = provider.getGuidanceResult();
        if (guidanceResult == null || guidanceResult.getNativeHandle() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Restarts guidance on the current route from scratch; it is used after a simulated backward
     * jump. Does nothing while idle or without a ready route.
     */
    private void resetRouteGuidance() {
        if (currentState.getStateType() == NTNavigationStateType.IDLE) {
            return;
        }
        if (!isRouteReady(route)) {
            return;
        }
        if (guidanceManager == null || guidanceMatchResult == null) {
            return;
        }

        // The write lock keeps readers from seeing a half-rebuilt guide path. Setting
        // lastGuidanceDistance to -1 makes the opening reference guidance play again.
        acquireRouteLock();
        try {
            guidanceManager.resetRouteAndGuideDataPath();
            guidanceMatchResult.clearResult();
            guidanceManager.applyRouteGuidePath(route, false, true);
            lastGuidanceDistance = -1;
            resetRouteState();
        } finally {
            releaseRouteLock();
        }
    }

    /**
     * Picks the spot the current sub-route leads to: index i below the via count gives via spot i,
     * and any larger index gives the destination. With two vias, index 2 gives the destination; a
     * negative index gives null.
     */
    @Nullable
    private static NTRouteSpot getTargetSpot(@Nullable NTRouteSection section, @Nullable NTGuidanceRouteMatchResult guidanceState) {
        if (section == null || guidanceState == null) {
            return null;
        }
        int section_index = guidanceState.getSubRouteIndex();
        if (section_index < 0) {
            return null;
        }

        List<NTRouteSpot> spots = section.getViaSpotList();
        final NTRouteSpot destinationSpot = section.getDestinationSpot();
        return section_index < spots.size() ? spots.get(section_index) : destinationSpot;
    }

    /**
     * Reads the updated destination, alert and sudden-rain info on the calling thread, then hands
     * the non-null ones, on the weather handler thread, to the listener captured at this point.
     */
    private void postWeatherUpdates() {
        final NTNavigationListener listener = navigationListener;
        if (listener == null) {
            return;
        }
        if (weatherHandler == null) {
            return;
        }
        final NTWeatherForecastInfo destinationWeather = guidanceManager.getUpdatedDestinationWeatherGuidanceInfo();
        final NTWeatherAlertInfo alertInfo = guidanceManager.getUpdatedWeatherAlertGuidanceInfo();
        final NTWeatherSuddenRainInfo suddenRainInfo = guidanceManager.getUpdatedSuddenRainWeatherGuidanceInfo();
        weatherHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destinationWeather != null) {
                    listener.updatedDestinationWeatherGuidanceInfo(destinationWeather);
                }
                if (alertInfo != null) {
                    listener.updatedWeatherAlertInfo(alertInfo);
                }
                if (suddenRainInfo != null) {
                    listener.updatedSuddenRainWeatherInfo(suddenRainInfo);
                }
            }
        });
    }

    /**
     * Builds the current location for a reroute section, or returns null when no position has
     * arrived yet.
     */
    private NTRouteSpotLocation createCurrentSpotLocation() {
        if (positioningData.isEmpty()) {
            return null;
        }
        final NTRouteSpotLocation location = new NTRouteSpotLocation(positioningData.createLocation());
        // On a link, both the heading and the road category are set; the heading is folded into 0
        // to 359, so 370 becomes 10.
        if (positioningData.isOnLink()) {
            location.setDirection(positioningData.getDirection() % 360);
            NTCarRoadCategory category = NTNvCarRoadCategory.toCarRoadCategory(positioningData.getRoadAttribute(),
                    positioningData.getLinkTollType(), positioningData.isIsLinkCarOnly());
            location.setRoadCategory(category);
        } else {
            // Off a link, the heading is kept only for the map-match-invalid states, which fall
            // through to the default's break; other states leave the direction unset.
            switch (guidanceMatchResult.getOnRouteState()) {
                case ONROUTE_STATUS_MMINVALID_ONROUTE:
                case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
                case ONROUTE_STATUS_MMINVALID_NEARROUTE:
                case ONROUTE_STATUS_MMINVALID_OFFROUTE:
                    location.setDirection(positioningData.getDirection() % 360);
                default:
                    break;
            }
        }
        return location;
    }

    /**
     * Plays every phrase first, then the voice of each via spot that has voice guidance, then the
     * destination spot's voice, which plays without that check.
     */
    private static void playPhrasesAndSpots(@Nullable List<NTTtsPhraseData> phraseListDataList,
                                            @Nullable NTRouteSection section, @NonNull NTDatum datum) {
        if (phraseListDataList != null) {
            for (NTTtsPhraseData phraseData : phraseListDataList) {
                playTtsPhrase(phraseData);
            }
        }
        if (section != null) {
            List<NTRouteSpot> spotList = section.getViaSpotList();
            for (NTRouteSpot spot : spotList) {
                if (spot.hasVoiceGuide()) {
                    playSpotVoice(spot, datum);
                }
            }
            playSpotVoice(section.getDestinationSpot(), datum);
        }
    }

    /**
     * Common start path. It rejects an unready store, or a search identifier that matches neither
     * the summary's identifier nor its same-search list; follow-road routes carry no identifier.
     */
    private boolean startRoute(@NonNull RouteResultStore routeStore,
                               @Nullable NTRouteSummary.RouteSearchIdentifier routeSearchId,
                               @Nullable NTRoutePosition initialRoutePosition,
                               @Nullable NTNavigationExtensionGuidance extraGuidance) {
        if (!isRouteReady(routeStore)) {
            return false;
        }

        if (routeStore.isFollowRoad()) {
            routeSearchId = null;
        } else {
            // Without an explicit identifier the store's own identifier is used and then checked
            // against the summary.
            if (routeSearchId == null) {
                routeSearchId = routeStore.getIdentifier();
            }
            if (!isSameRouteSearchId(routeStore.getRouteSummary(), routeSearchId)) {
                return false;
            }
        }

        // If the state is not idle, a follow-road run is cancelled so the new route can replace
        // it; any other active mode refuses a new start.
        if (currentState.getStateType() != NTNavigationState.NTNavigationStateType.IDLE) {
            if (navigationMode.getModeType() == NTNavigationMode.NTNavigationModeType.FOLLOW_ROAD) {
                cancelFollowRoad();
            } else {
                return false;
            }
        }

        // Extension guidance, the mode and the night-time range are all set before the current
        // state is asked to take the route.
        applyExtensionGuidance(extraGuidance, routeStore);

        navigationMode = routeStore.isFollowRoad()
                ? new FollowRoadMode(NTNavigation.this)
                : new GuideRoadMode(NTNavigation.this);

        applySunTimeRange(routeStore);

        // If the state refuses the route, the mode goes back to null and the start fails.
        if (!currentState.canReroute(routeStore)) {
            navigationMode = null;
            return false;
        }

        // Once accepted, the identifier is stored, the floor resets to 0, and guideRoadActive
        // marks a guide-road start for the next GPS log record.
        this.routeSearchId = routeSearchId;
        resumeIndex = 0;
        guideRoadActive = (navigationMode.getModeType() == NTNavigationMode.NTNavigationModeType.GUIDE_ROAD);

        // A given starting position is handed to the guidance manager as the match position.
        if (initialRoutePosition != null) {
            guidanceManager.applyRouteMatchPosition(initialRoutePosition);
        }
        return true;
    }

    /**
     * Plays one TTS phrase, skipping entries that only invalidate the cache. Fields left at
     * Integer.MIN_VALUE keep the parameter's defaults.
     */
    private static void playTtsPhrase(@NonNull NTTtsPhraseData ttsData) {
        if (ttsData.isCacheInvalidation()) {
            return;
        }
        // Integer.MIN_VALUE は未指定を表す
        final int type = (ttsData.getType() == Integer.MIN_VALUE) ? 0 : ttsData.getType();
        NTTtsParameter param = new NTTtsParameter(type, ttsData.getPhrase(), ttsData.getLocation());
        if (ttsData.getVolume() != Integer.MIN_VALUE) {
            param.setVolume(ttsData.getVolume());
        }
        if (ttsData.getSpeed() != Integer.MIN_VALUE) {
            param.setSpeed(ttsData.getSpeed());
        }
        if (ttsData.getPitch() != Integer.MIN_VALUE) {
            param.setPitch(ttsData.getPitch());
        }
        if (ttsData.getDepth() != Integer.MIN_VALUE) {
            param.setDepth(ttsData.getDepth());
        }
        NTTtsController.getInstance().synthesize(param, null);
    }

    /**
     * Requests a follow-road section from the current position, only while idle and on a link.
     * NONE and FERRY categories never qualify; UNWARRANTED qualifies only when the car options are
     * enabled.
     */
    private boolean checkFollowRoad(@NonNull NTPositioningData positioningData) {

        if (!positioningData.isOnLink()
                || NTNavigationStateType.IDLE != getStateType()) {
            return false;
        }
        NTCarRoadCategory roadCategory = NTNvCarRoadCategory.toCarRoadCategory(positioningData.getRoadAttribute(),
                positioningData.getLinkTollType(), positioningData.isIsLinkCarOnly());

        switch (roadCategory) {
            case NONE:
            case FERRY:
                return false;
            case UNWARRANTED:
                if (!carSpecHolder.isEnabled()) {
                    return false;
                }
                break;
            default: // Do nothing.
        }

        // Throttled on GPS fix time (see TRACE_DURING_MS).
        final long currentTime = positioningData.getOrgGpsData().getTime();
        final long elapsedTimeMs = currentTime - lastFollowRoadTime;
        if (elapsedTimeMs < TRACE_DURING_MS) {
            return false;
        }

        NTRouteSpotLocation location = new NTRouteSpotLocation(positioningData.createLocation());
        location.setRoadCategory(roadCategory);
        location.setDirection(positioningData.getDirection());
        // The section comes from the current state's route cache. It starts at the current
        // position with its heading and road category, and car sections also get the car type,
        // spec and road alert.
        final SectionFactory cache = currentState.getRouteCache();
        NTRouteSection section = cache.createSection();
        section.setOriginSpot(location);

        if (section instanceof NTCarSection && carSpecHolder != null) {
            NTCarSection carSection = (NTCarSection) section;
            carSection.setCarType(carSpecHolder.getCarType());
            carSection.setCarSpec(carSpecHolder.getCarSpec());
            carSection.setRoadAlert(carSpecHolder.getRoadAlert());
        }

        // Expressway sections get MAX_SPEED as their option value; all others get 5000.
        if (NTCarRoadCategory.EXPRESS == roadCategory) {
            cache.applySectionOption(section, (int) MAX_SPEED);
        } else {
            cache.applySectionOption(section, 5000);
        }
        section.setWithGuidance(true);
        if (navigationListener != null) {
            navigationListener.onRequestFollowRoad(section);
        }
        // The time is recorded even when no listener is set, so the next request still waits the
        // full interval.
        lastFollowRoadTime = currentTime;
        return true;
    }

    /**
     * Speaks a spot's name and description at the spot's location, converted to WGS when the route
     * uses the Tokyo datum.
     */
    private static void playSpotVoice(@NonNull NTRouteSpot spot, @NonNull NTDatum datum) {
        NTGeoLocation ttsLocation = (spot.getSpotLocation() == null) ? null : spot.getSpotLocation().getLocation();
        if (ttsLocation != null && datum == NTDatum.TOKYO) {
            ttsLocation = NTLocationUtil.changedLocationWGS(ttsLocation);
        }

        String name = spot.getGuidanceSpotName();
        if (!TextUtils.isEmpty(name)) {
            // The name phrase is spoken only when it is not already one of the destination-type
            // phrases.
            String phrase = name + "付近です。";
            if (NTVoiceDestinationType.phraseOf(phrase) == null) {
                NTTtsParameter param = new NTTtsParameter(0, phrase, ttsLocation);
                NTTtsController.getInstance().synthesize(param, null);
            }
        }

        String description = spot.getGuidanceDescription();
        if (!TextUtils.isEmpty(description)) {
            NTTtsParameter param;
            // The description always ends in "。": "右手" is spoken as "右手。", while "右手。" stays as it
            // is.
            if (description.endsWith("。")) {
                param = new NTTtsParameter(0, description, ttsLocation);
            } else {
                param = new NTTtsParameter(0, description + "。", ttsLocation);
            }
            NTTtsController.getInstance().synthesize(param, null);
        }
    }

    /**
     * Plays reference voice guidance whenever the next guide-point index changes, holding the read
     * lock.
     */
    private void updateReferenceGuidance(int lastGpIndex) {
        if (lastGpIndex == lastGuidanceDistance) {
            return;
        }

        lockRoute();
        try {
            if (!isRouteReady(route)) {
                return;
            }

            NTRouteSection section = route.getRouteSection();
            if (section == null) {
                return;
            }
            final boolean reroute = section.isRerouteSection();
            int nearestDistance = ORDINARY_GUIDANCE_DISTANCE;
            // The opening announcement runs once per route, and only for a section that is not a
            // reroute. Walk and bicycle routes mark the departure gateway as having TTS, then
            // guidance for the goal distance is requested with the fixed 5000.
            if (!reroute && lastGuidanceDistance == -1) {
                switch (section.getTransportType()) {
                    case BICYCLE:
                    case WALK:
                        route.getGuidanceResult().setDepStGatewayHasTTS(true);
                        break;
                    default: // Do nothing.
                }

                List<NTTtsPhraseData> phrases = guidanceManager.referenceGuidanceVoice(guidanceMatchResult.getGoalDistance(), nearestDistance, true);
                playPhrasesAndSpots(phrases, section, route.getDatum());
            }

            lastGuidanceDistance = lastGpIndex;

            // The next guide-point distance is raised to at least 5000: 1200 becomes 5000, while
            // 8000 stays 8000.
            int goalDistance = guidanceMatchResult.getNextGpDistance();
            if (goalDistance < ORDINARY_GUIDANCE_DISTANCE) {
                goalDistance = nearestDistance;
            }
            List<NTTtsPhraseData> phrases = guidanceManager.referenceGuidanceVoice(guidanceMatchResult.getGoalDistance(), goalDistance, false);
            playPhrasesAndSpots(phrases, section, route.getDatum());
        } finally {
            unlockRoute();
        }
    }

    /**
     * Speaks text at the route's departure point, converted to WGS for the Tokyo datum, and flags
     * the departure gateway as having TTS.
     */
    private void playVoiceText(final String text, final RouteResultStore store) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!isRouteReady(store)) {
            return;
        }

        final NTDatum datum = store.getDatum();
        final NTGeoLocation location = store.getRouteResult().getDeparture();
        final NTGeoLocation cvtLocation = (datum == NTDatum.TOKYO) ? NTLocationUtil.changedLocationWGS(location) : location;
        final NTTtsParameter param = new NTTtsParameter(text, cvtLocation);
        // An already synthesized phrase sets the flag at once. Otherwise the flag is set only
        // after synthesis succeeds, re-reading the guidance result in case it is gone; errors are
        // ignored.
        if (NTTtsController.getInstance().checkExist(param, true)) {
            store.getGuidanceResult().setDepStGatewayHasTTS(true);
        } else {
            NTTtsController.getInstance().synthesize(param, new NTTtsControllerListener() {
                @Override
                public void onSuccess(NTTtsParameter parameter) {
                    NTNvGuidanceResult guidanceResult = store.getGuidanceResult();
                    if (guidanceResult != null) {
                        guidanceResult.setDepStGatewayHasTTS(true);
                    }
                }

                @Override
                public void onError(NTTtsParameter parameter, NTTtsControllerListener.NTTtsSynthesizeError error) {
                }
            });
        }
    }

    /**
     * Builds a landmark list with the current point's landmarks first, at high priority. It then
     * adds the low-priority landmarks of the departure point that are not already present by equal
     * landmark info.
     */
    @NonNull
    private ArrayList<NTGuideLandmarkInfo> mergeLandmarks(@NonNull NTNvGuidanceResult guidanceResult,
                                                          @Nullable ArrayList<NTGpInfo.NTLandmarkInfo> depatureLandmarks,
                                                          int departurePosition, int currentPosition) {
        ArrayList<NTGuideLandmarkInfo> landmarks = new ArrayList<>();
        ArrayList<NTGuideLandmarkInfo> departureInfo = getLandmarks(guidanceResult, currentPosition,
                NTGuidePriority.NTGuidePriorityHigh, depatureLandmarks);
        if (departureInfo != null) {
            landmarks.addAll(departureInfo);
        }
        ArrayList<NTGuideLandmarkInfo> info = guidanceResult.getLandmarkInfo(departurePosition,
                NTGuidePriority.NTGuidePriorityLow);
        for (NTGuideLandmarkInfo point : info) {
            boolean isExist = true;
            for (NTGuideLandmarkInfo id : landmarks) {
                if (id.getLandmarkInfo().equals(point.getLandmarkInfo())) {
                    isExist = false;
                    break;
                }
            }
            if (isExist) {
                landmarks.add(point);
            }
        }
        return landmarks;
    }

    /**
     * Copies the update into the shared positioning data, then decides which match result that
     * copy carries.
     */
    private void updateRouteMatch(@NonNull NTPositioningData positioningData) {
        this.positioningData.set(positioningData);

        // With an external matcher and an off-route match, the held result stays in place until
        // the route ID changes, and it replaces the result in the copy. When on route, or with no
        // listener, the held result is dropped.
        if (hasRouteMatchListener()
                && isRouteMatchOffRoute(positioningData)) {
            NTRouteMatchResult curResult = routeMatchResult;
            if (curResult == null || curResult.getRouteId() != positioningData.getRouteMatchResult().getRouteId()) {
                routeMatchResult = positioningData.getRouteMatchResult();
            }
            this.positioningData.setRouteMatchResult(routeMatchResult);
        } else {
            routeMatchResult = null;
        }
    }

    /**
     * True when the identifier equals the summary's own identifier or appears in its list of
     * identifiers for the same search.
     */
    private boolean isSameRouteSearchId(@NonNull NTRouteSummary summary,
                                        @NonNull NTRouteSummary.RouteSearchIdentifier identifier) {
        if (identifier.equals(summary.getIdentifier())) {
            return true;
        }
        List<NTRouteSummary.RouteSearchIdentifier> idList = summary.getSameRouteSearchIdentifierList();
        if (idList.contains(identifier)) {
            return true;
        }
        return false;
    }

    /**
     * Sets night guidance hours from the sunrise-to-sunset times at the route's departure, for
     * stores with guidance. The second time's hour starts the range and the first time's hour ends
     * it, each rounded up when minutes are past the hour: 18:20 and 05:00 give a start of 19 and
     * an end of 5.
     */
    private void applySunTimeRange(RouteResultStore routeStore) {
        if (!routeStore.isGuidanceAvailable()) {
            return;
        }

        final NTNvRouteResult routeResult = routeStore.getRouteResult();
        if (routeResult == null) {
            return;
        }

        Calendar[] timePair = NTLocationUtil.getFromSunriseToSunsetTime(routeResult.getDeparture());
        if (timePair == null) {
            return;
        }

        final int startHour = timePair[1].get(Calendar.HOUR_OF_DAY) + (timePair[1].get(Calendar.MINUTE) > 0 ? 1 : 0);
        final int endHour = timePair[0].get(Calendar.HOUR_OF_DAY) + (timePair[0].get(Calendar.MINUTE) > 0 ? 1 : 0);
        setNightViewTimeRange(startHour, endHour);
    }

    /**
     * Sends one GPS log record per call for real fixes; simulated fixes and updates without GPS
     * data are not logged.
     */
    void logGpsPosition(@NonNull GuidanceSnapshot context) {
        if (gpsLogService == null) {
            guideRoadActive = false;
            return;
        }

        NTPositioningData positioningData = context.getPositioningData();
        if (positioningData.getOrgGpsData() == null) {
            return;
        }

        if (TextUtils.equals(positioningData.getOrgGpsData().getProvider(), "simulation")) {
            return;
        }

        // A missing goal distance (-1, as on follow-road routes) is logged as Integer.MIN_VALUE.
        int goalDistance = getGoalDistance();
        GpsLogRecord data = NTGPSLogInformationUtils.buildLogData(route,
                (guidanceMatchResult == null) ? null : guidanceMatchResult.getFixedRouteIdBytes(),
                context.getOnRouteState(), positioningData,
                (goalDistance < 0) ? Integer.MIN_VALUE : goalDistance, guideRoadActive);
        if (data == null) {
            return;
        }
        gpsLogService.sendSettings(data);
        // Clearing the flag after a send means only the first record after a guide-road start
        // carries true.
        guideRoadActive = false;
    }

    /**
     * 次の案内地点のインデックス値を取得します。
     *
     * @return 次の案内地点のインデックス値
     */
    public int getNextGpIndex() {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (guidanceMatchResult) {
            return guidanceMatchResult.getNextGpIndex();
        }
    }

    /**
     * 次の案内地点に対応する値を経路案内結果から取得します。
     *
     * @return 取得した値。取得できない場合は -1
     */
    public int getNextGpLandmarkId() {
        // The index is read under the match-result monitor. The guidance result is then searched
        // from the point before it, holding the route read lock.
        final int gpIndex;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (guidanceMatchResult) {
            gpIndex = guidanceMatchResult.getNextGpIndex();
        }

        // Returns -1 until a next guide point is known.
        if (gpIndex < 0) {
            return -1;
        }
        int landmarkId = -1;
        lockRoute();
        if (isRouteReady(route)) {
            final NTNvGuidanceResult guidanceResult = route.getGuidanceResult();
            landmarkId = guidanceResult.getNextShowGpIndex(gpIndex - 1);
        }
        unlockRoute();
        return landmarkId;
    }

    /**
     * 現在案内中の地点のインデックス値を取得します。
     *
     * @return 現在案内中の地点のインデックス値
     */
    public int getTargetGpIndex() {
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (guidanceMatchResult) {
            return guidanceMatchResult.getTargetGpIndex();
        }
    }

    /**
     * 次の案内地点以降で、指定した種別に対応する値を取得します。
     *
     * @param gpType 案内地点の種別
     * @return 取得した値。取得できない場合は -1
     */
    public int getGpTransitTime(int gpType) {
        // Returns what the guidance result reports for the next point of the given type, searched
        // from just before the next guide point. Returns -1 when there is no ready route or no
        // next point.
        lockRoute();
        try {
            if (guidanceMatchResult == null
                    || !isRouteReady(route)) {
                return -1;
            }
            int index = guidanceMatchResult.getNextGpIndex();
            if (index < 0) {
                return -1;
            }
            NTNvGuidanceResult guidance = route.getGuidanceResult();
            return guidance.getNextTypeGpIndex(index - 1, gpType);
        } finally {
            unlockRoute();
        }
    }

    /**
     * 音声と画像の読み込み設定をまとめて行います。
     * <p>
     * {@link #setGuideAudioEnabled(boolean)} と {@link #setImageLoadEnabled(boolean)} を同時に
     * 設定します。
     * </p>
     *
     * @param enabled true で行う
     */
    @Deprecated
    public void setGuideMediaEnabled(boolean enabled) {
        setGuideAudioEnabled(enabled);
        setImageLoadEnabled(enabled);
    }

    /**
     * 現在の区間情報を取得します。
     *
     * @return 区間情報 {@link NTRouteSection}. もし、現在の区間情報が取得できなければ null
     */
    public NTRouteSection getCurrentSection() {

        // The section is fetched under the read lock and then copied, so callers get their own
        // object. Any section that is not walk or bicycle is treated as a car section.
        NTRouteSection section;
        lockRoute();
        try {
            if (route == null) {
                section = null;
            } else {
                section = route.getRouteSection();
            }
        } finally {
            unlockRoute();
        }
        if (section == null) {
            return null;
        }
        if (section instanceof NTWalkSection) {
            return new NTWalkSection((NTWalkSection) section);
        } else if (section instanceof NTBicycleSection) {
            return new NTBicycleSection((NTBicycleSection) section);
        } else {
            return new NTCarSection((NTCarSection) section);
        }
    }

    /**
     * 現在案内中の観光案内地点の identifier を取得します。<br>
     *
     * @return 観光案内地点の identifier. 取得できない場合は -1
     */
    public int getTargetScenicId() {
        lockRoute();
        final int id;
        if (!isRouteReady(route)) {
            id = -1;
        } else {
            id = guidanceManager.getTargetScenicID();
        }
        unlockRoute();
        return id;
    }

    /**
     * 現在地から目的地までの時間を取得します。
     *
     * @return 現在地から目的地までの時間。取得できない場合は -1
     */
    public int getGoalTransitTime() {
        // Follow-road routes have no goal, so they report -1.
        lockRoute();
        try {
            if (!isRouteReady(route) || route.isFollowRoad()) {
                return -1;
            }
            return guidanceMatchResult.getGoalTransitTime();
        } finally {
            unlockRoute();
        }
    }

    /**
     * 指定した地点までの時間を取得します。
     *
     * @param gpIndex 地点インデックス値
     * @return 指定した地点までの時間。取得できない場合は -1
     */
    public int getTransitTimeTo(int gpIndex) {
        // Adds the time to the next guide point to the travel time between it and the requested
        // point: 60 to the next point plus 120 onward gives 180. Points already passed, or an
        // unknown next time, give -1.
        final int currentIndex;
        final int currentTime;
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (guidanceMatchResult) {
            currentIndex = guidanceMatchResult.getNextGpIndex();
            currentTime = guidanceMatchResult.getNextGpTransitTime();
        }
        if (gpIndex < currentIndex || currentTime < 0) {
            return -1;
        }

        lockRoute();
        try {
            if (!isRouteReady(route)) {
                return -1;
            }
            final NTNvGuidanceResult guidance = route.getGuidanceResult();
            return currentTime + guidance.getGpTravelTime(currentIndex, gpIndex);
        } finally {
            unlockRoute();
        }
    }

    /**
     * 位置情報を更新します。
     *
     * @param positioningData 位置情報
     */
    public synchronized void onPositioningUpdate(NTPositioningData positioningData) {
        // Runs in a fixed order and is synchronized with weather callbacks. A simulated jump
        // backward rebuilds guidance before the new position is matched.
        if (isSimulationBackward(positioningData)) {
            resetRouteGuidance();
        }
        updateRouteMatch(positioningData);

        // A successful road-type change asks the listener for a reroute section built from the
        // current position.
        if (NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.SUCCESS
                == NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.get(this.positioningData.getChangeRoadResult())) {
            NTRouteSection section = getRoute();
            if (navigationListener != null && section != null) {
                navigationListener.onRequestChangeRoadType(section);
            }
        }

        // checkFollowRoad also limits requests to the idle state.
        if (followRoadEnabled) {
            checkFollowRoad(this.positioningData);
        }

        // The current state handles the location before reference guidance reads the next guide
        // point.
        currentState.updateLocation(this.positioningData);

        if (isTtsEnabled()) {
            updateReferenceGuidance(guidanceMatchResult.getNextGpIndex());
        }

        // The loader field is read once. No request is sent when the loader is absent or
        // getWeatherRequestParam finds nothing due.
        final NTOnlineWeatherLoader weatherLoader = NTNavigation.this.weatherLoader;
        final NTWeatherRequestParam weatherRequestParam = getWeatherRequestParam();
        if (weatherLoader == null || weatherRequestParam == null) {
            return;
        }
        weatherLoader.load(weatherRequestParam);
    }

    /**
     * 音声、画像ローダーのリスナーを設定します。<br>
     *
     * @param voiceImageDir 音声、画像ローダーのリスナー
     */
    public void setMediaLoaderListener(VoiceDataSource voiceImageDir) {
        if (mediaLoader != null) {
            mediaLoader.setNTMediaLoaderListener(voiceImageDir);
        }
    }

    /**
     * 夜間案内を行う時間帯を設定します。
     * 各値は 0 から 23 までで、同じ値は指定できません。
     *
     * @param from 開始する時
     * @param to   終了する時
     */
    public boolean setNightViewTimeRange(int from, int to) {
        // Hours must be between 0 and 23 and must differ; otherwise IllegalArgumentException is
        // thrown before the manager is called.
        if (from < 0 || 23 < from) {
            throw new IllegalArgumentException();
        }
        if (to < 0 || 23 < to) {
            throw new IllegalArgumentException();
        }
        if (from == to) {
            throw new IllegalArgumentException();
        }
        return guidanceManager.setNightViewGuideTimeRange(from, to);
    }

    /**
     * Registers a ready route for matching and guidance under the write lock. Returns true only
     * when the manager accepts the guide path with result 0.
     */
    boolean setRoute(RouteResultStore routeStore, boolean includeGpGuidance, boolean resetGuidePath) {
        if (!isRouteReady(routeStore)) {
            return false;
        }

        acquireRouteLock();
        try {
            final long routeResultPointer = routeStore.getRouteResult().getRouteResultPointer();
            // The route goes to the external matcher when one is set. Otherwise the native facade
            // receives follow-road routes as forward routes and guided routes as full routes.
            if (routeStore.isFollowRoad()) {
                if (hasRouteMatchListener()) {
                    routeMatchListener.onRouteUpdated(routeStore);
                } else {
                    NTNvRs6RouteMatchFacade.setForwardRoute(routeResultPointer);
                }
            } else {
                if (hasRouteMatchListener()) {
                    routeMatchListener.onRouteUpdated(routeStore);
                } else {
                    NTNvRs6RouteMatchFacade.setRoute(routeResultPointer);
                }
            }
            // The outgoing route's guidance status is cleared before the field is replaced; match
            // and reference-guidance state is then reset for the new route.
            clearGuidanceStatus();
            route = routeStore;
            lastGuidanceDistance = -1;

            guidanceMatchResult.setFixedRouteId(routeStore.getRouteResult().getRouteID());
            guidanceManager.resetRouteAndGuideDataPath();
            resetRouteState();

            if (!currentState.isGuiding()) {
                guidanceManager.setGoalPassDistance(goalPassDistance);
            }
            return guidanceManager.applyRouteGuidePath(route, includeGpGuidance, resetGuidePath) == 0;
        } finally {
            releaseRouteLock();
        }
    }

    /**
     * Switches to the registered state for the type. Returns false when none is registered, which
     * includes every call after release.
     */
    public boolean changeState(NTNavigationState.NTNavigationStateType state) {
        NTNavigationState navigationState = stateMap.get(state);
        if (navigationState == null) {
            return false;
        }

        currentState = navigationState;
        return true;
    }

    /**
     * Forgets the recorded target guide point, so the next recordTargetGp records afresh and
     * departure tracking restarts.
     */
    void resetRouteState() {
        targetGpIndex = -1;
        targetGpDistance = 0;
        targetGpTimestamp = 0;
        departureGuidanceShown = false;
        previousTargetGpIndex = -1;
    }

    /**
     * Compares a candidate route with the current one, only while guiding and with both routes
     * ready.
     */
    public NTRouteCompareResult compareRoute(RouteResultStore routeStore) {
        if (!isRouteReady(routeStore)) {
            return null;
        }
        if (!currentState.isGuiding()) {
            return null;
        }

        lockRoute();
        try {
            if (!isRouteReady(route)) {
                return null;
            }
            NTRouteCompareResult result = guidanceManager.compareRoutes(route, routeStore);
            // A route-check compare result carried by the candidate is preferred. When the manager
            // also produced a result, its change-branch indices are copied into it.
            if (routeStore.getRouteCheckResult() != null &&
                    routeStore.getRouteCheckResult().getCompareResult() != null) {
                NTRouteCompareResult check = routeStore.getRouteCheckResult().getCompareResult();
                if (result != null) {
                    NTRouteCompareResult.RouteBranchInfo changeBranch = result.getRouteChangeBranch();
                    check.setRouteChangeBranch(changeBranch.getPrimaryIndex(), changeBranch.getSecondaryIndex());
                }
                return check;
            }

            // For car routes the result carries the new charge minus the current one: 1500 against
            // 1200 gives 300.
            if (result != null && route.getTransport() == NTTransportType.CAR.getValue()) {
                NTRouteSummary currentSummary = route.getRouteSummary();
                NTRouteSummary newSummary = routeStore.getRouteSummary();
                final int currentCharge = ((NTCarRouteSummary) currentSummary).getCharge();
                final int newCharge = ((NTCarRouteSummary) newSummary).getCharge();
                final int diffCharge = newCharge - currentCharge;
                result.setDiffCharge(diffCharge);
            }
            return result;
        } finally {
            unlockRoute();
        }
    }

    /**
     * The snapshot receives the current route position just before the listener sees it; nothing
     * happens without a listener.
     */
    void notifyGuidanceUpdate(GuidanceSnapshot snapshot, NTGuidanceListener.NTGuideStatus status) {
        if (guidanceListener != null) {
            snapshot.getRoutePosition().set(routePosition);
            guidanceListener.onUpdate(snapshot, status);
        }
    }

    /**
     * 天気情報ローダーのリクエスト先 URL を設定します。<br>
     *
     * @param webApiUrl リクエスト先 URL
     */
    public void setWeatherRequestUrl(final String webApiUrl) {
        if (weatherLoader == null) {
            return;
        }
        weatherLoader.setRequestURL(webApiUrl);
    }

    /**
     * 現在の案内を再生します。
     * 設定した {@link NTNavigationListener} にメディアリストが通知されます。
     * <p>追従走行中やオフルート中は再生しません。</p>
     *
     * @return 再生するメディアを通知した場合は true
     */
    public boolean playPendingMedia() {
        // Sends the current guide phrase as media only while guiding a guide-road route with a
        // listener set and not off route; near route still plays.
        if (guidanceManager == null || navigationListener == null) {
            return false;
        }
        if (!currentState.isGuiding()) {
            return false;
        }
        if (navigationMode == null || navigationMode.getModeType() == NTNavigationMode.NTNavigationModeType.FOLLOW_ROAD) {
            return false;
        }
        if (getOnRouteState() == OnRouteState.OFF_ROUTE) {
            return false;
        }
        // Phrase creation needs the route read lock; building the media list happens after it is
        // released.
        lockRoute();
        final Object[] media = guidanceManager.createGuidePhraseAtIndex(mediaLoader);
        unlockRoute();
        final NTNavigationListener listener = navigationListener;
        final ArrayList<NTPlayMedia> mediaList = mediaBuilder.getPhraseMediaNoCache(media);
        if (mediaList == null || mediaList.isEmpty()) {
            return false;
        }
        listener.onPlayMediaList(mediaList);
        return true;
    }

    /**
     * Builds parameters for checking the current route from the present match state, adding the
     * stored toll IDs for car routes. Returns null without a ready route.
     */
    RouteSearchRequest getRouteCheckParam() {
        lockRoute();
        try {
            if (!isRouteReady(route)) {
                return null;
            }
            final RouteSearchRequest result = route.getRouteResult().createRouteCheckParameter(guidanceMatchResult, routeSearchId);
            if (result != null && result.getSection().getTransportType() == NTTransportType.CAR) {
                ((NTCarSection) result.getSection()).setTollID(tollIdFirst, tollIdSecond);
            }
            return result;
        } finally {
            unlockRoute();
        }
    }

    /**
     * 現在地からのリルート用の区間情報を取得します。
     *
     * @return {@link NTRouteSection} . 作成できない場合は null
     */
    public NTRouteSection getRoute() {
        // Builds a reroute section from the current match and location. Returns null without a
        // ready route, on a match error, or before any position has arrived.
        lockRoute();
        NTRouteSection section;
        try {
            if (!isRouteReady(route)) {
                return null;
            }
            if (guidanceMatchResult.getOnRouteState() == NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_ERROR) {
                return null;
            }
            NTRouteSpotLocation location = createCurrentSpotLocation();
            if (location == null) {
                return null;
            }
            section = route.getRouteResult()
                    .createRouteSectionForReroute(guidanceMatchResult, location, routeSearchId);
        } finally {
            unlockRoute();
        }
        if (section == null) {
            return null;
        }

        // Car sections also get the toll IDs, a force-straight value of 200 and, when the velocity
        // is non-negative, the scaled vehicle speed.
        section.setWithGuidance(true);
        if (section instanceof NTCarSection) {
            NTCarSection carSection = (NTCarSection) section;
            carSection.setTollID(tollIdFirst, tollIdSecond);
            carSection.setForceStraight(200);
            long velocity = positioningData.getVelocity();
            if (velocity >= 0) {
                carSection.setVehicleSpeed((int) (velocity * 0.36));
            }
        }
        return section;
    }

    /**
     * 固定案内を再生します。
     *
     * @param guideType    固定案内の種別
     * @param guideEnabled 車の場合もオフルート、ルート復帰の案内を再生する場合は true
     */
    public void notifyFixedGuide(NTFixedGuideType guideType, boolean guideEnabled) {
        // Plays a fixed guide through the listener. Only the off-route and back-to-route types are
        // filtered first; every other type plays whenever a listener and builder exist.
        switch (guideType) {
            case OFF_ROUTE:
            case BACK_TO_ROUTE:
                // オフルート、ルート復帰時は、ガイド経路が存在していなければ音声は鳴らさない。
                lockRoute();
                try {
                    if (!isRouteReady(route)) {
                        return;
                    }
                    if (!guideEnabled && route.getTransport() == NTTransportType.CAR.getValue()) {
                        // 車の場合は、指定がなければ鳴らさない。
                        return;
                    }
                } finally {
                    unlockRoute();
                }
                break;
            default:
                break;
        }
        final NTNavigationListener callback = navigationListener;
        final GuidePlaybackHelper builder = mediaBuilder;
        if (callback != null && builder != null) {
            ArrayList<NTPlayMedia> mediaList = builder.getFixedGuideMedia(guideType);
            if (mediaList != null && mediaList.size() > 0) {
                callback.onPlayMediaList(mediaList);
            }
        }
    }

    /**
     * 指定されたルートデータで、指定したフロアからのナビゲーションを開始します。
     * 屋内のフロアは指定できません。
     *
     * @param routeStore     ルートデータ
     * @param extraGuidance  特殊な地点における案内登録オブジェクト
     * @param index          フロアのインデックス値
     * @param routeSearchId  ルート探索時の固有ID。
     * @return 開始できた場合は true
     */
    public boolean startRouteAtPosition(@NonNull RouteResultStore routeStore,
                                        @Nullable NTNavigationExtensionGuidance extraGuidance,
                                        int index,
                                        @NonNull NTRouteSummary.RouteSearchIdentifier routeSearchId) {
        // Starts at an outdoor floor's entry position. resumeIndex is set after startRoute,
        // because startRoute resets it to 0.
        NTRoutePosition position = getRoutePosition(index, routeStore);
        if (position == null) {
            return false;
        }
        if (!startRoute(routeStore, routeSearchId, position, extraGuidance)) {
            return false;
        }
        resumeIndex = index;
        return true;
    }

    /**
     * 内在している情報を破棄します。 使用後に本メソッドを利用してください。
     */
    public void release() {
        // Tears everything down under the write lock: route, manager, listeners, loaders, weather
        // thread, media builder and states. Most methods dereference fields cleared here, so no
        // other call should follow.
        acquireRouteLock();
        clearGuidanceStatus();
        route = null;

        if (guidanceManager != null) {
            guidanceManager.resetRouteAndGuideDataPath();
            guidanceManager = null;
        }

        guidanceMatchResult = null;
        guideName = null;
        navigationListener = null;
        guidanceListener = null;

        if (mediaLoader != null) {
            mediaLoader.onDestroy();
            mediaLoader = null;
        }


        if (weatherLoader != null) {
            weatherLoader.onDestroy();
            weatherLoader = null;
        }

        // Pending weather callbacks are dropped before the looper quits.
        if (weatherHandler != null) {
            weatherHandler.removeCallbacksAndMessages(null);
            weatherHandler.getLooper().quit();
            weatherHandler = null;
        }

        if (mediaBuilder != null) {
            mediaBuilder.shutdown();
            mediaBuilder = null;
        }

        stateMap.clear();
        releaseRouteLock();
    }

    /**
     * Plays a guide through the listener. When the manager marks the guide as notification timing,
     * it also sends the guide distance and the approach text.
     */
    void notifyPlayMedia(Object[] currentGuide) {
        if (currentGuide == null || currentGuide.length == 0) {
            return;
        }

        final ArrayList<NTPlayMedia> mediaList = mediaBuilder.getPhraseMedia(currentGuide);
        final NTNavigationListener callback = navigationListener;
        if (callback == null || mediaList == null) {
            return;
        }
        callback.onPlayMediaList(mediaList);

        if (guidanceManager.isNotificationTiming(currentGuide)) {
            callback.onApproachTargetGuide(guidanceManager.getDistanceForGuidance(currentGuide),
                    getApproachText(currentGuide));
        }
    }

    /**
     * Preloads media from the next guide point. Downloaded voice is included only when the manager
     * allows it and TTS is off.
     */
    boolean preloadMedia(NTGuidanceRouteMatchResult matchResult) {
        if (matchResult == null || !isRouteReady(route)) {
            return false;
        }
        final boolean includeTts = guidanceManager.getGuideDLVoiceEnable() && !isTtsEnabled();
        final NTMediaLoader.PreloadOptions options = new NTMediaLoader.PreloadOptions(includeTts,
                guideAudioEnabled, imageLoadEnabled, preloadEnabled);
        return mediaLoader.preloadMediaData(route.getGuidanceResult(), options, matchResult.getNextGpIndex());
    }

    /**
     * Removes the route from matching, then returns whether the current state agreed to pause.
     */
    public boolean cancelFollowRoad() {
        if (hasRouteMatchListener()) {
            routeMatchListener.onRouteCleared();
        } else {
            NTNvRs6RouteMatchFacade.deleteRoute();
        }
        return currentState.canPause();
    }

    @Nullable
    String getApproachText(Object[] guideType) {
        if (guideType == null || guideType.length == 0) {
            return null;
        }
        if (!isOnRoute()) {
            return null;
        }

        String guideText = getGuideText(guideType);
        if (TextUtils.isEmpty(guideText)) {
            return null;
        }

        NTRouteSection section = getCurrentSection();
        NTRouteSpot spot = getTargetSpot(section, guidanceMatchResult);
        // With a named target spot, the first placeholder found is replaced by the spot's name,
        // checking "目的地" before "経由地".
        if (spot != null && !TextUtils.isEmpty(spot.getGuidanceSpotName())) {
            if (guideText.contains("目的地")) {
                return guideText.replace("目的地", spot.getGuidanceSpotName());
            }
            if (guideText.contains("経由地")) {
                return guideText.replace("経由地", spot.getGuidanceSpotName());
            }
        }

        // Otherwise "目的地" is replaced by a word for the destination type; for a station, "目的地です"
        // becomes "駅入口です".
        if (!guideText.contains("目的地")) {
            return guideText;
        }

        switch (NTPlayMediaGuide.getDestinationType()) {
            case DESTINATION_TYPE_STATION:
                return guideText.replace("目的地", "駅入口");
            case DESTINATION_TYPE_AIRPORT:
                return guideText.replace("目的地", "空港");
            case DESTINATION_TYPE_BUSSTOP:
                return guideText.replace("目的地", "バス停");
            case DESTINATION_TYPE_FERRY:
                return guideText.replace("目的地", "フェリー乗り場");
            case DESTINATION_TYPE_VIA:
                return guideText.replace("目的地", "経由地");
            case DESTINATION_TYPE_NORMAL:
                return guideText;
            default:
                return guideText;
        }
    }

    /**
     * Collects departure-point landmarks for the manager's departure landmark result. Callers have
     * already checked the route and hold the read lock.
     */
    ArrayList<NTGpInfo.NTLandmarkInfo> getDepartureLandmarks(int gpDepIndex, int depDistance) {
        final int[] indices = guidanceManager.getDepatureLandmarkInfo(gpDepIndex, depDistance);
        if (indices == null || indices.length <= 0) {
            return null;
        }
        final NTNvGuidanceResult guidance = route.getGuidanceResult();
        NTGpInfo departureInfo = guidance.getGpInfo(0);
        if (departureInfo == null) {
            return null;
        }

        ArrayList<NTGpInfo.NTLandmarkInfo> info = departureInfo.getLandmarkInfo();
        if (info == null) {
            return null;
        }

        ArrayList<NTGpInfo.NTLandmarkInfo> points = new ArrayList<>();
        // For each returned entry, takes the landmark at the same position in the first guide
        // point's list, skipping positions past the list's end and null entries.
        for (int i = 0; i < indices.length; i++) {
            if (i < info.size()) {
                NTGpInfo.NTLandmarkInfo point = info.get(i);
                if (point != null) {
                    points.add(point);
                }
            }
        }
        return points;
    }

    /**
     * 現在地から目的地までの距離を取得します。
     *
     * @return 現在地から目的地までの距離。取得できない場合は -1
     */
    public int getGoalDistance() {
        lockRoute();
        try {
            if (!isRouteReady(route)) {
                return -1;
            }
            if (route.isFollowRoad()) {
                return -1;
            }
            return guidanceMatchResult.getGoalDistance();
        } finally {
            unlockRoute();
        }
    }

    /**
     * Merges updated guidance data into the current route and lets the manager reload guidance.
     * The listener is told only when every step succeeds.
     */
    boolean updateGuidanceResult(NTNvGuidanceResult result) {
        if (!isRouteReady(route)) {
            return false;
        }
        if (!route.getGuidanceResult().updateGuidanceData(result)) {
            return false;
        }
        if (!guidanceManager.updateGuide(route)) {
            return false;
        }

        final NTNavigationListener callback = navigationListener;
        if (callback != null) {
            callback.onUpdateGuidanceInformation();
        }

        return true;
    }

    /**
     * 指定した地点までの距離を取得します。
     *
     * @param gpIndex 地点インデックス値
     * @return 指定した地点までの距離。取得できない場合は -1
     */
    public int getGpDistance(int gpIndex) {
        // Adds the distance to the next guide point to the distance between it and the requested
        // point: 300 plus 700 gives 1000. Points already passed give -1.
        NTGuidanceRouteMatchResult mapRouteMatchState = guidanceMatchResult;
        if (mapRouteMatchState == null) {
            return -1;
        }

        final int currentIndex;
        final int currentDistance;
        synchronized (mapRouteMatchState) {
            currentIndex = guidanceMatchResult.getNextGpIndex();
            currentDistance = guidanceMatchResult.getNextGpDistance();
        }

        if (gpIndex < currentIndex || currentDistance < 0) {
            return -1;
        }

        lockRoute();
        try {
            if (!isRouteReady(route)) {
                return -1;
            }
            final NTNvGuidanceResult guidanceResult = route.getGuidanceResult();
            return currentDistance + guidanceResult.getGpDistance(currentIndex, gpIndex);
        } finally {
            unlockRoute();
        }
    }

    /**
     * 経路案内情報を更新します。
     * 保存先ディレクトリが取得できる場合は、経路案内情報をファイルにも書き出します。
     *
     * @param resultData 経路案内情報
     * @return 更新の成否
     */
    public boolean saveGuidanceResult(NTNvGuidanceResult resultData) {
        if (resultData == null) {
            return false;
        }

        // When a daily log directory exists, a copy is written there under a name built from the
        // current time; the current state then handles the result.
        final String dir = LogDirectory.getDailyDir();
        if (dir != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSS");
            resultData.serialize(dir + "/update_" + format.format(new Date()) + ".dat");
        }
        return currentState.handleGuidanceResult(resultData);
    }

    /**
     * 現在案内中の地点までの距離を取得します。<br>
     *
     * @return 現在案内中の地点までの距離。取得できない場合は -1
     */
    public int getTargetGpDistance() {
        NTGuidanceRouteMatchResult mapRouteMatchState = guidanceMatchResult;
        if (mapRouteMatchState == null) {
            return -1;
        }
        //noinspection SynchronizationOnLocalVariableOrMethodParameter
        synchronized (mapRouteMatchState) {
            return guidanceMatchResult.getTargetGpDistance();
        }
    }

    /**
     * 指定されたルートデータを現在の状態に適用します。<br>
     *
     * @param routeStore ルートデータ
     * @return 適用の成否
     */
    public boolean resetAndSetRoute(RouteResultStore routeStore) {
        // The resume floor resets before the current state decides whether to take the route.
        resumeIndex = 0;
        return currentState.canStartRoute(routeStore);
    }

    /**
     * Updates departure and landmark displays for a new match result. The previous target index is
     * saved before it is overwritten.
     */
    void updateDepartureGuidance(NTGuidanceRouteMatchResult result) {
        final int lastTargetGpIndex = previousTargetGpIndex;
        previousTargetGpIndex = result.getTargetGpIndex();
        recordTargetGp(result);
        boolean wasDeparture = departureGuidanceShown;
        // Departure guidance counts as shown while the recorded target is less than
        // ANNOUNCE_DURING_MS old.
        departureGuidanceShown = isRecentTarget();

        final NTNavigationListener callback = navigationListener;
        if (callback == null) {
            return;
        }
        lockRoute();
        boolean departure;
        boolean departureDisplay = false;
        ArrayList<NTGuideLandmarkInfo> allPoints = null;
        try {
            if (!isRouteReady(route)) {
                return;
            }
            ArrayList<NTGpInfo.NTLandmarkInfo> depatureLandmarks = null;
            // Departure landmarks are looked up on the first call for a route, or when the
            // departure flag changes.
            if (wasDeparture != departureGuidanceShown
                    || (lastTargetGpIndex < 0)) {
                depatureLandmarks = getDepartureLandmarks(targetGpIndex, targetGpDistance);
            }
            departure = (depatureLandmarks != null && depatureLandmarks.size() > 0);
            if (wasDeparture != departureGuidanceShown
                    && guidanceManager.isDepatureGuidance(targetGpIndex, targetGpDistance)) {
                departureDisplay = true;
            }
            NTNvGuidanceResult guidanceResult = route.getGuidanceResult();
            // The first call sends landmarks for all points. Later calls send only when the target
            // or the departure flag changes, merged from a departure and a current index.
            if (lastTargetGpIndex < 0) {
                allPoints = collectLandmarks(guidanceResult, depatureLandmarks,
                        departureGuidanceShown);
            } else if (lastTargetGpIndex != previousTargetGpIndex
                    || wasDeparture != departureGuidanceShown) {
                final int currentIndex;
                final int departureIndex;
                // When departure starts, the earlier target is merged with point 0. When it ends,
                // point 0 is merged with the new target, which becomes -1 if it is 0. Otherwise
                // the earlier target is merged with the new one.
                if (departureGuidanceShown) {
                    departureIndex = lastTargetGpIndex;
                    currentIndex = 0;
                } else if (wasDeparture) {
                    departureIndex = 0;
                    currentIndex = (previousTargetGpIndex == 0) ? -1 : previousTargetGpIndex;
                } else {
                    departureIndex = lastTargetGpIndex;
                    currentIndex = previousTargetGpIndex;
                }
                allPoints = mergeLandmarks(guidanceResult, depatureLandmarks,
                        departureIndex, currentIndex);
            }
        } finally {
            unlockRoute();
        }
        // Listener callbacks run after the read lock is released.
        if (departureDisplay) {
            callback.onUpdateDepartureGuidance(departureGuidanceShown, departure);
        }
        if (allPoints != null && allPoints.size() > 0) {
            callback.onUpdateLandmarkInformation(allPoints);
        }
    }

    /**
     * 経路天気情報を取得後のコールバックです。<br>
     *
     * @param routeWeatherInformation 経路天気情報
     */
    @Override
    public synchronized void onRouteWeatherInformationReceived(final NTRouteWeatherInformation routeWeatherInformation) {
        // Synchronized with onPositioningUpdate, so weather info enters the manager between
        // position updates; delivery to the listener happens on the weather thread.
        if (guidanceManager != null) {
            guidanceManager.updateWeatherGuidanceInfo(routeWeatherInformation);
            postWeatherUpdates();
        }
    }

    /**
     * Drops the current route under the write lock and resets guidance, extension guidance and
     * target tracking.
     */
    void clearRoute() {
        acquireRouteLock();
        try {
            if (hasRouteMatchListener()) {
                routeMatchListener.onRouteCleared();
            } else {
                NTNvRs6RouteMatchFacade.deleteRoute();
            }

            // Landmarks are sent while the route is still set, because notifyLandmarks reads it.
            notifyLandmarks();
            clearGuidanceStatus();
            route = null;

            if (guidanceManager != null) {
                guidanceManager.resetRouteAndGuideDataPath();
            }
            if (guidanceMatchResult != null) {
                guidanceMatchResult.clearResult();
            }

            applyExtensionGuidance(null, null);
            resetRouteState();
            lastGuidanceDistance = -1;
            guideRoadActive = false;
        } finally {
            releaseRouteLock();
        }
    }

    /**
     * If departure guidance was showing, tells the listener it has ended, then sends every
     * landmark of the route.
     */
    void notifyLandmarks() {
        final NTNavigationListener callback = navigationListener;
        if (callback == null || !isRouteReady(route)) {
            return;
        }
        if (departureGuidanceShown) {
            lockRoute();
            boolean departureGuidance = guidanceManager.isDepatureGuidance(targetGpIndex, targetGpDistance);
            ArrayList<NTGpInfo.NTLandmarkInfo> depatureLandmarks = getDepartureLandmarks(targetGpIndex, targetGpDistance);
            unlockRoute();
            if (departureGuidance) {
                boolean departure = (depatureLandmarks != null && depatureLandmarks.size() > 0);
                callback.onUpdateDepartureGuidance(false, departure);
            }
        }
        lockRoute();
        final NTNvGuidanceResult guidanceResult = route.getGuidanceResult();
        final ArrayList<NTGuideLandmarkInfo> landmarks = guidanceResult.getAllLandmarkInfo();
        unlockRoute();
        if (landmarks != null && landmarks.size() > 0) {
            callback.onUpdateLandmarkInformation(landmarks);
        }
    }

    /**
     * ナビゲーションを再開します。
     *
     * @return 再開を通知した場合は true
     */
    public boolean resumeNavigation() {
        // Resume is reported only while navigating with a listener set, and the floor index goes
        // with it.
        if (!currentState.isNavigating()) {
            return false;
        }
        final NTNavigationListener callback = navigationListener;
        if (callback == null) {
            return false;
        }
        callback.onResumeNavigation(resumeIndex);
        return true;
    }

    /**
     * 画像データを取得します。
     *
     * @param requestId 画像ID
     * @return 画像データ。取得できない場合は null
     */
    public Bitmap getImageData(int requestId) {
        return mediaLoader == null ? null : mediaLoader.getImageData(requestId);
    }

    /**
     * 指定したフロアからナビゲーションを再開します。
     *
     * @param index フロアのインデックス値
     * @return 再開の成否
     */
    public boolean changeFloor(int index) {
        // Switches the resume floor. An indoor floor, or an index at or past the floor count, is
        // rejected.
        if (!isRouteReady(route)) {
            return false;
        }

        NTNvRouteResult provider = route.getRouteResult();
        if (provider.getFloorCount() <= index) {
            return false;
        }

        NTRouteFloorInfo floorInfo = provider.getFloorInfo(index);
        if (floorInfo.getFloorData().isIndoor()) {
            // 屋内からスタートさせない
            return false;
        }
        // The match position moves to the floor's entry only when the floor actually changes.
        if (index != resumeIndex) {
            guidanceManager.applyRouteMatchPosition(floorInfo.getEntryPosition());
        }
        resumeIndex = index;
        return resumeNavigation();
    }

    /** The route being left is no longer guided, so it forgets what it had passed. */
    private void clearGuidanceStatus() {
        if (route != null) {
            route.setGuidanceStatus(null);
        }
    }

    /**
     * Runs guidance matching for a position on the current route and returns the shared match
     * result, updated in place. Returns null when either is missing or the match came from another
     * search.
     */
    @Nullable
    NTGuidanceRouteMatchResult matchRouteGuidance(@NonNull NTPositioningData data) {
        if (guidanceMatchResult == null) {
            return null;
        }
        if (!isRouteReady(route)) {
            return null;
        }
        final NTRouteMatchResult routeMatchResult = data.getRouteMatchResult();
        if (routeMatchResult == null
                || !routeMatchResult.isSameRouteMatchSearchResult(route)) {
            return null;
        }
        // The manager receives the position and match as text and fills guidanceMatchResult.
        guidanceManager.setCurrentPosition(data.toString(), routeMatchResult.toString(), guidanceMatchResult);
        // The guide point before the next one is the last one passed; none is known before the first.
        final int passedGpIndex = route.getGuidanceResult().getPrevGpIndex(guidanceMatchResult.getNextGpIndex());
        route.setGuidanceStatus(passedGpIndex >= 0 ? new RouteResultStore.GuidanceStatus(passedGpIndex) : null);
        return guidanceMatchResult;
    }

    /**
     * ランドマークの情報リストを取得します。
     *
     * @param guidanceResult    経路案内結果
     * @param gpIndex           地点インデックス値
     * @param guideLevel        優先度
     * @param depatureLandmarks 出発地のランドマーク
     * @return ランドマークの情報リスト
     */
    @Nullable
    public ArrayList<NTGuideLandmarkInfo> getLandmarks(@Nullable NTNvGuidanceResult guidanceResult,
                                                       int gpIndex,
                                                       @NonNull NTGuidePriority guideLevel,
                                                       ArrayList<NTGpInfo.NTLandmarkInfo> depatureLandmarks) {
        if (guidanceResult == null) {
            return null;
        }

        // For the departure point at high priority, middle-priority landmarks are fetched and
        // those in the departure list are raised to high. With landmarks A and B and a departure
        // list of [B], B becomes high and A stays middle.
        if (gpIndex == 0
                && NTGuidePriority.NTGuidePriorityHigh == guideLevel) {
            final ArrayList<NTGuideLandmarkInfo> info = guidanceResult.getLandmarkInfo(
                    gpIndex, NTGuidePriority.NTGuidePriorityMiddle);
            if (info != null && depatureLandmarks != null && !depatureLandmarks.isEmpty()) {
                for (final NTGuideLandmarkInfo landmark : info) {
                    if (depatureLandmarks.contains(landmark.getLandmarkInfo())) {
                        landmark.setPriority(NTGuidePriority.NTGuidePriorityHigh);
                    }
                }
            }
            return info;
        }
        return guidanceResult.getLandmarkInfo(gpIndex, guideLevel);
    }

    /**
     * Takes the toll IDs at the given guide point, keeping earlier values wherever the point
     * reports 0. Without a ready route both IDs are cleared to -1.
     */
    void setTollIds(final int index) {
        if (!isRouteReady(route)) {
            clearTollIds();
            return;
        }
        final int tollGateId = route.getGuidanceResult().getTollGateID(index);
        if (tollGateId != 0) {
            tollIdFirst = tollGateId;
        }
        final int tollRoadId = route.getGuidanceResult().getTollRoadID(index);
        if (tollRoadId != 0) {
            tollIdSecond = tollRoadId;
        }
    }

    /**
     * 現在の道路種別を取得します。
     *
     * @return 現在の道路種別
     */
    public RoadType getRoadType() {
        // Reports unknown when there is no match result, when not guiding, or when the match
        // result has no road value (-1).
        if (guidanceMatchResult == null) {
            return RoadType.UNKNOWN;
        }
        if (!currentState.isGuiding()) {
            return RoadType.UNKNOWN;
        }
        int index = guidanceMatchResult.getIsHighWay();
        if (index == -1) {
            return RoadType.UNKNOWN;
        }
        final RoadType out = RoadType.get(index);
        if (out == RoadType.EXPRESS) {
            return RoadType.GENERAL;
        } else {
            return RoadType.EXPRESS;
        }
    }

    /**
     * 現在走行中の道路の最高速度を取得します。
     *
     * @return 最高速度。取得できない場合は -1
     */
    public int getMaxSpeed() {
        lockRoute();
        final int maxSpeed;
        if (!isRouteReady(route)) {
            maxSpeed = -1;
        } else {
            maxSpeed = guidanceManager.getMaxSpeed();
        }
        unlockRoute();
        return maxSpeed;
    }

    /**
     * 再開位置のインデックス値を取得します。
     *
     * @return 再開位置のインデックス値。取得できない場合は -1
     */
    public int getResumeIndex() {
        // Returns -1 unless guiding.
        return currentState.isGuiding() ? resumeIndex : -1;
    }

    /**
     * Only the first target after resetRouteState is recorded, with the wall-clock time, and
     * departure guidance starts out not shown.
     */
    void recordTargetGp(NTGuidanceRouteMatchResult matchResult) {
        if (targetGpIndex == -1) {
            targetGpIndex = matchResult.getTargetGpIndex();
            targetGpDistance = matchResult.getTargetGpDistance();
            targetGpTimestamp = System.currentTimeMillis();
            departureGuidanceShown = false;
        }
    }

    private boolean hasRouteMatchListener() {
        return routeMatchListener != null;
    }

    NTNvGuidanceManager getGuidanceManager() {
        return guidanceManager;
    }

    /**
     * GPS ログサービスを設定します。
     *
     * @param gpsLogService GPS ログサービス
     */
    public void setGpsLogService(NTGPSLogService gpsLogService) {
        this.gpsLogService = gpsLogService;
    }

    /**
     * 事故多発地点案内の設定を行います。
     * <p>デフォルトではtrueです。
     * </p>
     *
     * @param accident_point 設定
     */
    public void setAccidentPointGuide(boolean accident_point) {
        setGuidePhraseEnabled(NTGuidePhraseType.ACCIDENT_POINT, accident_point);
    }

    /**
     * 冠水注意案内の設定を行います。
     * <p>デフォルトでfalseです。
     * </p>
     *
     * @param flood 設定
     */
    public void setFloodGuide(boolean flood) {
        setGuidePhraseEnabled(NTGuidePhraseType.FLOOD, flood);
    }

    /**
     * 音声の読み込みの設定を行います。
     *
     * @param enabled true で行う
     */
    public void setGuideAudioEnabled(boolean enabled) {
        guideAudioEnabled = enabled;
    }

    /**
     * 案内文言の言語を設定します。<br>
     *
     * @param language 言語
     */
    public void setGuideLanguage(@NonNull NTGuideLanguage language) {
        guidanceManager.setGuideLanguage(language.getLanguageCode());
    }

    public int getRoadSpeedEnabled() {
        return sequenceNumber;
    }

    /**
     * 合流地点案内の設定を行います。 デフォルトではtrueです。
     *
     * @param merge 設定
     */
    public void setMergePointGuide(boolean merge) {
        setGuidePhraseEnabled(NTGuidePhraseType.MERGE_POINT, merge);
    }

    /**
     * 指定された案内種別の有効 / 無効を設定します。
     *
     * @param guide_phase 案内種別
     * @param set         有効にする場合は true
     */
    public void setGuidePhraseEnabled(@NonNull final NTGuidePhraseType guide_phase, boolean set) {
        guidanceManager.setGuidePhraseEnable(guide_phase.getPhraseTypeValue(), set);
    }

    RouteResultStore getRouteStore() {
        return route;
    }

    /**
     * ネズミ捕り多発地点案内の設定を行います。
     * <p>
     * デフォルトではOFFです。<br>
     * </p>
     *
     * @param police ネズミ捕り多発地点案内に対するON/OFFを指定します。
     */
    public void setPoliceTrapGuide(boolean police) {
        setGuidePhraseEnabled(NTGuidePhraseType.POLICE_TRAP, police);
    }

    /**
     * 踏切案内の設定を行います。
     * <p>デフォルトではOFFです。
     * </p>
     *
     * @param gate 踏切案内に対するON/OFFを指定します。
     */
    public void setRailwayCrossingGuide(boolean gate) {
        setGuidePhraseEnabled(NTGuidePhraseType.RAILWAY_CROSSING, gate);
    }

    /**
     * 規制案内の設定を行います。
     * <p>デフォルトでtrueです。
     * </p>
     *
     * @param regulation 規制案内に対するON/OFFを指定します。
     */
    public void setRegulationGuide(boolean regulation) {
        setGuidePhraseEnabled(NTGuidePhraseType.REGULATION, regulation);
    }

    /**
     * 逆走案内の設定を行います。
     * <p>
     * デフォルトでfalseです。<br>
     * </p>
     *
     * @param reverse 逆走案内に対する有効無効を設定します。
     */
    public void setReverseRunGuide(boolean reverse) {
        setGuidePhraseEnabled(NTGuidePhraseType.REVERSE_RUN, reverse);
    }

    /**
     * 渋滞多発地点案内の設定を行います。
     * <p>デフォルトでtrueです
     * </p>
     *
     * @param trafficJam 渋滞多発地点案内に対する有効無効を設定します。
     */
    public void setTrafficJamGuide(boolean trafficJam) {
        setGuidePhraseEnabled(NTGuidePhraseType.TRAFFIC_JAM, trafficJam);
    }

    /**
     * ランドマーク案内の設定を行います。
     * <p>デフォルトでtrueです。
     * </p>
     *
     * @param landmark ランドマーク案内に対する有効無効
     */
    public void setLandmarkGuide(boolean landmark) {
        setGuidePhraseEnabled(NTGuidePhraseType.LANDMARK, landmark);
    }

    /**
     * 一般道の右左折専用レーン案内の設定を行います。
     * <p>デフォルトではONです。
     * </p>
     *
     * @param turnOnlyLane 右左折専用レーン案内に対する有効無効
     */
    public void setOrdinaryTurnOnlyLaneGuide(boolean turnOnlyLane) {
        setGuidePhraseEnabled(NTGuidePhraseType.ORDINARY_TURN_ONLY_LANE, turnOnlyLane);
    }

    /**
     * TTS による案内が有効かどうかを返します。
     *
     * @return 有効な場合は true
     */
    public boolean isTtsEnabled() {
        return guidanceManager.isEnableTTS();
    }

    /**
     * 案内リスナーを設定します。
     *
     * @param listener リスナー
     */
    public void setGuidanceListener(NTGuidanceListener listener) {
        guidanceListener = listener;
    }

    /**
     * オンルート状態を取得します。
     * @return true ならオンルート
     */
    public boolean isOnRoute() {
        return getOnRouteState() == OnRouteState.ON_ROUTE;
    }

    /**
     * リスナーを設定します。
     *
     * @param listener リスナー
     */
    public void setNavigationListener(NTNavigationListener listener) {
        navigationListener = listener;
    }

    /**
     * Recorded at 1000 and checked at 9000 gives 8000, under 10000, so true; checked at 12000 it
     * is false. Always false before a target is recorded.
     */
    boolean isRecentTarget() {
        return targetGpIndex >= 0
                && System.currentTimeMillis() - targetGpTimestamp < ANNOUNCE_DURING_MS;
    }

    /**
     * ルートチェックの周期を設定します。<br>
     *
     * @param requestInterval リクエスト間隔
     */
    public void setRouteCheckCycle(int requestInterval) {
        guidanceManager.setRouteCheckCycle(requestInterval);
    }

    /**
     * 観光案内の設定を行います。
     * <p>デフォルトではONです。
     * </p>
     *
     * @param scenic 観光案内の有効無効
     */
    public void setScenicGuide(boolean scenic) {
        setGuidePhraseEnabled(NTGuidePhraseType.SCENIC, scenic);
    }

    /**
     * 画像の読み込みの設定を行います。
     *
     * @param enabled true で行う
     */
    public void setImageLoadEnabled(boolean enabled) {
        imageLoadEnabled = enabled;
    }

    /**
     * 速度取締り案内の設定を行います。
     * <p>
     * デフォルトではONです。
     * </p>
     *
     * @param camera 速度取締り案内の有効無効
     */
    public void setSpeedCameraGuide(boolean camera) {
        setGuidePhraseEnabled(NTGuidePhraseType.SPEED_CAMERA, camera);
    }

    /**
     * 速度チューニング案内の設定を行います。
     * <p>デフォルトでfalseです。
     * </p>
     *
     * @param velocity 設定
     */
    public void setVelocityTuningGuide(boolean velocity) {
        guidanceManager.setVelocityTuningGuidanceEnable(velocity);
    }

    /**
     * 天気案内タイプを設定します。
     *
     * @param weatherGuidanceType 天気案内タイプ
     */
    public void setWeatherGuidanceType(NTWeatherGuidanceType weatherGuidanceType) {
        guidanceManager.setWeatherGuidanceType(weatherGuidanceType.getValue());
    }

    /**
     * 現在の状態がアイドル状態かどうかを返します。
     *
     * @return アイドル状態の場合は true
     */
    public boolean isIdleState() {
        return currentState.getStateType() == NTNavigationStateType.IDLE;
    }

    /**
     * {@link #notifyFixedGuide(NTFixedGuideType, boolean)} を false で呼び出します。
     *
     * @param type 固定案内の種別
     */
    public void notifyFixedGuideDefault(NTFixedGuideType type) {
        notifyFixedGuide(type, false);
    }

    /**
     * 指定されたルートデータでナビゲーションを開始します。
     *
     * @param routeStore ルートデータ
     * @return 開始できた場合は true
     */
    public boolean startRoute(@NonNull RouteResultStore routeStore) {
        return startRoute(routeStore, null, null, null);
    }

    /**
     * 指定されたルートデータでナビゲーションを開始します。
     * ルート探索時の固有IDがルートデータと一致しない場合は false を返します。
     *
     * @param routeStore ルートデータ
     * @param routeSearchId  ルート探索時の固有ID。
     * @return 開始できた場合は true
     */
    public boolean startRouteWithId(@NonNull RouteResultStore routeStore,
                                  @NonNull NTRouteSummary.RouteSearchIdentifier routeSearchId) {
        return startRoute(routeStore, routeSearchId, null, null);
    }

    protected NTNavigationStateType getStateType() {
        return currentState.getStateType();
    }

    /**
     * Route readers share the facade's read lock while writers take its write lock through
     * acquireRouteLock; each lock must be paired with its unlock.
     */
    void lockRoute() {
        NTNvRs6RouteMatchFacade.lockRead();
    }

    void unlockRoute() {
        NTNvRs6RouteMatchFacade.unlockRead();
    }

    /**
     * 経路マッチ処理を外部で行う場合のリスナーを設定します。<br>
     *
     * @param listener ルートマッチイベント通知リスナー
     */
    public void setRouteMatchListener(@NonNull RouteMatchListener listener) {
        routeMatchListener = listener;
    }

    /**
     * 車のオプションを取得します。
     *
     * @return 車のオプション
     */
    @Nullable
    public CarRouteOptions getCarSpecHolder() {
        return carSpecHolder;
    }

    void clearTollIds() {
        tollIdSecond = -1;
        tollIdFirst = -1;
    }

    NTGuidanceRouteMatchResult getGuidanceMatchResult() {
        return guidanceMatchResult;
    }

    void setRoutePosition(final int rootId, final int nodeId, final int linkDir) {
        // Any -1 leaves the previous route position unchanged.
        if (-1 != rootId && -1 != nodeId && -1 != linkDir) {
            routePosition.set(rootId, nodeId, linkDir);
        }
    }

    void acquireRouteLock() {
        NTNvRs6RouteMatchFacade.lockWrite();
    }

    /**
     * TTS による案内の有効 / 無効を設定します。
     *
     * @param enable 有効にする場合は true
     */
    public void setTtsEnabled(boolean enable) {
        guidanceManager.setEnableTTS(enable);
    }

    void releaseRouteLock() {
        NTNvRs6RouteMatchFacade.unlockWrite();
    }

    NTMediaLoader getMediaLoader() {
        return mediaLoader;
    }

    /**
     * メディアデータの先読み設定を行います。
     *
     * @param enable 設定値
     */
    public void setPreloadEnabled(boolean enable) {
        preloadEnabled = enable;
    }

    /**
     * 高速道路の推奨レーン案内の設定を行います。<br/>
     * デフォルトでは無効(OFF)になっています。
     *
     * @param expressway true なら有効
     */
    public void setExpresswayGuide(boolean expressway) {
        setGuidePhraseEnabled(NTGuidePhraseType.EXPRESSWAY_RECOMMENDED_LANE, expressway);
    }

    NTNavigationListener getNavigationListener() {
        return navigationListener;
    }

    NTNavigationMode getNavigationMode() {
        return navigationMode;
    }

    /**
     * 追従走行を実行するかを設定します。<br>
     * 現在地の道路種別が {@link NTCarRoadCategory#NONE} と
     * {@link NTCarRoadCategory#FERRY} の場合は追従走行を行いません。<br>
     * {@link NTCarRoadCategory#UNWARRANTED} の場合は
     * {@link CarRouteOptions#isEnabled()} が false のときに追従走行を行いません。
     *
     * @param enabled 追従走行を実行するか
     */
    public void setFollowRoadEnabled(final boolean enabled) {
        this.followRoadEnabled = enabled;
    }

    /**
     * Coarse on-route classes derived from the detailed guidance match state.
     */
    enum OnRouteState {
        /** オンルート */
        ON_ROUTE,
        /** ニアルート */
        NEAR_ROUTE,
        /** オフルート */
        OFF_ROUTE;

        /**
         * Map-match-valid and map-match-invalid variants map to the same class; any other state,
         * such as an error, gives null.
         */
        @Nullable
        private static OnRouteState valueOf(NTGuidanceRouteMatchResult.ONROUTE_STATE state) {
            switch (state) {
                case ONROUTE_STATUS_MMVALID_ONROUTE:
                case ONROUTE_STATUS_MMINVALID_ONROUTE:
                case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
                case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
                    return ON_ROUTE;

                case ONROUTE_STATUS_MMVALID_NEARROUTE:
                case ONROUTE_STATUS_MMINVALID_NEARROUTE:
                    return NEAR_ROUTE;

                case ONROUTE_STATUS_MMVALID_OFFROUTE:
                case ONROUTE_STATUS_MMINVALID_OFFROUTE:
                    return OFF_ROUTE;

                default:
                    return null;
            }
        }
    }

    /**
     * 経路マッチ処理を外部で行う場合のリスナーです。<br>
     * {@link NTNavigation#setRouteMatchListener(RouteMatchListener)} で設定します。
     */
    public interface RouteMatchListener {
        /**
         * ルートが設定された際に通知されます。
         *
         * @param route 設定されたルートデータ
         */
        void onRouteUpdated(RouteResultStore route);

        /**
         * ルートがクリアされた際に通知されます。
         */
        void onRouteCleared();
    }
}
