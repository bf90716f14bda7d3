/*
 * Keeps the navigation engine behind LibraManager in step with the settings that NaviSetting
 * stores. At init, initLibraSettings reads each stored setting, falling back to NaviSetting's
 * defaults, and pushes it to LibraManager. After that, each NaviSettingsController setter first
 * saves the new value and then applies it, so the store and the engine state agree. Two settings,
 * flood announcements and rest recommendation, are only saved: they are neither pushed at init nor
 * applied on change.
 */
package com.sysazo.navi.manager;

import com.sysazo.navi.NaviContext;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.external.NaviSettingsController;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.service.navi.BackgroundOffTime;

/**
 * Libraへの設定値の変更を行う
 */
public class LibraSettingsManager extends AbstractNaviServiceManager implements NaviSettingsController {

    /**
     * Only stores the context. Nothing is read or applied until init is called.
     */
    public LibraSettingsManager(NaviContext naviContext) {
        super(naviContext);
    }

    @Override
    public void init() {
        // Delegates to initLibraSettings. Each call replays every stored value into LibraManager
        // and overwrites whatever state it had before.
        initLibraSettings();
    }

    /**
     * init registers nothing and acquires nothing, so there is nothing to release here.
     */
    @Override
    public void onDestroy() {
        // 無し
    }

    /**
     * Libra設定の初期化
     */
    private void initLibraSettings() {
        final LibraManager libraManager = mNaviContext.getLibraManager();

        // NaviSetting.getInstance runs for every read but returns the cached singleton after its
        // first call. Each read is therefore one preference lookup, with the DefaultNaviValue
        // constant used when the key was never saved. With nothing saved, navilog is pushed as
        // true.
        boolean naviLogEnabled = NaviSetting.getInstance(mNaviContext).isNaviNavilogEnabled();
        mNaviContext.getLibraManager().setNavilogEnabled(naviLogEnabled);

        // Background navigation is pushed as false when nothing has been saved.
        boolean naviBackgroundNaviEnabled = NaviSetting.getInstance(mNaviContext).isNaviBackgroundNaviEnabled();
        libraManager.setBackgroundNavigationEnabled(naviBackgroundNaviEnabled);

        // The timer is stored as an id string, and getBackgroundOffTime turns it back into the
        // enum here. With nothing saved, the id is ONE_HOUR's.
        BackgroundOffTime int_untime = BackgroundOffTime.getBackgroundOffTime(NaviSetting.getInstance(mNaviContext).getNaviBackgroundOffTimerTimeId());
        libraManager.setBackgroundOffTimerTime(int_untime);

        // Auto reroute is pushed as true when nothing has been saved.
        boolean naviAutoRerouteEnabled = NaviSetting.getInstance(mNaviContext).isNaviAutoRerouteEnabled();
        mNaviContext.getLibraManager().setAutoRerouteEnabled(naviAutoRerouteEnabled);

        // A non-member always gets OFF here, whatever was saved. A member gets the saved mode, or
        // MANUAL when none was saved.
        NaviDataType.RealTimeRerouteMode realTimeRerouteMode = NaviSetting.getInstance(mNaviContext).getRealtimeRerouteMode();
        mNaviContext.getLibraManager().setRealtimeRerouteMode(realTimeRerouteMode);

        // This setting has no plain setter on LibraManager, so true becomes a start call and false
        // a stop call. Non-members always read false, so for them init always stops follow-road
        // navigation.
        boolean isFloolguidec = NaviSetting.getInstance(mNaviContext).isFollowRoadNavigationEnabled();
        if (isFloolguidec) {
            mNaviContext.getLibraManager().startFollowRoadNavigation();
        } else {
            mNaviContext.getLibraManager().stopFollowRoadNavigation();
        }

        // From here on, each setting is a boolean passed straight through. For example, when
        // nothing is saved, ETC lane guidance is pushed as off and audio focus as on.
        boolean naviEtcLaneGuidEnabled = NaviSetting.getInstance(mNaviContext).isEtcLaneGuidanceEnabled();
        libraManager.setEtcLaneGuidanceEnable(naviEtcLaneGuidEnabled);

        boolean naviAudioFocusEnabled = NaviSetting.getInstance(mNaviContext).isNaviAudioFocusEnabled();
        libraManager.setAudioFocusEnabled(naviAudioFocusEnabled);

        // Mute guidance is pushed as false when nothing has been saved. The alert and guidance
        // flags after it all default to true.
        boolean naviMuteGuidanceEnabled = NaviSetting.getInstance(mNaviContext).isNaviMuteGuidanceEnabled();
        libraManager.setMuteGuidanceEnabled(naviMuteGuidanceEnabled);

        // The read and save methods for this setting are named with Marge, but they use the same
        // key, so the value saved by setGuideMergePointEnable is the one read back here.
        boolean naviMargePointEnabled = NaviSetting.getInstance(mNaviContext).isNaviGuideMargePointEnabled();
        libraManager.setGuideMergePointEnable(naviMargePointEnabled);

        boolean naviSpeedCameraAlertEnabled = NaviSetting.getInstance(mNaviContext).isNaviSpeedCameraAlertEnabled();
        libraManager.setSpeedCameraAlertEnable(naviSpeedCameraAlertEnabled);

        boolean naviPoliceTrapAlertEnabled = NaviSetting.getInstance(mNaviContext).isNaviPoliceTrapAlertEnabled();
        libraManager.setPoliceTrapAlertEnable(naviPoliceTrapAlertEnabled);

        boolean naviScenicGuidanceEnabled = NaviSetting.getInstance(mNaviContext).isNaviScenicGuidanceEnabled();
        libraManager.setScenicGuidanceEnable(naviScenicGuidanceEnabled);

        boolean naviVicsGuidanceEnabled = NaviSetting.getInstance(mNaviContext).isNaviVicsGuidanceEnabled();
        libraManager.setVicsGuidanceEnable(naviVicsGuidanceEnabled);

        boolean naviWeatherGuidanceEnabled = NaviSetting.getInstance(mNaviContext).isNaviWeatherGuidanceEnabled();
        libraManager.setWeatherGuidanceEnable(naviWeatherGuidanceEnabled);

        boolean naviAccidentPointGuidanceEnabled = NaviSetting.getInstance(mNaviContext).isNaviAccidentPointGuidanceEnabled();
        libraManager.setAccidentPointGuidanceEnable(naviAccidentPointGuidanceEnabled);

        boolean naviRecommendLaneGuidanceEnabled = NaviSetting.getInstance(mNaviContext).isNaviRecommendLaneGuidanceEnabled();
        libraManager.setRecommendLaneGuidanceEnable(naviRecommendLaneGuidanceEnabled);

        boolean naviReverseRunGuidanceEnabled = NaviSetting.getInstance(mNaviContext).isNaviReverseRunGuidanceEnabled();
        libraManager.setReverseRunGuidanceEnable(naviReverseRunGuidanceEnabled);

        boolean naviRailwayCrossingEnabled = NaviSetting.getInstance(mNaviContext).isNaviRailwayCrossingEnabled();
        libraManager.setGuideRailwayCrossingEnable(naviRailwayCrossingEnabled);

        boolean naviLandmarkGuidanceEnabled = NaviSetting.getInstance(mNaviContext).isNaviLandmarkGuidanceEnabled();
        libraManager.setLandmarkGuidanceEnable(naviLandmarkGuidanceEnabled);
    }

    //================================================
    // 設定の変更（保存してLibraへ反映）
    //================================================

    @Override
    public void setNavilogEnabled(boolean isEnable) {
        // Every setter below follows this order: persist through NaviSetting, then apply to
        // LibraManager. If applying throws, the saved value stays and is applied by the next init.
        NaviSetting.getInstance(mNaviContext).saveNaviNavilogEnabled(isEnable);
        mNaviContext.getLibraManager().setNavilogEnabled(isEnable);
    }

    @Override
    public void setBackgroundNaviEnabled(boolean isBackground) {
        // Saved as a boolean under the background navigation key and applied immediately. The off
        // timer is a separate setting with its own setter.
        NaviSetting.getInstance(mNaviContext).saveNaviBackgroundNaviEnabled(isBackground);
        mNaviContext.getLibraManager().setBackgroundNavigationEnabled(isBackground);
    }

    @Override
    public void setBackgroundNaviOffTimer(BackgroundOffTime backgroundOffTime) {
        // The enum is saved by its id, which is the form init reads back through
        // getNaviBackgroundOffTimerTimeId. A null argument throws NullPointerException inside the
        // save, before anything reaches LibraManager.
        NaviSetting.getInstance(mNaviContext).saveNaviBackgroundOffTimerTimeId(backgroundOffTime);
        mNaviContext.getLibraManager().setBackgroundOffTimerTime(backgroundOffTime);
    }

    @Override
    public void setAutoRerouteEnabled(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviAutoRerouteEnabled(isEnable);
        mNaviContext.getLibraManager().setAutoRerouteEnabled(isEnable);
    }

    @Override
    public void setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode mode) {
        // The mode is saved by its id and applied as passed. A null mode fails inside the save,
        // before anything is applied.
        NaviSetting.getInstance(mNaviContext).saveRealtimeRerouteMode(mode);
        mNaviContext.getLibraManager().setRealtimeRerouteMode(mode);
    }

    @Override
    public void setFollowRoadNavigation(boolean isEnabled) {
        // Saved as a boolean but applied as a start or stop call, matching the branch in
        // initLibraSettings.
        NaviSetting.getInstance(mNaviContext).saveFollowRoadNavigationEnabled(isEnabled);
        if (isEnabled) {
            mNaviContext.getLibraManager().startFollowRoadNavigation();
        } else {
            mNaviContext.getLibraManager().stopFollowRoadNavigation();
        }
    }

    @Override
    public void setEtcLaneGuidanceEnable(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveEtcLaneGuidanceEnabled(isEnable);
        mNaviContext.getLibraManager().setEtcLaneGuidanceEnable(isEnable);
    }

    @Override
    public void setAudioFocusEnabled(boolean isEnable) {
        // Saving here and reading in init use the same audio focus key, so the value set now is
        // also the one restored by the next init.
        NaviSetting.getInstance(mNaviContext).saveNaviAudioFocusEnabled(isEnable);
        mNaviContext.getLibraManager().setAudioFocusEnabled(isEnable);
    }

    @Override
    public void setMuteGuidanceEnabled(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviMuteGuidanceEnabled(isEnable);
        mNaviContext.getLibraManager().setMuteGuidanceEnabled(isEnable);
    }

    @Override
    public void setGuideMergePointEnable(boolean isEnable) {
        // Saved through saveNaviGuideMargePointEnabled and applied through
        // setGuideMergePointEnable. Both refer to the same merge-point setting.
        NaviSetting.getInstance(mNaviContext).saveNaviGuideMargePointEnabled(isEnable);
        mNaviContext.getLibraManager().setGuideMergePointEnable(isEnable);
    }

    @Override
    public void setSpeedCameraAlertEnable(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviSpeedCameraAlertEnabled(isEnable);
        mNaviContext.getLibraManager().setSpeedCameraAlertEnable(isEnable);
    }

    @Override
    public void setPoliceTrapAlertEnable(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviPoliceTrapAlertEnabled(isEnable);
        mNaviContext.getLibraManager().setPoliceTrapAlertEnable(isEnable);
    }

    @Override
    public void setScenicGuidanceEnable(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviScenicGuidanceEnabled(isEnable);
        mNaviContext.getLibraManager().setScenicGuidanceEnable(isEnable);
    }

    @Override
    public void setGuideVicsEnable(boolean isEnable) {
        // The controller method is named setGuideVicsEnable, but the value it saves and applies is
        // the same VICS flag that init pushes through setVicsGuidanceEnable.
        NaviSetting.getInstance(mNaviContext).saveNaviVicsGuidanceEnabled(isEnable);
        mNaviContext.getLibraManager().setVicsGuidanceEnable(isEnable);
    }

    @Override
    public void setGuideWeatherEnable(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviWeatherGuidanceEnabled(isEnable);
        mNaviContext.getLibraManager().setWeatherGuidanceEnable(isEnable);
    }

    @Override
    public void setGuideAccidentPointEnable(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviAccidentPointGuidanceEnabled(isEnable);
        mNaviContext.getLibraManager().setAccidentPointGuidanceEnable(isEnable);
    }

    @Override
    public void setGuideRecommendLaneEnable(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviRecommendLaneGuidanceEnabled(isEnable);
        mNaviContext.getLibraManager().setRecommendLaneGuidanceEnable(isEnable);
    }

    @Override
    public void setGuideReverseRunEnable(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviReverseRunGuidanceEnabled(isEnable);
        mNaviContext.getLibraManager().setReverseRunGuidanceEnable(isEnable);
    }

    @Override
    public void setGuideRailwayCrossingEnable(boolean isEnable) {
        // Saved through the railway-crossing key that isNaviRailwayCrossingEnabled reads at init.
        NaviSetting.getInstance(mNaviContext).saveNaviRailwayCrossingEnabled(isEnable);
        mNaviContext.getLibraManager().setGuideRailwayCrossingEnable(isEnable);
    }

    @Override
    public void setLandmarkGuidanceEnable(boolean isEnable) {
        NaviSetting.getInstance(mNaviContext).saveNaviLandmarkGuidanceEnabled(isEnable);
        mNaviContext.getLibraManager().setLandmarkGuidanceEnable(isEnable);
    }

    @Override
    public void setGuideFloodEnable(boolean isEnable) {
        // Only persisted. Neither this setter nor initLibraSettings forwards flood announcement to
        // LibraManager.
        NaviSetting.getInstance(mNaviContext).saveFloodAnnounceGuidanceEnabled(isEnable);
    }

    @Override
    public void setRestRecommendGuidanceEnable(boolean isEnable) {
        // Also only persisted, like flood announcement. LibraManager is not called for rest
        // recommendation, either here or at init.
        NaviSetting.getInstance(mNaviContext).saveRestRecommendGuidanceEnabled(isEnable);
    }
}
