/*
 * Specializes a LibraService for car driving: it builds the component factory and keeps the
 * positioning manager, route searcher, navigation and route simulation that reach it through its
 * init overrides, then applies the driving setting's guidance flags to navigation. GPS logging
 * starts through the base service's GPS log handler. A pending-request flag lets a start asked for
 * before the handler is bound be retried in onBindedGpsLogService. In manual reroute mode a
 * changed route from a route check can be withheld as a stock route instead of being passed to the
 * base. Media playback start and finish events go through a listener whose registered callbacks
 * can suppress the base handling.
 */
package com.sysazo.navi.inheritance;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.media.NTMediaPlayer;
import com.sysazo.components.facade.factory.ComponentFactory;
import com.sysazo.components.facade.factory.OnlineComponentFactory;
import com.sysazo.components.facade.factory.LandmarkComponentFactory;
import com.sysazo.components.navi.navigation.NTGuidePhraseType;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTRouteSimulation;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.search.NTRouteSearcher;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.LibraServiceSetting;
import com.sysazo.libra.core.RouteSearchSession;
import com.sysazo.libra.exception.LibraIllegalSettingException;
import com.sysazo.libra.exception.LibraServiceException;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.setting.NaviSetting;

import util.EventPayloads;

import java.util.HashMap;

public class DriveLibra extends LibraService {
    /**
     * Assigned in createComponentFactory and used by onInitService to create the positioning
     * manager, so onInitService needs createComponentFactory to have run first or it throws
     * NullPointerException.
     */
    private OnlineComponentFactory mComponentFactory;
    /**
     * Created in onInitService; onDestroy releases it and sets it back to null.
     */
    private NTPositioningManager mPositioningManager;

    private NTRouteSearcher mRouteSearcher;
    private NTRouteSimulation mRouteSimulation;

    private NTNavigation mNavigation;

    /**
     * Holds the same instance that createLibraMediaPlayerListener returned to the base, so
     * callbacks added through getMediaPlayerListener affect real playback events.
     */
    private DriveLibraMediaPlayerListener mMediaPlayerListener;

    /**
     * True only after startGpsLogging reported success; stopGpsLog resets it.
     */
    private boolean mIsGpsLogStarted = false;
    /**
     * Marks a start that was asked for but has not succeeded yet, so onBindedGpsLogService can
     * retry it once the log handler is bound.
     */
    private boolean mIsGpsLogStartRequesting = false;

    /**
     * True while updateRouteCheckStockRoute has withheld a changed route in manual reroute mode;
     * any other path through that method clears it.
     */
    private boolean mIsStockRoute = false;

    public DriveLibra(DriveLibraSetting setting) throws LibraServiceException {
        super(setting);
    }

    @Override
    protected ComponentFactory createComponentFactory(LibraServiceSetting setting) {
        // The factory is built from the setting's context, cache path, cache size and web request
        // config, which DriveLibraSetting.onInitialize fills in.
        ComponentFactory.InitParam initParam = new ComponentFactory.InitParam();
        initParam.context = setting.getContext();
        initParam.filesDirPath = setting.getCachePath();
        initParam.cacheSize = setting.getCacheSize();
        initParam.config = setting.getWebRequestConfig();

        // Kept in a field so onInitService and getComponentFactory reach the same factory the base
        // receives.
        mComponentFactory = new LandmarkComponentFactory(initParam);

        return mComponentFactory;
    }

    @Override
    protected void onBindedGpsLogService() {
        // Retries only a request made while unbound; the started check keeps an already running
        // log from being started a second time.
        if (mIsGpsLogStartRequesting && !mIsGpsLogStarted) {
            startGpsLog();
        }

        super.onBindedGpsLogService();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy before onInitService ran; clearing the field after
        // release means a second onDestroy does not release it again.
        if (mPositioningManager != null) {
            mPositioningManager.release();
            mPositioningManager = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onInitNavigation(NTNavigation navigation) {
        mNavigation = navigation;

        // The setting is unwrapped and cast, so this service only works with a DriveLibraSetting,
        // whose flags are read once here when navigation is initialised.
        DriveLibraSetting drvSetting = (DriveLibraSetting) EventPayloads.unwrap(getSetting());

        navigation.setRouteCheckCycle(drvSetting.getRouteCheckCycle());

        navigation.setOrdinaryTurnOnlyLaneGuide(drvSetting.getLaneGuidanceEnable());
        navigation.setMergePointGuide(drvSetting.getGuideMergePointEnable());
        navigation.setSpeedCameraGuide(drvSetting.getSpeedCameraAlertEnable());
        navigation.setPoliceTrapGuide(drvSetting.getPoliceTrapAlertEnable());
        navigation.setScenicGuide(drvSetting.getScenicGuidanceEnable());
        navigation.setTrafficJamGuide(drvSetting.getGuideTrafficEnable());
        navigation.setRegulationGuide(drvSetting.getGuideRegulationEnable());
        navigation.setAccidentPointGuide(drvSetting.getGuideAccidentEnable());
        navigation.setGuideMediaEnabled(drvSetting.getGuideImageEnable());
        navigation.setFollowRoadEnabled(drvSetting.getFollowRoadNavigationEnable());
        navigation.setReverseRunGuide(drvSetting.getGuideReverseRunEnable());
        navigation.setVelocityTuningGuide(drvSetting.getGuideVelocityTuningGuidanceEnable());
        navigation.setPreloadEnabled(drvSetting.getEtcLaneGuidanceEnable());
        navigation.setLandmarkGuide(drvSetting.getLandmarkGuidanceEnable());
        // Each guide phrase type is switched separately, each from its own setting flag.
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.ADVERTISEMENT_HIGHWAY_CONSTRUCTION, drvSetting.getAdvertisementHighwayConstructionGuidanceEnable());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.HIGHWAY_LANE_DECREASE, drvSetting.getHighwayLaneDecreaseGuidanceEnable());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.STOP_LINE, drvSetting.getStopLineGuidanceEnable());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.RECOMMENDED_LANE_ADD_TRAFFIC_CONSIDERATION, drvSetting.getLaneAddTrafficConsiderationGuidance());
    }

    @Override
    protected void onInitRouteSearcher(NTRouteSearcher routeSearcher, LibraServiceSetting setting) {
        mRouteSearcher = routeSearcher;

        // Expressway lane info is requested unconditionally, not taken from the setting.
        mRouteSearcher.setUseExpressWayLaneInfo(true);
    }

    @Override
    protected void onInitService(LibraServiceSetting setting, ComponentFactory factory) {
        // Velocity estimation, heading, sensor updates and 3D matching are all switched off right
        // after creation.
        mPositioningManager = mComponentFactory.createPositioningManager(null, null);
        mPositioningManager.setVelocityEstimationEnabled(false);
        mPositioningManager.setHeadingEnabled(false);
        mPositioningManager.setSensorUpdatesEnabled(false);
        mPositioningManager.setThreeDMatchingEnabled(false);
    }

    @Override
    protected void onInitServiceState() {
        super.onInitServiceState();
    }

    @Override
    public void onRequestFollowRoad(NTRouteSection section) {
        // A null section is ignored; otherwise listeners of broadcast service events receive the
        // section inside a RequestFollowRouteEvent.
        if (section != null) {
            sendBroadcastServiceEvent(new RequestFollowRouteEvent(section));
        }
    }

    @Override
    protected AssetFileDescriptor onRequestVoiceResource(int soundId) {
        Resources res = getSetting().getContext().getResources();

        // The sound id is zero-padded to eight lowercase hex digits: 255 gives
        // "guidance_0x000000ff", and -1 gives "guidance_0xffffffff" because %x prints negative
        // ints in two's complement.
        String resourceName = String.format("guidance_0x%08x", soundId);
        AssetFileDescriptor afd;
        try {
            // getIdentifier returns 0 when no raw resource has that name; openRawResourceFd then
            // throws NotFoundException, caught below so a missing sound returns null.
            afd = res.openRawResourceFd(res.getIdentifier(resourceName, "raw", getSetting().getContext().getPackageName()));
        } catch (Resources.NotFoundException e) {
            afd = null;
        }

        return afd;
    }

    @Override
    protected void onStartRouteSimulate(NTRouteSimulation simulation, int locatedSectionNo) {
        // Only the simulation is kept, for getRouteSimulation; it stays null until a simulation
        // has started.
        mRouteSimulation = simulation;
    }

    public void setFollowRoadNavigationEnable(boolean enable) {
        // A no-op before onInitNavigation; afterwards it changes navigation directly without
        // touching the stored setting.
        if (mNavigation == null) {
            return;
        }

        mNavigation.setFollowRoadEnabled(enable);
    }

    public void setUseTrafficInfo(int useTraffic) {
        // Does nothing before onInitRouteSearcher has run; the value is passed on unchanged.
        if (getRouteSearcher() == null) {
            return;
        }

        getRouteSearcher().setUseTrafficInfo(useTraffic);
    }

    public boolean speakNextGuideVoiceAtCurrentPosition() {
        // Needs onInitNavigation to have run. It returns false when there is no current section
        // and otherwise returns whatever playPendingMedia reports.
        if (mNavigation.getCurrentSection() == null) {
            return false;
        }

        return mNavigation.playPendingMedia();
    }

    public void startGpsLog() {
        // The request flag is set before trying, so an unbound handler or a failed start leaves it
        // pending for onBindedGpsLogService.
        mIsGpsLogStartRequesting = true;
        try {
            if (getGpsLogHandler().isBound()) {
                mIsGpsLogStarted = getGpsLogHandler().startGpsLogging(getSetting());
            }
        } catch (LibraIllegalSettingException e) {
        }
        // Once logging has started the request is no longer pending.
        if (mIsGpsLogStarted) {
            mIsGpsLogStartRequesting = false;
        }
    }

    public void stopGpsLog() {
        // The handler is only told to stop a log it started; clearing both flags also cancels a
        // start still waiting for the binding.
        if (mIsGpsLogStarted) {
            getGpsLogHandler().stopGpsLogging();
        }
        mIsGpsLogStartRequesting = false;
        mIsGpsLogStarted = false;
    }

    @Override
    protected void updateRouteCheckStockRoute(RouteSearchSession session) {
        // Without navigation or a session there is nothing to compare, so the base handles the
        // check and the stock flag is cleared.
        if (mNavigation == null || session == null) {
            super.updateRouteCheckStockRoute(session);
            mIsStockRoute = false;
            return;
        }

        // The reroute mode is read from NaviSetting on every check, so a change takes effect at
        // the next route check.
        final NaviDataType.RealTimeRerouteMode rerouteMode = NaviSetting.getInstance(getBaseContext()).getRealtimeRerouteMode();

        // The session's selected route is compared against the route navigation is following now.
        NTRouteCompareResult compareResult = mNavigation.compareRoute(session.getSelectedRoute());

        // In manual reroute mode a changed route is kept as stock instead of being applied
        if (rerouteMode == NaviDataType.RealTimeRerouteMode.MANUAL
                && compareResult != null && compareResult.getRouteValidity() == NTRouteCompareResult.RouteValidity.CHANGED) {
            mIsStockRoute = true;
            return;
        }

        // In automatic mode, or when the route is unchanged or no comparison result is returned,
        // the base applies its normal handling.
        super.updateRouteCheckStockRoute(session);
        mIsStockRoute = false;
    }

    @NonNull
    @Override
    protected AudioFocusController createLibraMediaPlayerListener(LibraServiceSetting setting) {
        // Stored so getMediaPlayerListener returns this same instance.
        mMediaPlayerListener = new DriveLibraMediaPlayerListener(setting.getContext());
        return mMediaPlayerListener;
    }

    public String getCachePath() {
        return getSetting().getCachePath();
    }
    public ComponentFactory getComponentFactory() {
        return mComponentFactory;
    }
    public NTPositioningManager.RoadType getInverseRoadType() {
        // Needs onInitNavigation to have run; it returns navigation's current road type.
        return mNavigation.getRoadType();
    }
    public DriveLibraMediaPlayerListener getMediaPlayerListener() {
        return mMediaPlayerListener;
    }
    public NTMediaPlayer getNTMediaPlayer() {
        return getMediaPlayer();
    }
    public NTNavigation getNavigationManager() {
        return mNavigation;
    }
    public int getNextGuidePointIndex() {
        // Needs onInitNavigation to have run.
        return mNavigation.getNextGpIndex();
    }
    public NTPositioningManager getPositioningManager() {
        return mPositioningManager;
    }
    @Override
    protected NTPositioningManager.TransportType getPositioningTransportType() {
        // Positioning for this service is always the car transport type.
        return NTPositioningManager.TransportType.CAR;
    }
    @Override
    public NTRouteSearcher getRouteSearcher() {
        return mRouteSearcher;
    }
    @Nullable
    public NTRouteSimulation getRouteSimulation() {
        return mRouteSimulation;
    }
    public boolean isGpsLogStarted() {
        return mIsGpsLogStarted;
    }
    public boolean isStockingRoute() {
        return mIsStockRoute;
    }

    /**
     * Callbacks registered on DriveLibraMediaPlayerListener; returning true suppresses the base
     * start or finish handling and stops later callbacks from being asked.
     */
    public interface DriveMediaPlayerCallback {
        boolean actionOnFinish();

        boolean actionOnStart();
    }

    public class DriveLibraMediaPlayerListener extends AudioFocusController {
        private Context mContext;
        /**
         * Callbacks are keyed by string: adding under an existing key replaces the old callback,
         * and HashMap order is unspecified, so which callback is asked first is not fixed.
         */
        private final HashMap<String, DriveMediaPlayerCallback> mCallbackMap = new HashMap();

        public DriveLibraMediaPlayerListener(Context context) {
            super(context);

            mContext = context;
        }

        @Override
        public synchronized void abandonAudioFocus() {
            super.abandonAudioFocus();
        }

        @Override
        public void onFinish() {
            boolean isSkip = false;

            // The loop stops at the first callback that returns true, so the callbacks after it
            // are not called for this event.
            for (DriveMediaPlayerCallback callback : mCallbackMap.values()) {
                if (callback.actionOnFinish()) {
                    isSkip = true;
                    break;
                }
            }

            // The base finish handling runs only when no callback claimed the event.
            if (!isSkip) {
                super.onFinish();
            }
        }

        @Override
        public void onStart() {
            boolean isSkip = false;

            // Same rule as onFinish: the first callback returning true wins and the base start
            // handling is skipped.
            for (DriveMediaPlayerCallback callback : mCallbackMap.values()) {
                if (callback.actionOnStart()) {
                    isSkip = true;
                    break;
                }
            }

            if (!isSkip) {
                super.onStart();
            }
        }

        @Override
        public synchronized void setAudioFocusEnabled(boolean enable) {
            super.setAudioFocusEnabled(enable);
        }

        public void addCallback(String key, DriveMediaPlayerCallback callback) {
            // Replaces any callback already stored under the same key.
            mCallbackMap.put(key, callback);
        }

        @Override
        public synchronized boolean isAudioFocusEnabled() {
            return super.isAudioFocusEnabled();
        }

        public void removeCallback(String key) {
            // Removing a key that is not present changes nothing.
            mCallbackMap.remove(key);
        }
    }
}
