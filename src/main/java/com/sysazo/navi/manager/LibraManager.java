/*
 * Adapts a DriveLibra navigation engine to the NaviController interface. init builds the engine,
 * attaches an event driver and a positioning listener, and the public methods mostly forward to
 * the engine or to its positioning and navigation managers. Engine callbacks come back through the
 * anonymous NavigationEventListener and the view helper's update listener. These cache the last
 * location, route-match status, via point and realtime new route, then pass events on to the
 * navigation, positioning and location listeners held in a lazily created ListenerInfo. Reroute
 * sections carry a RouteSearchType tag so start, completion and failure callbacks can report which
 * kind of reroute ran, and BackgroundNaviService is bound while guided navigation runs with
 * background mode on. init must run before the other calls; the methods that check for a null
 * engine then return early or return a default.
 */
package com.sysazo.navi.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.event.ActionLogEvent;
import analytics.AnalyticsHub;

import app.gpslog.GpsLogStageChain;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.media.NTMediaPlayer;
import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.navi.navigation.NTFixedGuideType;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.navi.navigation.NTRouteSimulation;
import com.sysazo.components.positioning.location.NTOnRoadTypeChangeListner;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningListener;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchRequest;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.LibraServiceSetting;
import com.sysazo.libra.core.NavigationEventListener;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.core.handler.LibraNavigationHandler;
import com.sysazo.libra.core.handler.LibraRouteSearchHandler;
import com.sysazo.libra.exception.LibraComponentException;
import com.sysazo.libra.exception.LibraIllegalSettingException;
import com.sysazo.libra.exception.LibraNavigationException;
import com.sysazo.libra.exception.LibraServiceException;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.libra.helper.RerouteSectionFactory;
import com.sysazo.libra.helper.RouteDistanceCalculator;
import com.sysazo.libra.helper.RouteSectionStore;
import com.sysazo.libra.state.base.event.StateEvent;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.navi.NaviContext;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.external.OnLocationChangeListener;
import com.sysazo.navi.external.OnNavigationListener;
import com.sysazo.navi.external.OnNavigationListener.RouteSearchType;
import com.sysazo.navi.external.OnPositioningEventListener;
import com.sysazo.navi.inheritance.DriveLibra;
import com.sysazo.navi.inheritance.DriveLibraSetting;
import com.sysazo.navi.inheritance.RequestFollowRouteEvent;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.navi.util.LibraUtils;
import com.sysazo.service.navi.BackgroundNaviController;
import com.sysazo.service.navi.BackgroundNaviService;
import com.sysazo.service.navi.BackgroundOffTime;
import com.sysazo.util.PlayServicesHelper;
import com.sysazo.util.RouteSpotUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LibraManager extends AbstractNaviServiceManager implements NaviController {

    /**
     * Set only when the DriveLibra constructor succeeds in init, and reset to null by onDestroy;
     * every null-checking method and callback treats null as "engine unavailable".
     */
    private DriveLibra mDriveLibra = null;
    /**
     * Created in init only after the engine exists. notifyGuideViewUpdate feeds it guidance
     * updates, and it calls back the listener built by createOnBasicGuideViewListener.
     */
    private LibraBasicNavigationViewHelper mNavigationViewHelper;
    /**
     * Created on first registration by getListenerInfo; every read path checks it for null,
     * because no listener may have been registered yet.
     */
    private ListenerInfo mListenerInfo;

    /**
     * Name of the subfolder under the engine cache path that holds positioning analysis logs;
     * created in init and passed to enableAnalysisLog.
     */
    private static final String REPORT_LOG_DIR = "reportLog";
    /**
     * Threshold for mRouteOutCount in checkRouteStatus. notifyRerouteConfirmation also writes it
     * into the counter so that the next view update runs the route checks at once.
     */
    private static final int CALL_REROUTE_CONFIRM_COUNT = 10;

    /**
     * When true, ending or pausing navigation also stops positioning; toggled by
     * setPositioningOwner and clearPositioningOwner.
     */
    private boolean mHasPositioningOwner;
    /**
     * Passed to the bound service by changeBackgroundMode: true starts background navigation with
     * the off timer, false stops it.
     */
    private boolean mIsBackgroundNaviActivity;
    /**
     * Switch for background mode. The service is bound only while this is true and guided
     * navigation is running and not paused.
     */
    private boolean mBackgroundNavigationEnabled;
    /**
     * Binder received in onServiceConnected; null before connection, after unbinding and after a
     * disconnect. isBindBackgroundNaviService reports only on this field.
     */
    private BackgroundNaviService.BackgroundNaviBinder mBackgroundNaviBinder;
    /**
     * Guards against binding twice and against unbinding when no bind was registered.
     */
    private boolean mIsBoundBackgroundNaviService;
    private static BackgroundOffTime DEFAULT_OFF_TIMER_TIME = BackgroundOffTime.ONE_HOUR;
    /**
     * Passed to startBackgroundNavi each time background mode is switched on; starts at one hour.
     */
    private BackgroundOffTime mBackgroundOffTimerTime = DEFAULT_OFF_TIMER_TIME;

    /**
     * Seeded in init from the saved default location, then replaced on every position change and
     * guide view update. saveLastLocation persists it, and it sets the night-view time range when
     * navigation starts.
     */
    private NTGeoLocation mLastLocation;
    /**
     * Last fix from the positioning listener; a null fix never overwrites it.
     */
    private NTPositioningData mLastPositioningData;
    /**
     * Written by notifyRouteMatchStatusChanged; OffRoute is the only value that lets the
     * auto-reroute and realtime confirmation checks go on.
     */
    private LibraNavigationHandler.RouteMatchStatus mLastRouteMatchStatus;
    /**
     * First via spot of the guided route as of the latest view update; reported as the passed spot
     * when guidance passes a via point or a via spot is removed by reroute.
     */
    private NTRouteSpot mLastViaPoint;
    /**
     * Candidate route from notifyFoundNewRoute, stored only when a navigation listener exists;
     * setNewGuidanceroute hands it over and clears it.
     */
    private RouteSearchSession mRealtimeNewRoute;
    /**
     * Kept alongside mRealtimeNewRoute and cleared with it; getDistanceToNewRouteBranch reads the
     * branch indices from it.
     */
    private NTRouteCompareResult mCompareResult;
    /**
     * Null until setRealtimeRerouteMode is called. OFF suppresses route checks and MANUAL offers
     * new routes to the listener. Any other value, null included, makes notifyFoundNewRoute apply
     * a found route directly.
     */
    private NaviDataType.RealTimeRerouteMode mRealtimeRerouteMode;
    /**
     * Counts guide view updates since the last route check; reset by init, by
     * notifyStartedNavigation and after each check.
     */
    private int mRouteOutCount;
    /**
     * True from a road type change request until its callback runs, so changeRoadType refuses to
     * send overlapping requests.
     */
    private boolean mIsRunningChaneRoadType;
    /**
     * Package-private switch; checkAutoReroute asks for a reroute only when this is set.
     */
    private boolean mAutoRerouteEnabled;
    /**
     * Session queued by startNavigation while another navigation runs. notifyEndedNavigation
     * starts it when the end reason is Non and then clears it.
     */
    private RouteSearchSession mStartNavigationRequestBuffer;

    public LibraManager(NaviContext context) {
        super(context);
    }

    @Override
    public void init() {

        final DriveLibraSetting setting = new DriveLibraSetting(mNaviContext, false);

        // If the DriveLibra constructor throws, mDriveLibra stays null and the null check below
        // skips the rest of init. Setting errors are only printed.
        try {
            mDriveLibra = new DriveLibra(setting);
            final NavigationEventListener activityDriver = createLibraAcitivityDriver();
            mDriveLibra.attachActivityDriver(activityDriver);
        } catch (final LibraIllegalSettingException e) {
            e.printStackTrace();
        } catch (final LibraComponentException e) {
            e.printStackTrace();
        } catch (final LibraServiceException e) {
            e.printStackTrace();
        }

        if (mDriveLibra == null) {
            return;
        }

        // The view helper is wired before any navigation can start, so the first guidance update
        // already reaches onUpdateView.
        mNavigationViewHelper = new LibraBasicNavigationViewHelper();
        mNavigationViewHelper.addListener(createOnBasicGuideViewListener());

        //ガイド音声のバイブレーションを抑止
        mDriveLibra.setVibrateEnabled(false);

        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        // Seeding mLastLocation from the saved default gives getLastLocation and the night-view
        // range a value before the first fix arrives.
        mLastLocation = NaviSetting.getInstance(mNaviContext).getNaviDefaultLocation();
        positioningManager.setInitLocation(NaviSetting.getInstance(mNaviContext).getNaviDefaultLocation());
        // Map matching starts enabled; setMapMatchEnabled can turn it off later.
        positioningManager.setMapMatchingEnabled(true);
        positioningManager.addPositioningListener(createPositioningListener());
        if (!PlayServicesHelper.isPlayServicesAvailable(mNaviContext)) {
            positioningManager.flushGpsData();
        }

        // レポートログ用のディレクトリを用意
        createReportLogFile();

        // Both counters start cleared, so the first route check waits for the usual number of view
        // updates and no road type request appears pending.
        mRouteOutCount = 0;
        mIsRunningChaneRoadType = false;
    }

    @Override
    public void onDestroy() {
        // The GPS log is stopped while the engine still exists, because setNavilogEnabled does
        // nothing once mDriveLibra is null. The service binding is dropped last.
        setNavilogEnabled(false);
        if (mDriveLibra != null) {
            mDriveLibra.onDestroy();
            mDriveLibra = null;
        }
        stopNavigationService();
    }

    @Override
    public void setOnPositioningEventListener(OnPositioningEventListener listener) {
        getListenerInfo().mOnPositioningEventListener = listener;
    }

    /**
     * A missing engine, guidance route or section all yield false; otherwise the result is whether
     * the section's via spot list is non-empty.
     */
    @Override
    public boolean hasViaSpot() {
        if (mDriveLibra == null) {
            return false;
        }
        final RouteSearchSession route = mDriveLibra.getCurrentGuidanceRoute();
        if (route == null) {
            return false;
        }
        final NTRouteSection section = route.getSection();
        if (section == null) {
            return false;
        }
        final List<NTRouteSpot> viaList = section.getViaSpotList();
        return viaList.size() > 0;
    }

    @Override
    public void startPositioning() {
        if (mDriveLibra == null) {
            return;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.startPositioning();
    }

    @Override
    public void stopPositioning() {
        if (mDriveLibra == null) {
            return;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.stopPositioning();
    }

    void setAutoRerouteEnabled(boolean autoRerouteEnabled) {
        mAutoRerouteEnabled = autoRerouteEnabled;
    }

    /**
     * Changes only the engine setting's simulation flag; it has no effect on a navigation that is
     * already running.
     */
    @Override
    public void setRouteSimulationEnabled(final boolean simulate) {
        if (mDriveLibra.getSetting() != null) {
            mDriveLibra.getSetting().setRouteSimulate(simulate);
        }
    }

    @Override
    public void changeRouteSimulationInterval(int intervals) {
        final NTRouteSimulation routeSimulation = mDriveLibra.getRouteSimulation();
        if (routeSimulation == null) {
            return;
        }
        routeSimulation.setUpdateInterval(intervals);
    }

    @Override
    public void resumeNavigation() {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.resumeNavigation();
    }

    @Override
    public void pauseNavigation() {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.pauseNavigation();
    }

    @Override
    public boolean isPauseNavigation() {
        if (mDriveLibra == null) {
            return false;
        }
        return mDriveLibra.isPauseNavigation();
    }

    @Override
    public void stopNavigation() {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.stopNavigation();
    }

    /**
     * Starts at once only when the engine is neither guiding nor following the road. Otherwise it
     * stops the current navigation and buffers the session, and notifyEndedNavigation starts it on
     * a Non end reason. Example: during follow-road navigation isDuringNavigation is false but
     * isOnFollowRoadNavigation is true, so the session is buffered. A LibraNavigationException on
     * direct start is only printed.
     */
    @Override
    public void startNavigation(final RouteSearchSession session) {
        if (mDriveLibra == null) {
            return;
        }
        if (!isDuringNavigation() && !isOnFollowRoadNavigation()) {
            try {
                mDriveLibra.startNavigation(session);
            } catch (final LibraNavigationException e) {
                e.printStackTrace();
            }
        } else {
            mDriveLibra.stopNavigation();
            mStartNavigationRequestBuffer = session;
        }
    }

    /**
     * True from the moment startNavigation buffers a session until notifyEndedNavigation consumes
     * it.
     */
    @Override
    public boolean isWaitingStartNavigation() {
        return mStartNavigationRequestBuffer != null;
    }

    @Override
    public void cancelSearchRoute() {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.cancelSearchRoute();
    }

    /**
     * Follow-road navigation is excluded, so this is true only while a guided route is being
     * navigated.
     */
    @Override
    public boolean isDuringNavigation() {

        if (mDriveLibra == null ) {
            return false;
        }

        return mDriveLibra.isDuringNavigation() && !isOnFollowRoadNavigation();
    }

    /**
     * Sections already under search are scanned first; if any carries the AUTO_REROUTE tag, no
     * second auto reroute starts. The tag set here is read back by notifyStartReroute,
     * notifyRerouteCompleted and notifyRerouteFailed to report the reroute kind.
     */
    @Override
    public void startAutoReroute(NTRouteSection routeSection) {
        if (mDriveLibra == null) {
            return;
        }
        // 経路探索中のSearchTypeに重複しているものがある場合は新しく経路探索を行わない。
        for (NTRouteSection searchSection : mDriveLibra.getSearchingSection()) {
            RouteSearchType defineType = findRouteSearchType(searchSection);
            if (defineType == RouteSearchType.AUTO_REROUTE) {
                return;
            }
        }
        routeSection.setTag(RouteSearchType.AUTO_REROUTE);
        final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
        if (listener != null) {
            listener.onRerouteWillStart(findRouteSearchType(routeSection), routeSection);
        }
        mDriveLibra.startReroute(routeSection);
    }

    /**
     * The section comes from RerouteSectionFactory based on the current guidance; when it returns
     * null, no listener is told and no reroute starts.
     */
    @Override
    public void startManualReroute() {
        if (mDriveLibra == null) {
            return;
        }
        final NTRouteSection section = RerouteSectionFactory.getRerouteSection(mDriveLibra);
        if (section == null) {
            return;
        }
        section.setTag(RouteSearchType.MANUAL_REROUTE);
        final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
        if (listener != null) {
            listener.onRerouteWillStart(findRouteSearchType(section), section);
        }
        mDriveLibra.startReroute(section);
    }

    /**
     * Same as a manual reroute, except that the section's origin is replaced by the given location
     * before the search.
     */
    @Override
    public void startUserReroute(final NTGeoLocation geoLocation) {
        if (mDriveLibra == null) {
            return;
        }
        final NTRouteSection section = RerouteSectionFactory.getRerouteSection(mDriveLibra);
        if (section == null) {
            return;
        }
        section.setOriginSpot(new NTRouteSpot(geoLocation));
        section.setTag(RouteSearchType.USER_REROUTE);
        final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
        if (listener != null) {
            listener.onRerouteWillStart(findRouteSearchType(section), section);
        }
        mDriveLibra.startReroute(section);
    }

    /**
     * Drops the next via spot, then keeps dropping leading via spots that RouteSpotUtil considers
     * the same as the origin, so the new route does not start at a duplicate stop.
     */
    @Override
    public void startRemoveViaReroute() {
        if (mDriveLibra == null) {
            return;
        }
        final NTRouteSection section = RerouteSectionFactory.getRerouteSection(mDriveLibra);
        if (section == null) {
            return;
        }
        final List<NTRouteSpot> viaSpots = section.getViaSpotList();
        section.removeViaSpot(0);
        // The count is taken after the first removal, so the difference below counts only spots
        // dropped by the loop. Example: vias [A, O, O, B] with O equal to the origin gives a count
        // of 3, the loop drops two, 3 - 1 = 2 > 1, and the overlap toast is shown.
        int viaCount = viaSpots.size();
        while (!viaSpots.isEmpty() && RouteSpotUtil.isSameSpot(section.getOriginSpot(), viaSpots.get(0))) {
            section.removeViaSpot(0);
        }
        if ((viaCount - viaSpots.size()) > 1) {
            Toast.makeText(mNaviContext, R.string.route_search_via_orverlap, Toast.LENGTH_SHORT).show();
        }
        section.setTag(RouteSearchType.REMOVE_VIA_REROUTE);
        final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
        if (listener != null) {
            listener.onRerouteWillStart(findRouteSearchType(section), section);
        }
        mDriveLibra.startReroute(section);
    }

    /**
     * The positioning setters from here through isMapMatchEnabled return silently, or return
     * false, when the engine or its positioning manager is absent.
     */
    @Override
    public void setEnableInitialDirectionSensor(boolean enableInitialDirectionSensor) {
        if (mDriveLibra == null) {
            return;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.setSensorUpdatesEnabled(enableInitialDirectionSensor);
    }

    @Override
    public void setEstimateVelocityEnabled(final boolean estimateVelocityEnabled) {
        if (mDriveLibra == null) {
            return;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.setVelocityEstimationEnabled(estimateVelocityEnabled);
    }

    @Override
    public void setUseAutonomousSensor(final boolean useAutonomousSensor) {
        if (mDriveLibra == null) {
            return;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.setHeadingEnabled(useAutonomousSensor);
    }

    @Override
    public void set3DMatchingEnabled(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.setThreeDMatchingEnabled(enable);
    }

    @Override
    public void setMapMatchEnabled(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.setMapMatchingEnabled(enable);
    }

    @Override
    public boolean isMapMatchEnabled() {
        if (mDriveLibra == null) {
            return false;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return false;
        }
        return positioningManager.isMapMatchingEnabled();
    }

    /**
     * Reports false when the engine has no positioning manager; otherwise it returns that
     * manager's GPS-enabled state.
     */
    @Override
    public boolean isGpsLocationServiceEnabled() {
        final boolean result;
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager != null) {
            result = positioningManager.isGpsEnabled();
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int getNextGuidePointIndex() {
        return mDriveLibra.getNextGuidePointIndex();
    }

    @Override
    public int getDistanceToGuidePoint(final int gpIndex) {
        return mDriveLibra.getNavigationManager().getGpDistance(gpIndex);
    }

    @Override
    public int getDistanceToNextTargetGuidePoint() {
        return mDriveLibra.getNavigationManager().getTargetGpDistance();
    }

    @Override
    public RouteSearchSession getCurrentGuidanceRoute() {
        if (mDriveLibra == null) {
            return null;
        }
        return mDriveLibra.getCurrentGuidanceRoute();
    }

    /**
     * Returns 0 without an engine or without a stored compare result. The branch indices come from
     * the compare result saved by notifyFoundNewRoute, not from newRouteInfo, so they refer to the
     * most recently found route.
     */
    @Override
    public int getDistanceToNewRouteBranch(final GuidanceSnapshot routeGuidanceSnapshot, final RouteInfo newRouteInfo) {
        if (mDriveLibra == null) {
            return 0;
        }
        if (mCompareResult == null) {
            return 0;
        }
        final int primaryBranchIndex = mCompareResult.getRouteChangeBranch().getPrimaryIndex();
        final int secondaryBranchIndex = mCompareResult.getRouteChangeBranch().getSecondaryIndex();
        return RouteDistanceCalculator.computeRemainingDistance(mDriveLibra,
                routeGuidanceSnapshot, newRouteInfo.getSearchResult(), primaryBranchIndex, secondaryBranchIndex);
    }

    /**
     * Checks the connected binder, not only the bind request, so this stays false between
     * bindService and onServiceConnected.
     */
    @Override
    public boolean isStartedBackgroundNaviService() {
        if (mDriveLibra == null) {
            return false;
        }
        return isBindBackgroundNaviService();
    }

    /**
     * Turns on positioning analysis logging into the report directory prepared by
     * createReportLogFile during init.
     */
    @Override
    public void startReportSelroRix() {
        if (mDriveLibra == null) {
            return;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.enableAnalysisLog(getReportLogDir());
    }

    /**
     * Returns the positioning manager's answer to the request. The finished file path arrives
     * later through onAnalysisLogCreated and goes to every registered location listener.
     */
    @Override
    public boolean createReportSelroRix() {
        if (mDriveLibra == null) {
            return false;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return false;
        }

        return positioningManager.requestAnalysisLog(new NTPositioningManager.AnalysisLogListener() {
            @Override
            public void onAnalysisLogCreated(@NonNull String filePath) {
                // ログファイルが生成されたことを通知
                final CopyOnWriteArrayList<OnLocationChangeListener> locationChangeListeners = mListenerInfo != null ? mListenerInfo.mOnServiceLocationChangeListeners : null;

                if (locationChangeListeners != null && locationChangeListeners.size() > 0) {
                    for (final OnLocationChangeListener listener : locationChangeListeners) {
                        listener.onReportSelroRixFileCreated(filePath);
                    }
                }
            }
        });
    }

    @Override
    public void deleteReportSelroRix(String fileUri) {
        if (mDriveLibra == null) {
            return;
        }
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.checkDataPath(fileUri);
    }

    @Override
    public void startFindNewRoute(final RouteSearchRequest request) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.startFindNewRoute(request);
    }

    /**
     * The new session is applied through startReroute rather than startNavigation, so the running
     * navigation continues on the replacement route.
     */
    @Override
    public void setNewRoute(final RouteSearchSession routeSearchSession) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.startReroute(routeSearchSession);
    }

    /**
     * Follow-road mode is disabled first; navigation is stopped only when the current guidance was
     * itself follow-road navigation.
     */
    @Override
    public void stopFollowRoadNavigation() {
        if (mDriveLibra != null) {
            mDriveLibra.setFollowRoadNavigationEnable(false);

            // 経路追従中の場合はガイドを停止
            if (isOnFollowRoadNavigation()) {
                mDriveLibra.stopNavigation();
            }
        }
    }

    @Override
    public void startFollowRoadNavigation() {
        if (mDriveLibra != null) {
            mDriveLibra.setFollowRoadNavigationEnable(true);
        }
    }

    /**
     * Follow-road navigation means a flagged guidance route while the engine is navigating. A
     * missing engine or route raises a NullPointerException, which is caught and reported as
     * false.
     */
    @Override
    public boolean isOnFollowRoadNavigation() {
        try {
            return (mDriveLibra.getCurrentGuidanceRoute().isFlagged()) && (mDriveLibra.isDuringNavigation());
        } catch (final NullPointerException e) {
            return false;
        }
    }

    /**
     * Derived from the road category entering the next guide point: EXPRESS maps to EXPRESS and
     * every other category to GENERAL. Null when no guide point information is available.
     */
    @Override
    public NTPositioningManager.RoadType getRoadType() {
        final NTGpInfo nextGpInfo = getNextGPInfo();
        if (nextGpInfo == null) {
            return null;
        }
        return (nextGpInfo.getRoadCategoryIn() == NTCarRoadCategory.EXPRESS) ? NTPositioningManager.RoadType.EXPRESS : NTPositioningManager.RoadType.GENERAL;
    }

    /**
     * Requests the road type opposite to the next guide point's entry category, or the engine's
     * inverse road type when no guide point is known. True only means the request was sent.
     * Example: the next point enters an EXPRESS road, so GENERAL is requested, and the follow-up
     * reroute gives the origin the ORDINARY_UNWARRANTED category.
     */
    @Override
    public boolean changeRoadType() {

        if (mDriveLibra == null) {
            return false;
        }

        if (mIsRunningChaneRoadType) {
            return false;
        }

        final NTPositioningManager.RoadType changeRoadType;

        final NTGpInfo nextGpInfo = getNextGPInfo();
        if (nextGpInfo != null) {
            changeRoadType = (nextGpInfo.getRoadCategoryIn() == NTCarRoadCategory.EXPRESS) ? NTPositioningManager.RoadType.GENERAL : NTPositioningManager.RoadType.EXPRESS;
        } else {
            changeRoadType = mDriveLibra.getInverseRoadType();
        }

        mIsRunningChaneRoadType = true;

        mDriveLibra.getPositioningManager().requestRoadTypeChange(changeRoadType, new NTOnRoadTypeChangeListner() {
            public void notifyChangeRoadTypeStatus(OnRoadTypeChangeResult reason) {

                // The busy flag is cleared before the follow-road check, so a later changeRoadType
                // is accepted even when this result is ignored.
                mIsRunningChaneRoadType = false;

                // 経路追従中は処理を行わない
                if (isOnFollowRoadNavigation()) {
                    return;
                }

                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
                if (listener != null) {
                    listener.onChangedRoadTypeStatus(reason);
                }

                // リルート実行
                final NTRouteSection section = createChangeRoadTypeRouteSection(changeRoadType);
                // A null section from createChangeRoadTypeRouteSection is ignored inside
                // startChangeRoadTypeReroute.
                startChangeRoadTypeReroute(section);
            }
        });

        return true;
    }

    /**
     * When the persistent mute setting is on, this call does nothing, so a temporary unmute cannot
     * override the user's setting.
     */
    @Override
    public void setTempGuidanceMute(final boolean mute) {
        if (!NaviSetting.getInstance(mNaviContext).isNaviMuteGuidanceEnabled()) {
            setMuteGuidanceEnabled(mute);
        }
    }

    @Override
    public GpsLogStageChain createLibraStatingHandler() {
        if (mDriveLibra == null) {
            return null;
        }
        return mDriveLibra.createStagingHandler();
    }

    @Override
    public void speakGuidanceVoice(final NTFixedGuideType type) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().notifyFixedGuideDefault(type);
    }

    @Override
    public void clearGuidance() {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.clearGuidance();
    }

    /**
     * The stored route and its compare result are cleared only after a listener takes the route.
     * Without a listener or a stored route nothing changes.
     */
    @Override
    public void setNewGuidanceroute() {
        final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
        if (listener != null && mRealtimeNewRoute != null) {
            listener.setNewRoute(mRealtimeNewRoute);
            mRealtimeNewRoute = null;
            mCompareResult = null;
        }
    }

    @Override
    public void setDevicePosture(final NTPositioningManager.DevicePosture devicePosture) {
        final NTPositioningManager positioningManager = mDriveLibra.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.onDevicePostureChanged(devicePosture);
    }

    @Override
    public void setUseTrafficInfo(final int trafficInfoType) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.setUseTrafficInfo(trafficInfoType);
    }

    /**
     * Enabling binds the service only when guided navigation is running and not paused. Otherwise
     * notifyStartedNavigation or notifyResumeNavigation binds it later. Disabling unbinds right
     * away.
     */
    @Override
    public void setBackgroundNavigationEnabled(final boolean enabled) {
        mBackgroundNavigationEnabled = enabled;
        if (mBackgroundNavigationEnabled) {
            if (isDuringNavigation() && !isPauseNavigation()) {
                startNavigationService();
            }
        } else {
            stopNavigationService();
        }
    }

    @Override
    public boolean isBackgroundNavigationEnabled() {
        return mBackgroundNavigationEnabled;
    }

    /**
     * Applied to the service now if its binder is connected; otherwise onServiceConnected applies
     * the stored flag when the connection arrives.
     */
    @Override
    public void setIsBackgroundNaviActivity(final boolean isBackgroundNaviActivity) {
        mIsBackgroundNaviActivity = isBackgroundNaviActivity;
        changeBackgroundMode();
    }

    @Override
    public boolean isBackgroundNaviActivity() {
        return mIsBackgroundNaviActivity;
    }

    @Override
    public boolean isBackgroundNaviMode() {
        return isBackgroundNaviActivity() && isStartedBackgroundNaviService();
    }

    @Override
    public void setBackgroundOffTimerTime(final BackgroundOffTime backgroundOffTimerTime) {
        mBackgroundOffTimerTime = backgroundOffTimerTime;
    }

    @Override
    public BackgroundOffTime getBackgroundOffTimerTime() {
        return mBackgroundOffTimerTime;
    }

    @Override
    public void setOnNavigationListener(final OnNavigationListener listener) {
        getListenerInfo().mOnNavigationListener = listener;
    }

    /**
     * Persists the reroute section built from the current guidance; hasRestoredRouteSection and
     * getRestoredRouteSection read it back as an NTCarSection.
     */
    @Override
    public void saveCurrentRouteSection() {
        if (mDriveLibra == null) {
            return;
        }
        final NTRouteSection section = RerouteSectionFactory.getRerouteSection(mDriveLibra);
        if (section == null) {
            return;
        }
        RouteSectionStore.saveRouteSection(mNaviContext, section);
    }

    @Override
    public void deleteRestoredRouteSection() {
        RouteSectionStore.deleteRouteSection(mNaviContext);
    }

    @Override
    public void saveLastLocation() {
        NaviSetting.getInstance(mNaviContext).saveNaviDefaultLocation(mLastLocation);
    }

    /**
     * Loads and casts the stored section on every call, so a stored section that is not an
     * NTCarSection throws ClassCastException here.
     */
    @Override
    public boolean hasRestoredRouteSection() {
        NTCarSection section = (NTCarSection) RouteSectionStore.loadRouteSection(mNaviContext);
        return section != null;
    }

    @Override
    public NTCarSection getRestoredRouteSection() {
        return (NTCarSection) RouteSectionStore.loadRouteSection(mNaviContext);
    }

    /**
     * The list is created on first add. CopyOnWriteArrayList lets the callbacks iterate while
     * listeners are added or removed on other paths.
     */
    @Override
    public void addOnServiceLocationChangeListener(final OnLocationChangeListener listener) {
        final ListenerInfo info = getListenerInfo();
        if (info.mOnServiceLocationChangeListeners == null) {
            info.mOnServiceLocationChangeListeners = new CopyOnWriteArrayList<OnLocationChangeListener>();
        }
        info.mOnServiceLocationChangeListeners.add(listener);
    }

    @Override
    public void removeOnServiceLocationChangeListener(final OnLocationChangeListener listener) {
        if (mListenerInfo != null && mListenerInfo.mOnServiceLocationChangeListeners != null) {
            mListenerInfo.mOnServiceLocationChangeListeners.remove(listener);
        }
    }

    @Override
    public boolean isContainOnServiceLocationChangeListener(final OnLocationChangeListener listener) {
        if (mListenerInfo != null && mListenerInfo.mOnServiceLocationChangeListeners != null) {
            return mListenerInfo.mOnServiceLocationChangeListeners.contains(listener);
        }
        return false;
    }

    @Override
    public boolean speakNextGuideVoiceAtCurrentPosition() {
        return mDriveLibra.speakNextGuideVoiceAtCurrentPosition();
    }

    @Override
    public LibraNavigationHandler.RouteMatchStatus getLastRouteMatchStatus() {
        return mLastRouteMatchStatus;
    }

    @Override
    @Nullable
    public NTPositioningData getLastPositioningData() {
        return mLastPositioningData;
    }

    @Override
    public void removeRoute() {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.removeCurrentRoute();
    }

    /**
     * Only asks the listener to confirm the given section; no reroute is started here.
     */
    @Override
    public void changeGroupReroute(NTCarSection section) {
        final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
        if (listener != null) {
            listener.onRerouteConfirmation(section);
        }
    }

    @Override
    public DriveLibra.DriveLibraMediaPlayerListener getMediaPlayerListener() {
        return mDriveLibra.getMediaPlayerListener();
    }

    @Override
    public NTMediaPlayer getNTMediaPlayer() {
        return mDriveLibra.getNTMediaPlayer();
    }

    @Override
    public boolean isRouteSimulating() {
        return mDriveLibra.isSimulating();
    }

    @Override
    public void clearPositioningOwner() {
        mHasPositioningOwner = false;
    }

    @Override
    public void setPositioningOwner() {
        mHasPositioningOwner = true;
    }

    @Override
    public int getDistanceToGoal() {
        return mDriveLibra.getNavigationManager().getGoalDistance();
    }

    @Override
    public int getMaxSpeed() {
        return mDriveLibra.getNavigationManager().getMaxSpeed();
    }

    @Override
    public int getTimeToGoal() {
        return mDriveLibra.getNavigationManager().getGoalTransitTime();
    }

    @Override
    public NTGeoLocation getLastLocation() {
        return mLastLocation;
    }

    /**
     * The URL is built from the session's section by the engine's route searcher; the session must
     * not be null.
     */
    @Override
    public String getRouteRequestUrl(RouteSearchSession session) {
        if (mDriveLibra == null) {
            return null;
        }
        return mDriveLibra.getRouteSearcher().createUrl(session.getSection());
    }

    @Override
    public void skipSimulatingNavigationPosition(final int distance) {
        mDriveLibra.skipSimulatingNavigationPosition(distance);
    }

    void setAudioFocusEnabled(final boolean active) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.setAudioFocusEnabled(active);
    }

    void setMuteGuidanceEnabled(final boolean muteEnabled) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.setMuteGuidanceEnabled(muteEnabled);
    }

    /**
     * Starts or stops the GPS log only when its state differs from the request, so repeated calls
     * with the same value have no further effect.
     */
    void setNavilogEnabled(final boolean enabled) {
        if (mDriveLibra == null) {
            return;
        }
        if (enabled) {
            if (!mDriveLibra.isGpsLogStarted()) {
                mDriveLibra.startGpsLog();
            }
        } else {
            if (mDriveLibra.isGpsLogStarted()) {
                mDriveLibra.stopGpsLog();
            }
        }
    }

    @Override
    public void setFloodGuidanceEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setFloodGuide(enable);
    }

    public void setSpeedCameraAlertEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setSpeedCameraGuide(enable);
    }

    /**
     * One switch drives both traffic-jam and regulation guidance.
     */
    public void setVicsGuidanceEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setTrafficJamGuide(enable);
        mDriveLibra.getNavigationManager().setRegulationGuide(enable);
    }

    public void setReverseRunGuidanceEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setReverseRunGuide(enable);
    }

    public void setPoliceTrapAlertEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setPoliceTrapGuide(enable);
    }

    public void setLandmarkGuidanceEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setLandmarkGuide(enable);
    }

    /**
     * Enabling selects the CAR weather guidance type; disabling selects NONE.
     */
    public void setWeatherGuidanceEnable(final boolean enable) {

        if (mDriveLibra == null) {
            return;
        }

        NTWeatherGuidanceType guidanceType = enable ? NTWeatherGuidanceType.CAR : NTWeatherGuidanceType.NONE;
        mDriveLibra.getNavigationManager().setWeatherGuidanceType(guidanceType);
    }

    public void setScenicGuidanceEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setScenicGuide(enable);
    }

    /**
     * This switch maps to the navigation manager's expressway guide setting.
     */
    public void setRecommendLaneGuidanceEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setExpresswayGuide(enable);
    }

    public void setAccidentPointGuidanceEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setAccidentPointGuide(enable);
    }

    public void setGuideMergePointEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setMergePointGuide(enable);
    }

    /**
     * This switch maps to the navigation manager's preload setting.
     */
    public void setEtcLaneGuidanceEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setPreloadEnabled(enable);
    }

    public void setGuideRailwayCrossingEnable(final boolean enable) {
        if (mDriveLibra == null) {
            return;
        }
        mDriveLibra.getNavigationManager().setRailwayCrossingGuide(enable);
    }

    /**
     * Builds a reroute section from the current guidance and marks its origin as EXPRESS or
     * ORDINARY_UNWARRANTED to match the requested road type. Returns null when no section or
     * origin spot is available.
     */
    private NTRouteSection createChangeRoadTypeRouteSection(NTPositioningManager.RoadType roadType) {

        if (mDriveLibra == null) {
            return null;
        }

        NTRouteSection section = RerouteSectionFactory.getRerouteSection(mDriveLibra);

        if (section == null || section.getOriginSpot() == null) {
            return null;
        }

        NTCarRoadCategory category = NTCarRoadCategory.ORDINARY_UNWARRANTED;
        if (roadType == NTPositioningManager.RoadType.EXPRESS) {
            category = NTCarRoadCategory.EXPRESS;
        }

        section.getOriginSpot().getSpotLocation().setRoadCategory(category);

        return section;
    }

    /**
     * Follows the same tagging and notification order as the other reroute starters, using the
     * CHANGE_ROAD_TYPE_REROUTE_REROUTE tag.
     */
    private void startChangeRoadTypeReroute(NTRouteSection section) {

        if (mDriveLibra == null) {
            return;
        }

        if (section == null) {
            return;
        }

        section.setTag(RouteSearchType.CHANGE_ROAD_TYPE_REROUTE_REROUTE);
        final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
        if (listener != null) {
            listener.onRerouteWillStart(findRouteSearchType(section), section);
        }
        mDriveLibra.startReroute(section);
    }

    /**
     * Runs on each guidance view update. It refreshes the last location and tells location
     * listeners, forwards the view, reports a passed via point and records the next one. Unless
     * navigation is paused, it ends with the periodic route check.
     */
    private LibraBasicNavigationViewHelper.ViewUpdateListener createOnBasicGuideViewListener() {

        return new LibraBasicNavigationViewHelper.ViewUpdateListener() {

            @Override
            public void onUpdateView(final LibraBasicNavigationViewHelper.GuidanceView guidanceView, final GuidanceSnapshot guidanceResult, final NTGuidanceListener.NTGuideStatus guideStatus) {

                NTPositioningData posData = guidanceResult.getPositioningData();
                mLastLocation = new NTGeoLocation(posData.getLatitudePosition(), posData.getLongitudePosition());
                muteGuidanceIfOffHooking();

                // リスナに通知
                final CopyOnWriteArrayList<OnLocationChangeListener> locationChangeListeners = mListenerInfo != null ? mListenerInfo.mOnServiceLocationChangeListeners : null;

                if (locationChangeListeners != null && locationChangeListeners.size() > 0) {
                    for (OnLocationChangeListener listener : locationChangeListeners) {
                        // The GPS-valid flag is true only when original GPS data is present and
                        // not lost.
                        listener.onNavigationLocationChanged(guidanceResult, guidanceResult.getPositioningData().getOrgGpsData() != null
                                && !guidanceResult.getPositioningData().getOrgGpsData().isLost());
                    }
                }

                OnNavigationListener listener = null;
                if (mListenerInfo != null) {
                    listener = mListenerInfo.mOnNavigationListener;
                }

                if (listener != null) {
                    listener.onGuideViewUpdate(guidanceView, guideStatus);
                }

                if (mDriveLibra != null) {
                    RouteSearchSession session = mDriveLibra.getCurrentGuidanceRoute();
                    if (session != null) {
                        // mLastViaPoint still holds the spot recorded on an earlier update, which
                        // is the one just passed, because it is refreshed only after this notice.
                        if ((guideStatus == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSVIAPOINT) && (listener != null)) {
                            // 経由地点を通過したタイミングで通過したことを通知
                            listener.onPassingViaPoint(session, mLastViaPoint, false);
                        }

                        // 次の経由地点を保持
                        List<NTRouteSpot> viaList = session.getSection().getViaSpotList();
                        // When no via spot remains, the previous value is kept, so a later
                        // remove-via completion can still report it.
                        if (viaList != null && !viaList.isEmpty()) {
                            mLastViaPoint = viaList.get(0);
                        }
                    }
                }

                // ポーズ中はリルート確認を行わない
                if (isPauseNavigation()) {
                    return;
                }

                // 経路逸脱チェック
                checkRouteStatus(guidanceResult, listener);
            }

            // The counter climbs from 0 to 10 on successive calls; the call that finds it at 10
            // runs both checks and resets it. So after a reset one check happens every 11 updates,
            // unless notifyRerouteConfirmation sets the counter to 10 first.
            private void checkRouteStatus(final GuidanceSnapshot result, final OnNavigationListener listener) {
                // CALL_REROUTE_CONFIRM_COUNT回の更新ごとにのみ確認する
                if (mRouteOutCount < CALL_REROUTE_CONFIRM_COUNT) {
                    mRouteOutCount++;
                    return;
                }

                checkNewRouteStatus(result, listener);
                checkAutoReroute(listener);

                mRouteOutCount = 0;
            }

            // Reports the snapshot and the last match status only in MANUAL mode and only while a
            // found route is waiting to be accepted.
            private void checkNewRouteStatus(final GuidanceSnapshot result, final OnNavigationListener listener) {
                if (mRealtimeRerouteMode != NaviDataType.RealTimeRerouteMode.MANUAL) {
                    return;
                }

                // 新しい経路が無ければ即時リルートを行わない
                if (mRealtimeNewRoute == null) {
                    return;
                }

                if (listener != null) {
                    listener.onUpdateNewRouteStatus(result, mLastRouteMatchStatus);
                }
            }

            // Asks for reroute confirmation only when realtime reroute is not OFF, a new route is
            // stored and the vehicle is off route.
            private void checkRealTimeReroute(final OnNavigationListener listener) {
                if (mRealtimeRerouteMode == NaviDataType.RealTimeRerouteMode.OFF) {
                    return;
                }

                // 新しい経路が無ければ即時リルートを行わない
                if (mRealtimeNewRoute == null) {
                    return;
                }

                // オンルートの場合は経路を変更しない
                if (mLastRouteMatchStatus != LibraNavigationHandler.RouteMatchStatus.OffRoute) {
                    return;
                }

                if (listener != null) {
                    listener.onRerouteConfirmation(RerouteSectionFactory.getRerouteSection(mDriveLibra));
                }
            }

            // Needs both an OffRoute status and auto reroute switched on. The confirmation carries
            // a section built at this moment, which is null when RerouteSectionFactory cannot
            // build one.
            private void checkAutoReroute(final OnNavigationListener listener) {
                if (mLastRouteMatchStatus != LibraNavigationHandler.RouteMatchStatus.OffRoute) {
                    return;
                }

                if (!mAutoRerouteEnabled) {
                    return;
                }

                if (listener != null) {
                    listener.onRerouteConfirmation(RerouteSectionFactory.getRerouteSection(mDriveLibra));
                }

            }
        };
    }

    /**
     * Receives the engine's navigation events; attached in init right after the engine is built.
     */
    private NavigationEventListener createLibraAcitivityDriver() {
        return new NavigationEventListener() {
            @Override
            public void notifyPositionChange(NTPositioningData data) {
                // Raw position changes update mLastLocation as well, so it stays current even when
                // no guidance view updates arrive.
                mLastLocation = new NTGeoLocation(data.getLatitudePosition(), data.getLongitudePosition());
                muteGuidanceIfOffHooking();

                // リスナに通知
                final CopyOnWriteArrayList<OnLocationChangeListener> locationChangeListeners = mListenerInfo != null ? mListenerInfo.mOnServiceLocationChangeListeners : null;

                if (locationChangeListeners != null && locationChangeListeners.size() > 0) {
                    for (final OnLocationChangeListener listener : locationChangeListeners) {
                        listener.onLocationChanged(data, data.getOrgGpsData() != null && !data.getOrgGpsData().isLost());
                    }
                }
            }

            // Guidance updates go through the view helper together with the current route; the
            // helper then calls onUpdateView on the listener from createOnBasicGuideViewListener.
            @Override
            public void notifyGuideViewUpdate(NTNavigation nTNavigation, com.sysazo.components.navi.navigation.GuidanceSnapshot guidanceSnapshot, NTGuidanceListener.NTGuideStatus nTGuideStatus) {
                if (mDriveLibra == null) {
                    return;
                }
                RouteSearchSession session = mDriveLibra.getCurrentGuidanceRoute();
                mNavigationViewHelper.updateGuidanceView(nTNavigation, guidanceSnapshot, nTGuideStatus, session);
            }

            @Override
            public void notifyRouteMatchStatusChanged(LibraNavigationHandler.RouteMatchStatus status) {
                mLastRouteMatchStatus = status;
            }

            // Clears the route-check counter, binds the background service if enabled, resets the
            // helper's guidance result and notifies the listener. The night-view start is then
            // computed from the last known location.
            @Override
            public void notifyStartedNavigation() {
                mRouteOutCount = 0;

                if (mBackgroundNavigationEnabled && isDuringNavigation() && !isPauseNavigation()) {
                    startNavigationService();
                }

                mNavigationViewHelper.resetGuidanceResult();

                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
                if (listener != null) {
                    listener.onNavigationStarted();
                }
                setNightViewGuideTimeRange(mLastLocation);
            }

            // The tag is read before it is cleared, so the reroute type survives for the listener
            // while the section carries no stale tag into later searches. A remove-via reroute is
            // also reported as passing mLastViaPoint with the flag set to true.
            @Override
            public void notifyRerouteCompleted(RouteSearchSession session) {

                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;

                final NTRouteSection section = session.getSection();
                RouteSearchType rerouteType = findRouteSearchType(section);
                section.setTag(null);

                if (listener != null) {
                    // 経由地点をリムーブした場合は通過した事にする
                    if (rerouteType == RouteSearchType.REMOVE_VIA_REROUTE) {
                        listener.onPassingViaPoint(session, mLastViaPoint, true);
                    }
                    listener.onRerouteCompleted(rerouteType, session);
                }
            }

            // Like completion, the reroute type is read from the tag and the tag is then cleared
            // before the listener hears of the failure.
            @Override
            public void notifyRerouteFailed(NTRouteSection routeSection, LibraRouteSearchHandler.RouteSearchResultType searchResultType) {

                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;

                RouteSearchType rerouteType = findRouteSearchType(routeSection);
                routeSection.setTag(null);

                if (listener != null) {
                    listener.onRerouteFailed(rerouteType, routeSection, searchResultType);
                }
            }

            // UserStop also clears the guidance. The service is unbound and positioning stops if
            // this manager owns it. The buffered session is started only for the Non reason, and
            // the finally clears the buffer even when that start throws. For any other reason the
            // buffered session stays in place.
            @Override
            public void notifyEndedNavigation(LibraNavigationHandler.EndNavigationReason endNavigationReason) {

                if (endNavigationReason == LibraNavigationHandler.EndNavigationReason.UserStop) {
                    // ガイド経路の消去処理
                    clearGuidance();
                }

                stopNavigationService();

                if (mHasPositioningOwner) {
                    stopPositioning();
                }

                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
                if (listener != null) {
                    listener.onNavigationEnded(endNavigationReason);
                }

                if ((endNavigationReason == LibraNavigationHandler.EndNavigationReason.Non) && (mStartNavigationRequestBuffer != null)) {
                    try {
                        mDriveLibra.startNavigation(mStartNavigationRequestBuffer);
                    } catch (final LibraNavigationException e) {
                        e.printStackTrace();
                    } finally {
                        mStartNavigationRequestBuffer = null;
                    }
                }
            }

            // Only RequestFollowRouteEvent is forwarded, with the section it carries; every other
            // state event is ignored.
            @Override
            public void notifyBroadcastEventRecieved(StateEvent event) {
                if (event.getId() == RequestFollowRouteEvent.ID) {
                    final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
                    if (listener != null) {
                        final NTRouteSection requestRouteSection = ((RequestFollowRouteEvent) event).getRouteSection();
                        listener.onRequestFollowRoute(requestRouteSection);
                    }
                }
            }

            @Override
            public void notifyGuideRouteRemoved(RouteSearchSession session) {
                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
                if (listener != null) {
                    listener.onGuideRouteRemoved(session);
                }
            }

            // Skipped only when realtime reroute is OFF; a null mode still passes the request to
            // the listener.
            @Override
            public void notifyRequestRouteCheck(final RouteSearchRequest request) {
                // リルートなし状態であればリルート確認処理を行わない
                if (mRealtimeRerouteMode == NaviDataType.RealTimeRerouteMode.OFF) {
                    return;
                }

                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
                if (listener != null) {
                    listener.onRequestRouteCheck(request);
                }
            }

            // A negative primary or secondary branch index means the new route has no branch from
            // the current one. Such a session is destroyed when the engine is stocking routes, and
            // then dropped. Otherwise it is stored only if a listener exists. MANUAL mode offers
            // it with onFoundNewRoute, and any other mode applies it at once with setNewRoute.
            @Override
            public void notifyFoundNewRoute(RouteSearchSession session, NTRouteCompareResult nTRouteCompareResult) {

                // 入り口と選択ルートの分岐点がない場合は即時リルートを行わない。
                NTRouteCompareResult.RouteBranchInfo info = nTRouteCompareResult.getRouteChangeBranch();
                if (info.getPrimaryIndex() < 0 || info.getSecondaryIndex() < 0) {

                    // リルートの為にstockingしている経路検索ハンドラを開放
                    if (mDriveLibra.isStockingRoute()) {
                        session.destroy();
                    }
                    return;
                }

                final OnNavigationListener listener;
                if (mListenerInfo == null) {
                    listener = null;
                } else {
                    listener = mListenerInfo.mOnNavigationListener;
                }
                if (listener != null) {
                    mRealtimeNewRoute = session;
                    mCompareResult = nTRouteCompareResult;

                    if (mRealtimeRerouteMode == NaviDataType.RealTimeRerouteMode.MANUAL) {
                        listener.onFoundNewRoute(mRealtimeNewRoute, mCompareResult);
                    } else {
                        listener.setNewRoute(mRealtimeNewRoute);
                    }
                }
            }

            // Mirrors the end-of-navigation cleanup: a user-controlled pause clears guidance, the
            // service is unbound and owned positioning stops. The buffered start session is left
            // untouched.
            @Override
            public void notifyPauseNavigation(int interval, NTNavigationListener.NTNavigationPauseReason reason) {

                if (reason == NTNavigationListener.NTNavigationPauseReason.PAUSE_REASON_USERCONTROL) {
                    // ガイド経路の消去処理
                    clearGuidance();

                }

                stopNavigationService();

                if (mHasPositioningOwner) {
                    stopPositioning();
                }

                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
                if (listener != null) {
                    listener.onNavigationPaused(interval, reason);
                }
            }

            // Binds the service again only if background mode is on and the engine reports guided,
            // unpaused navigation.
            @Override
            public void notifyResumeNavigation(int interval) {

                if (mBackgroundNavigationEnabled && isDuringNavigation() && !isPauseNavigation()) {
                    startNavigationService();
                }
                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
                if (listener != null) {
                    listener.onNavigationResumed(interval);
                }
            }

            // Setting the counter to the threshold makes the next view update run the new-route
            // and auto-reroute checks without waiting.
            @Override
            public void notifyRerouteConfirmation(NTRouteSection routeSection) {
                mRouteOutCount = CALL_REROUTE_CONFIRM_COUNT;
            }

            @Override
            public void notifyCurrentRouteChanged(NTRouteSection routeSection) {
                // unused
            }

            @Override
            public void notifyServiceSettingChanged(LibraServiceSetting setting) {
                // unused
            }

            // The reroute type comes from the tag set by whichever start method launched the
            // search; sections with no tag report null.
            @Override
            public void notifyStartReroute(final NTRouteSection routeSection) {
                final OnNavigationListener listener = mListenerInfo == null ? null : mListenerInfo.mOnNavigationListener;
                final RouteSearchType rerouteType = findRouteSearchType(routeSection);
                if (listener != null) {
                    listener.onRerouteStart(rerouteType, routeSection);
                }
            }

            @Override
            public void notifyStartedSimulation() {
            }

            @Override
            public void notifyEndedSimulation() {
            }

            @Override
            public void notifyFailedStartSimulation() {
            }

            @Override
            public void notifyPauseSimulation() {
            }

            @Override
            public void notifyResumeSimulation() {
            }

            @Override
            public void notifyFailedSkipSimulation() {
            }

            // After a simulated jump the helper's accumulated guidance result is reset, so the
            // next view is built from the new position.
            @Override
            public void notifySkipSimulation() {

                if (mNavigationViewHelper != null) {
                    mNavigationViewHelper.resetGuidanceResult();
                }
            }

            @Override
            public void notifyAttachService(LibraService driveLibra) {
                // unused
            }

            @Override
            public void notifyDetachService(LibraService driveLibra) {
                // unused
            }

            @Override
            public void notifyRouteSearchStart(NTRouteSection routeSection) {
                // unused
            }

            @Override
            public void notifyRouteSearchCompleted(NTRouteSection routeSection, RouteSearchSession session) {
                // unused
            }

            @Override
            public void notifyRouteSearchFailed(NTRouteSection routeSection, LibraRouteSearchHandler.RouteSearchResultType resultType) {
                // unused
            }

            @Override
            public void notifyRoadTypeChangeConfirmation(NTRouteSection routeSection) {
                // unused
            }
        };
    }

    /**
     * Lazily creates the holder so that setters can always store a listener, while read paths
     * check mListenerInfo for null instead.
     */
    private ListenerInfo getListenerInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }
        return mListenerInfo = new ListenerInfo();
    }

    /**
     * Holds at most one navigation listener, one positioning listener and a list of location
     * listeners.
     */
    private static class ListenerInfo {

        private OnPositioningEventListener mOnPositioningEventListener;
        private OnNavigationListener mOnNavigationListener;
        private CopyOnWriteArrayList<OnLocationChangeListener> mOnServiceLocationChangeListeners;
    }

    /**
     * Depends on the engine's cache path, so it must only be called once mDriveLibra exists.
     */
    private String getReportLogDir() {
        return mDriveLibra.getCachePath() + "/" + REPORT_LOG_DIR;
    }

    /**
     * Returns true when the directory already exists or was just created. mkdir creates only the
     * last path element, so the engine cache directory must already exist.
     */
    private boolean createReportLogFile() {

        File dir = new File(getReportLogDir());

        if (dir.exists()) {
            return true;
        }

        if (dir.mkdir()) {
            return true;
        }

        return false;
    }

    /**
     * Gives null for a null section, a missing tag or a tag of any other type, so callers pass
     * null to the listener for untagged searches.
     */
    private RouteSearchType findRouteSearchType(NTRouteSection section) {

        if (section == null) {
            return null;
        }

        Object tag = section.getTag();
        if (tag == null) {
            return null;
        }

        if (!(tag instanceof RouteSearchType)) {
            return null;
        }

        return (RouteSearchType) tag;
    }

    /**
     * Looks up the next guide point in the selected guidance list; null when there is no engine,
     * route or guidance list. A negative index falls back to element 0, so -1 returns the first
     * guide point.
     */
    private NTGpInfo getNextGPInfo() {

        if (mDriveLibra == null || mDriveLibra.getCurrentGuidanceRoute() == null) {
            return null;
        }

        final int nextGpIndex = mDriveLibra.getNextGuidePointIndex();
        final List<NTGpInfo> gpInfoList = mDriveLibra.getCurrentGuidanceRoute().getSelectedGuidance();
        if (gpInfoList == null || gpInfoList.isEmpty()) {
            return null;
        }
        if (nextGpIndex < 0) {
            // 次のガイドポイントが取得できない場合は0番目を返す
            return gpInfoList.get(0);
        }
        return gpInfoList.get(nextGpIndex);
    }

    /**
     * Needs a connected binder; it then starts background navigation with the current off timer or
     * stops it, depending on mIsBackgroundNaviActivity.
     */
    private void changeBackgroundMode() {

        if (mBackgroundNaviBinder == null) {
            return;
        }

        if (!isBindBackgroundNaviService()) {
            return;
        }

        BackgroundNaviController controller = mBackgroundNaviBinder.getService();
        if (mIsBackgroundNaviActivity) {
            controller.startBackgroundNavi(mBackgroundOffTimerTime);
        } else {
            controller.stopBackgroundNavi();
        }
    }

    /**
     * Whether a bind is registered is tracked separately from the binder, which arrives only in
     * onServiceConnected.
     */
    private void bindBackgroundNaviService() {
        // BIND_AUTO_CREATE creates the service if needed. The flag takes the result of
        // bindService, so a refused bind leaves it false and a later call may try again.
        if (!mIsBoundBackgroundNaviService) {
            Intent intent = new Intent(mNaviContext, BackgroundNaviService.class);
            mIsBoundBackgroundNaviService = mNaviContext.bindService(intent, mNaviServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The binder is cleared here as well, because Android calls onServiceDisconnected only when a
     * connection is lost, not after unbindService.
     */
    private void unbindBackgroundNaviService() {
        if (mIsBoundBackgroundNaviService) {
            mNaviContext.unbindService(mNaviServiceConnection);
            mIsBoundBackgroundNaviService = false;
            mBackgroundNaviBinder = null;
        }
    }

    /**
     * On connection the binder is kept only if it has the expected type, and changeBackgroundMode
     * then applies the current activity flag to the service.
     */
    private final ServiceConnection mNaviServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof BackgroundNaviService.BackgroundNaviBinder) {
                mBackgroundNaviBinder = (BackgroundNaviService.BackgroundNaviBinder) service;
            }
            changeBackgroundMode();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is dropped; the bind flag stays set until
            // unbindBackgroundNaviService runs.
            mBackgroundNaviBinder = null;
        }
    };

    /**
     * True only while a connected binder is held.
     */
    public boolean isBindBackgroundNaviService() {
        return (mBackgroundNaviBinder != null);
    }

    /**
     * Calling it again while a bind is registered has no effect.
     */
    public void startNavigationService() {
        bindBackgroundNaviService();
    }

    public void stopNavigationService() {
        unbindBackgroundNaviService();
    }

    /**
     * Every fix, null included, goes to the engine's updateFixPosition and the positioning event
     * listener; only non-null fixes replace mLastPositioningData.
     */
    private NTPositioningListener createPositioningListener() {

        return new NTPositioningListener() {
            @Override
            public void onUpdateLocation(NTPositioningData nTPositioningData) {
                if (mDriveLibra == null) {
                    return;
                }
                if (nTPositioningData != null) {
                    mLastPositioningData = nTPositioningData;
                }

                mDriveLibra.updateFixPosition(nTPositioningData);

                final OnPositioningEventListener listener = mListenerInfo == null ? null : mListenerInfo.mOnPositioningEventListener;
                if (listener != null) {
                    listener.onChangePositioning(nTPositioningData);
                }
            }

            @Override
            public void onErrorPosSystem(ERR_POSSYSTEM arg) {
            }

            @Override
            public void onErrorMFormatCache(int error) {
                // One specific error code is reported as an analytics error event; every other
                // code is ignored.
                if (error == 65533) {
                    AnalyticsHub.trackEvents(mNaviContext,
                            new ActionLogEvent.ActionLogEventBuilder("エラー")
                                    .setAction("航法")
                                    .setLabel("M-formatキャッシュ失敗(ストレージいっぱい)")
                                    .setValue(0L)
                                    .build());
                }
            }

            @Override
            public void onErrorGpsUpdateStarted() {

            }

            @Override
            public void onLocationTimeout(boolean bGpsTimeout) {

            }
        };
    }

    private void muteGuidanceIfOffHooking() {
    }

    /**
     * Night-view guidance starts one hour after the sunset hour computed for the start location.
     * Example: sunset hour 17 gives 18. If LibraUtils rejects the location with
     * IllegalArgumentException, 18 is used instead.
     */
    private void setNightViewGuideTimeRange(final NTGeoLocation startLocation) {

        if (mDriveLibra == null) {
            return;
        }

        try {
            mDriveLibra.getNavigationManager().setNightViewTimeRange(LibraUtils.getSunsetHour(startLocation) + 1, 0);
        } catch (final IllegalArgumentException e) {
            mDriveLibra.getNavigationManager().setNightViewTimeRange(18, 0);
        }
    }

    /**
     * Read by the route check, found-route and route-check-request paths; null until first set.
     */
    public void setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode realtimeRerouteMode) {
        mRealtimeRerouteMode = realtimeRerouteMode;
    }

}
