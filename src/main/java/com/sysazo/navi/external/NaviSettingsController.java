/*
 * Declares write-only control over navigation guidance options. Each method takes a single value,
 * mostly an on/off flag, plus a reroute mode and a background-off timer. No getters are declared.
 */
package com.sysazo.navi.external;

import com.sysazo.navi.NaviDataType;
import com.sysazo.service.navi.BackgroundOffTime;

public interface NaviSettingsController {

    /**
     * final on an interface parameter does not bind implementations.
     */
    void setAutoRerouteEnabled(final boolean enabled);

    void setMuteGuidanceEnabled(boolean isMuteGuidance);

    /**
     * Takes a RealTimeRerouteMode constant rather than its string id.
     */
    void setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode mode);

    void setNavilogEnabled(boolean enabled);

    void setFollowRoadNavigation(boolean enabled);

    void setScenicGuidanceEnable(boolean enabled);

    void setSpeedCameraAlertEnable(boolean enabled);

    void setRestRecommendGuidanceEnable(boolean enabled);

    void setLandmarkGuidanceEnable(boolean enabled);

    void setGuideMergePointEnable(boolean enabled);

    void setGuideVicsEnable(boolean enabled);

    void setGuideWeatherEnable(boolean enabled);

    void setGuideFloodEnable(boolean enabled);

    void setGuideReverseRunEnable(boolean enabled);

    void setGuideAccidentPointEnable(boolean enabled);

    void setEtcLaneGuidanceEnable(boolean enabled);

    void setGuideRecommendLaneEnable(boolean enabled);

    void setGuideRailwayCrossingEnable(boolean enabled);

    void setPoliceTrapAlertEnable(boolean enabled);

    void setBackgroundNaviEnabled(final boolean enabled);

    void setAudioFocusEnabled(boolean enabled);

    /**
     * Sets the background off timer from a BackgroundOffTime value instead of a flag.
     */
    void setBackgroundNaviOffTimer(BackgroundOffTime backgroundOffTime);
}
