/*
 * Switches the app between its modes for one activity and moves the user's settings along with the
 * switch. A switch takes a snapshot of the current map, navigation, app and route settings into a
 * SettingValue. The old mode stores it, the new mode may rewrite it, and the result is pushed back
 * to the live setting objects. The chosen type is kept in AppModeSettingStore, but membership
 * decides whether it counts, since non-members always run in ORIGINAL. An optional listener hears
 * about changes made through setAppMode.
 */
package com.sysazo.mode;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.app.NaviApplication;
import com.sysazo.contents.data.gson.setting.SettingValue;
import com.sysazo.map.MapDataType;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.helper.MapSettingsHelper;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.mode.AppMode.AppModeType;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.external.NaviSettingsController;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.setting.AppModeSettingStore;
import com.sysazo.setting.AppSettingStore;
import com.sysazo.setting.RoutePreferences;
import com.sysazo.util.member.MemberStateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * アプリのモードを切り替える.
 */
public class AppModeManager {

    /**
     * AppModeの変更イベントを取得するためのインターフェ-ス
     */
    public interface AppModeChangeListener {
        /**
         * アプリモードが変更された場合
         *
         * @param type 変更後のタイプ
         */
        void onAppModeChanged(final AppModeType type);
    }

    /**
     * Context for every store; applySettingValue also casts it to FragmentActivity and its
     * application to NaviApplication, so other classes fail there with ClassCastException.
     */
    private final Activity activity;
    private final AppModeSettingStore settings;
    /**
     * Single optional listener; setting a new one replaces the old, and null turns notification
     * off.
     */
    private AppModeChangeListener listener;

    public AppModeManager(final Activity activity) {
        this.activity = activity;
        this.settings = new AppModeSettingStore(activity);
    }

    /**
     * AppModeの変更を適用する.
     *
     * @param modeType 変更後の{@link AppMode.AppModeType}
     */
    public void setAppMode(final AppModeType modeType) {
        // Resolved before anything changes; for a non-member this is always ORIGINAL, whatever
        // type is stored.
        final AppMode oldMode = currentAppMode();
        final AppMode newMode = AppMode.create(modeType);
        // Settings are switched before the type is saved, so an exception while switching leaves
        // the previous type stored.
        switchMode(oldMode, newMode);
        // The type is saved even for non-members, but currentAppMode ignores it while the user is
        // not a member.
        settings.saveAppMode(modeType);

        // The listener runs last, after the settings and the stored type are both updated.
        if (listener != null) {
            listener.onAppModeChanged(modeType);
        }
    }

    /**
     * 旧モードから新モードへ切り替える
     *
     * @param oldMode 変更前のAppMode
     * @param newMode 変更後のAppMode
     */
    private void switchMode(final AppMode oldMode, final AppMode newMode) {
        // One snapshot serves both modes. The old mode stores the values before the new mode can
        // edit them; calling revert first would let the old mode store whatever the new mode
        // changed.
        final SettingValue setting = buildSettingValue();

        // 旧モードからモード変更に伴う変更点を適用して保存する
        oldMode.applySettings(activity, setting);

        // 新モードに合わせて保存されている設定をリストア
        newMode.revertSettings(activity, setting);

        // マージされた設定値を反映
        applyAndSave(setting);
    }

    /**
     * 直前に選択されていたモードにリストアする.
     */
    public void restoreAppMode() {
        // A stored ORIGINAL returns at once, so nothing is switched in that case.
        final AppModeType type = settings.loadAppMode();
        if (type == AppModeType.ORIGINAL) {
            return;
        }

        // A member re-enters the stored mode from ORIGINAL, and a non-member leaves the stored
        // mode for ORIGINAL. Neither branch saves the type or calls the listener, so a stored TRIP
        // stays stored for a non-member.
        if (MemberStateManager.isMember(activity)) {
            switchMode(AppMode.create(AppModeType.ORIGINAL), AppMode.create(type));
        } else {
            switchMode(AppMode.create(type), AppMode.create(AppModeType.ORIGINAL));
        }
    }

    /**
     * 更新された設定値を反映して保存する
     */
    private void applyAndSave(SettingValue settingValue) {
        // Delegates to applySettingValue.
        applySettingValue(settingValue);
    }

    /**
     * 保存されている設定値を取得する
     *
     * @return 取得された設定値
     */
    public SettingValue buildSettingValue() {
        // Reads every value from the live setting objects at call time, giving a snapshot of the
        // current state.
        final MapSetting mapSetting = MapSetting.getInstance(activity);
        final NaviSetting naviSetting = NaviSetting.getInstance(activity);
        final AppSettingStore appSettingStore = new AppSettingStore(activity);
        final RoutePreferences routePreferences = new RoutePreferences(activity);

        // SettingValueに現在の設定値をセットしていく.
        SettingValue settingValue = new SettingValue();
        // Palette mode and font size are kept by their setting names, and applySettingValue turns
        // those names back into enum values.
        settingValue.setMapPaletteMode(mapSetting.getMapPaletteMode().settingName);
        settingValue.setMapFontSize(mapSetting.getMapFontSize().settingName);
        settingValue.setIsMapBuildingEnabled(mapSetting.isMapBuildingEnabled());
        settingValue.setIsMapLandmarkEnabled(mapSetting.isMapLandmarkEnabled());
        settingValue.setIsMapTrafficInfoEnabled(mapSetting.isMapTrafficInfoEnabled());
        settingValue.setIsShowMapSpotSearchEnable(mapSetting.isShowMapSpotSearchEnabled());
        settingValue.setIsMapSweptPathEnabled(mapSetting.isMapSweptPathEnabled());
        settingValue.setIsAutoExpressModeEnabled(mapSetting.isMapAutoExpressModeEnabled());
        settingValue.setIsAutoIntersectionZoomEnabled(mapSetting.isMapAutoIntersectionZoomEnabled());

        Map<String, Boolean> mapIconHashMap = new HashMap<>();
        // One put per SpotIconCategory keyed by its SETTING_NAME, so the map has no more entries
        // than there are categories.
        for (MapIconDataType.SpotIconCategory type : MapIconDataType.SpotIconCategory.values()) {
            mapIconHashMap.put(type.SETTING_NAME, mapSetting.isMapIconEnabled(type));
        }
        settingValue.setMapIcons(mapIconHashMap);

        settingValue.setIsNaviNavilogEnabled(naviSetting.isNaviNavilogEnabled());
        settingValue.setIsNaviAutoRerouteEnabled(naviSetting.isNaviAutoRerouteEnabled());
        settingValue.setNaviRealtimeRerouteMode(naviSetting.getRealtimeRerouteMode());
        settingValue.setIsNaviAudioFocusEnabled(naviSetting.isNaviAudioFocusEnabled());
        settingValue.setIsNaviMuteGuidanceEnabled(naviSetting.isNaviMuteGuidanceEnabled());
        settingValue.setIsNaviGuideMargePointEnabled(naviSetting.isNaviGuideMargePointEnabled());
        settingValue.setIsNaviSpeedCameraAlertEnabled(naviSetting.isNaviSpeedCameraAlertEnabled());
        settingValue.setIsPoliceTrapAlertEnabled(naviSetting.isNaviPoliceTrapAlertEnabled());
        settingValue.setIsNaviScenicGuidanceEnabled(naviSetting.isNaviScenicGuidanceEnabled());
        settingValue.setIsNaviVicsGuidanceEnabled(naviSetting.isNaviVicsGuidanceEnabled());
        settingValue.setIsNaviWeatherGuidanceEnabled(naviSetting.isNaviWeatherGuidanceEnabled());
        settingValue.setIsNaviFloodGuidanceEnabled(naviSetting.isFloodAnnounceGuidanceEnabled());
        settingValue.setIsNaviAccidentPointGuidanceEnabled(naviSetting.isNaviAccidentPointGuidanceEnabled());
        settingValue.setIsNaviRecommendLaneGuidanceEnabled(naviSetting.isNaviRecommendLaneGuidanceEnabled());
        settingValue.setIsNaviReverseRunGuidanceEnabled(naviSetting.isNaviReverseRunGuidanceEnabled());

        settingValue.setIsInvalidDeviceSleep(appSettingStore.isInvalidDeviceSleep());
        settingValue.setIsEcoMode(appSettingStore.isEcoMode());
        settingValue.setIsEnableNoticeNotification(appSettingStore.isNotificationEnabled());

        settingValue.setIsUseTrafficInfo(routePreferences.isUseTrafficInfo());
        settingValue.setIsAvoidUnwarrantedRoad(routePreferences.isAvoidUnwarrantedRoad());
        settingValue.setIsUseSmartIc(routePreferences.isUseSmartIc());
        settingValue.setIsUseEtc(routePreferences.isUseEtc());
        settingValue.setIsUseFerry(routePreferences.isUseFerry());

        // The priority list is joined into one value here and split again by parsePriorities when
        // the settings are applied.
        settingValue.setSearchPriority(routePreferences.joinPriorities(routePreferences.getSearchPriorities()));

        return settingValue;
    }

    /**
     * 現在選択されているappModeを返す.
     */
    public AppMode currentAppMode() {
        // Membership is checked on every call and a new mode object is created each time; a
        // non-member gets ORIGINAL even when TRIP is stored.
        return MemberStateManager.isMember(activity)
                ?  AppMode.create(settings.loadAppMode())
                : AppMode.create(AppModeType.ORIGINAL);
    }

    /**
     * 設定値を反映する.
     *
     * @param settingValue 反映する設定値.
     */
    public void applySettingValue(final SettingValue settingValue) {

        // Read once; the two member-only values below use this result.
        final boolean isMember = MemberStateManager.isMember(activity);
        // Every map setting below goes through this helper, so one must be found for the activity.
        final MapSettingsHelper mapSettingsHelper = MapSettingsHelper.find((FragmentActivity) activity);
        final NaviSettingsController naviSettings = ((NaviApplication) activity.getApplication()).getNaviSettingsController();
        final AppSettingStore appSettingStore = new AppSettingStore(activity);
        final RoutePreferences routePreferences = new RoutePreferences(activity);

        // AUTO and MEDIUM are passed to fromSettingName as the fallback palette mode and font
        // size.
        mapSettingsHelper.setMapPaletteMode((MapDataType.MapPaletteMode.fromSettingName(settingValue.getMapPaletteMode(), MapDataType.MapPaletteMode.AUTO)));
        mapSettingsHelper.setMapFontSize(MapDataType.MapFontSize.fromSettingName(settingValue.getMapFontSize(), MapDataType.MapFontSize.MEDIUM));
        mapSettingsHelper.setMapBuildingEnabled(settingValue.isMapBuildingEnabled());
        mapSettingsHelper.setMapLandmarkEnabled(settingValue.isMapLandmarkEnabled());
        // Traffic info is forced off for non-members, so a non-member whose snapshot holds true
        // gets false.
        mapSettingsHelper.setMapTrafficInfoEnabled(isMember && settingValue.isMapTrafficInfoEnabled());
        mapSettingsHelper.setShowMapSpotSearchEnabled(settingValue.isShowMapSpotSearchEnable());
        mapSettingsHelper.setMapSweptPathEnabled(settingValue.isMapSweptPathEnabled());
        mapSettingsHelper.setAutoExpressModeEnabled(settingValue.isAutoExpressModeEnabled());
        mapSettingsHelper.setAutoIntersectionZoomEnabled(settingValue.isAutoIntersectionZoomEnabled());
        Map<String, Boolean> iconMap = settingValue.getMapIcons();
        // Keys become categories again by setting name, and booleanValue is called on each value,
        // so every entry must hold a non-null Boolean.
        for (String key : iconMap.keySet()) {
            mapSettingsHelper.setMapIconEnabled(MapIconDataType.SpotIconCategory.fromSettingName(key), iconMap.get(key).booleanValue());
        }

        naviSettings.setAutoRerouteEnabled(settingValue.isNaviAutoRerouteEnabled());
        // Realtime rerouting follows the snapshot only for members; non-members get OFF.
        if (isMember) {
            naviSettings.setRealtimeRerouteMode(settingValue.getNaviRealtimeRerouteMode());
        } else {
            naviSettings.setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.OFF);
        }
        naviSettings.setAudioFocusEnabled(settingValue.isNaviAudioFocusEnabled());
        naviSettings.setMuteGuidanceEnabled(settingValue.isNaviMuteGuidanceEnabled());
        naviSettings.setGuideMergePointEnable(settingValue.isNaviGuideMargePointEnabled());
        naviSettings.setSpeedCameraAlertEnable(settingValue.isNaviSpeedCameraAlertEnabled());
        naviSettings.setPoliceTrapAlertEnable(settingValue.isNaviPoliceTrapAlertEnabled());
        naviSettings.setScenicGuidanceEnable(settingValue.isNaviScenicGuidanceEnabled());
        naviSettings.setGuideVicsEnable(settingValue.isNaviVicsGuidanceEnabled());
        naviSettings.setGuideWeatherEnable(settingValue.isNaviWeatherGuidanceEnabled());
        naviSettings.setGuideFloodEnable(settingValue.isNaviFloodGuidanceEnabled());
        naviSettings.setGuideAccidentPointEnable(settingValue.isNaviAccidentPointGuidanceEnabled());
        naviSettings.setGuideRecommendLaneEnable(settingValue.isNaviRecommendLaneGuidanceEnabled());
        naviSettings.setGuideReverseRunEnable(settingValue.isNaviReverseRunGuidanceEnabled());

        // This is the only store setter here that also takes the activity.
        appSettingStore.setInvalidDeviceSleep(activity, settingValue.isInvalidDeviceSleep());
        appSettingStore.setEcoMode(settingValue.isEcoMode());
        // Eco mode is written twice, to the app store and to the map helper.
        mapSettingsHelper.setEcoModeEnabled(settingValue.isEcoMode());
        appSettingStore.setNotificationEnabled(settingValue.isEnableNoticeNotification());

        routePreferences.setUseTrafficInfo(settingValue.isUseTrafficInfo());
        routePreferences.setAvoidUnwarrantedRoad(settingValue.isAvoidUnwarrantedRoad());
        routePreferences.setUseSmartIc(settingValue.isUseSmartIc());
        routePreferences.setUseEtc(settingValue.isUseEtc());
        routePreferences.setUseFerry(settingValue.isUseFerry());

        // The joined priority value from buildSettingValue is parsed back into the list form
        // before it is stored.
        routePreferences.setSearchPriorities(routePreferences.parsePriorities(settingValue.getSearchPriority()));
    }

    /** The screens' names for currentAppMode and setAppMode. */
    public AppMode getAppMode() {
        // Same as currentAppMode, including a new mode object per call.
        return currentAppMode();
    }

    public void changeAppMode(final AppModeType modeType) {
        // Same as setAppMode, with the same saving and listener call.
        setAppMode(modeType);
    }

    /** The current mode decides the categories of the category search and the spot search. */
    public AppMode getAppModeConfig() {
        // Same as currentAppMode, so search categories follow membership as well as the stored
        // type.
        return currentAppMode();
    }

    public AppMode getSpotSearchSetting() {
        // Another alias of currentAppMode.
        return currentAppMode();
    }

    public void setListener(AppModeChangeListener listener) {
        this.listener = listener;
    }
}
