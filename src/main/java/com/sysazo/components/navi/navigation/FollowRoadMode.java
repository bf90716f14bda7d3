/*
 * Runs follow-road navigation. Each matched position becomes a guidance update. After a switch
 * between highway and ordinary road, or after a long enough interval, the listener is asked for a
 * new follow-road search built from the current position and the car options. updateGuidance runs
 * before each dispatch and prepares the phrase that handleOnRoute plays when no search is
 * requested. Leaving the route, arriving, or a successful road-type change from positioning ends
 * the mode with STOP.
 */
package com.sysazo.components.navi.navigation;

import androidx.annotation.NonNull;

import com.sysazo.components.navi.navigation.NTGuidanceListener.NTGuideStatus;
import com.sysazo.components.navi.navigation.NTNavigationListener.NTNavigationStatus;
import com.sysazo.components.positioning.location.NTOnRoadTypeChangeListner;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTNvCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.search.NTCarSection;

class FollowRoadMode extends NTNavigationMode {

    /**
     * Phrase built by updateGuidance for the latest on-route fix and played by handleOnRoute. It
     * keeps its previous value on off-route or arrival fixes.
     */
    private Object[] guidePhrase;

    /**
     * Highway flag of the previous on-route fix. -1 means there is none yet, so the first fix
     * never counts as a change.
     */
    private int lastHighWay = -1;
    /**
     * GPS time when following started or when the last follow-road request was made; the interval
     * check in handleOnRoute measures from here.
     */
    private long lastFollowTime = -1;

    private CarRouteOptions carOptions;
    FollowRoadMode(NTNavigation manager) {
        super(manager, NTNavigationModeType.FOLLOW_ROAD);
        // Switches the shared guidance manager into follow-road operation; GuideRoadMode sets the
        // same flag back to false.
        manager.getGuidanceManager().setFollowRoadNavigation(true);
        carOptions = manager.getCarSpecHolder();
    }

    @Override
    boolean isStarted() {
        // Reporting not started makes IdleState pass false to startRoute when this mode is
        // current.
        return false;
    }

    @Override
    protected NTNavigationModeResult handleNearRoute(NTGuidanceRouteMatchResult guidanceResult,
                                                     GuidanceSnapshot guidanceSnapshot) {
        if (guidanceResult.getGuidePointPassing() == 1) {
            navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_PASSPOINT);
        } else {
            navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_NONE);
        }
        return NTNavigationModeResult.CONTINUE;
    }

    @Override
    protected NTNavigationModeResult handleOffRoute(NTGuidanceRouteMatchResult guidanceResult,
                                                    GuidanceSnapshot guidanceSnapshot) {
        // Any off-route match ends following; NavigateState answers STOP by stopping navigation.
        return NTNavigationModeResult.STOP;
    }

    @Override
    void onEnterMode() {
        NTNavigationListener listener = navigation.getNavigationListener();

        if (listener != null) {
            listener.onNavigationStarted();
        }
    }

    @Override
    void onExitMode() {
        NTNavigationListener listener = navigation.getNavigationListener();

        if (listener != null) {
            listener.onNavigationPrepared();
            listener.onNavigationStatusChanged(NTNavigationStatus.NAVIGATION_STATUS_IDLE);
        }
        // Clearing the highway flag keeps the first fix of a later run from counting as a highway
        // change.
        lastHighWay = -1;
    }

    @Override
    protected NTNavigationModeResult handleOnRoute(NTGuidanceRouteMatchResult guidanceResult,
                                                   GuidanceSnapshot guidanceSnapshot) {
        NTNavigationModeResult result = NTNavigationModeResult.CONTINUE;

        NTPositioningData posData = guidanceSnapshot.getPositioningData();

        // A successful road-type change from positioning ends the mode at once, before any
        // guidance update is sent.
        if (NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.SUCCESS == NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.get(posData.getChangeRoadResult())) {
            return NTNavigationModeResult.STOP;
        }

        NTGuideStatus guideStatus = toGuideStatus(guidanceResult);

        boolean isStart = false;
        // Arrival returns STOP but still reaches the guidance update below.
        if (NTGuideStatus.GUIDE_STATUS_ARRIVAL == guideStatus) {
            result = NTNavigationModeResult.STOP;
        } else {
            long currentGpsTime = posData.getOrgGpsData().getTime();

            // The first on-route fix after preparation starts following and sets the interval
            // clock to this fix, so elapsed time alone cannot trigger a request on it.
            if (status == NTNavigationStatus.NAVIGATION_STATUS_PREPARE) {
                status = NTNavigationStatus.NAVIGATION_STATUS_ON_ROUTE;
                isStart = true;
                lastFollowTime = currentGpsTime;
            }
            int hw = guidanceResult.getIsHighWay();
            // Example: previous flag 0 and current flag 1 gives a change. With lastHighWay at -1
            // the result is false whatever hw is.
            boolean isHwChange = lastHighWay != -1 && (hw != lastHighWay);
            lastHighWay = hw;

            // A request is due on a highway change, or when more than 300,000 has passed since
            // lastFollowTime (five minutes if GPS times are in milliseconds). Otherwise the
            // prepared phrase is played.
            if (isHwChange || currentGpsTime - lastFollowTime > 5 * 60 * 1000L) {
                NTNavigationListener listener = navigation.getNavigationListener();
                if (listener != null) {
                    listener.onRequestFollowRoad(buildFollowSection(posData));
                }
                // The clock restarts even when no listener is set, so the interval still counts
                // from here.
                lastFollowTime = currentGpsTime;
            } else {
                navigation.notifyPlayMedia(guidePhrase);
            }
        }

        // Start is reported once; later fixes report a passed guide point or nothing.
        if (isStart) {
            navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_START);
        } else {
            if (1 == guidanceResult.getGuidePointPassing()) {
                navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_PASSPOINT);
            } else {
                navigation.notifyGuidanceUpdate(guidanceSnapshot, NTGuideStatus.GUIDE_STATUS_NONE);
            }
        }

        return result;
    }

    @Override
    void updateGuidance(NTGuidanceRouteMatchResult guidanceResult, GuidanceSnapshot guidanceSnapshot,
                        String posDataStr) {
        // Only on-route states refresh the phrase; those cases fall through to the default break.
        switch (guidanceResult.getOnRouteState()) {
            case ONROUTE_STATUS_MMVALID_ONROUTE:
            case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
            case ONROUTE_STATUS_MMINVALID_ONROUTE:
            case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
                NTGuideStatus guideStatus = toGuideStatus(guidanceResult);
                // At arrival the phrase is left as it is, since handleOnRoute stops on that fix.
                if (NTGuideStatus.GUIDE_STATUS_ARRIVAL != guideStatus) {
                    navigation.preloadMedia(guidanceResult);
                    guidePhrase = navigation.getGuidanceManager().createGuidePhrase(navigation.getMediaLoader(), posDataStr);
                }
            default:
                break;
        }
    }

    @NonNull
    private NTCarSection buildFollowSection(@NonNull NTPositioningData posData) {
        // The search origin is the current position. Its road category is derived from the road
        // attribute, toll type and car-only flag, and the current heading is added.
        NTRouteSpotLocation rspotLoc = new NTRouteSpotLocation(posData.createLocation());
        NTCarRoadCategory roadCategory = NTNvCarRoadCategory.toCarRoadCategory(posData.getRoadAttribute(),
                posData.getLinkTollType(), posData.isIsLinkCarOnly());
        rspotLoc.setRoadCategory(roadCategory);
        rspotLoc.setDirection(posData.getDirection());

        NTCarSection section = new NTCarSection();
        section.setOriginSpot(rspotLoc);
        // Car options come from the navigation manager at construction. Without them, car type,
        // spec and alerts are not set on the section.
        if (carOptions != null) {
            section.setCarType(carOptions.getCarType());
            section.setCarSpec(carOptions.getCarSpec());
            section.setRoadAlert(carOptions.getRoadAlert());
        }
        // Express roads get a forced-straight value of 100_000; every other category gets 5_000.
        if (NTCarRoadCategory.EXPRESS == roadCategory) {
            section.setForceStraight(100_000);
        } else {
            section.setForceStraight(5_000);
        }
        return section;
    }
}
