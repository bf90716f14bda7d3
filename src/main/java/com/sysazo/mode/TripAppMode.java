/*
 * Defines the TRIP app mode's settings behaviour. applySettings copies one fixed group of settings
 * into the given SettingValue from the stored ORIGINAL-mode settings: map display flags, nine
 * spot-icon keys, guidance flags, route-search options and search priority. revertSettings writes
 * fixed literal defaults into that same group. Neither method touches settings outside the group.
 * getType and getCategories report the TRIP type and a fixed list of twelve category codes.
 */
package com.sysazo.mode;

import android.content.Context;

import com.sysazo.consts.CategoryCode;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.contents.data.gson.setting.SettingValue;
import com.sysazo.map.MapIconDataType;
import com.sysazo.setting.AppModeSettingStore;

import java.util.Map;

/**
 * AppMode subclass whose two settings methods edit the same group of fields, one from stored
 * values and one from constants.
 */
public class TripAppMode extends AppMode {

    /** ルート優先タグの既定値の文字列 */
    private static final String searchPriorityTags = RouteSearchPriority.RECOMMEND.TAG + "," // おすすめ
            + RouteSearchPriority.EXPRESS.TAG + ","         // 高速優先
            + RouteSearchPriority.FREE.TAG + ","            // 無料優先
            + RouteSearchPriority.AVOID_JAM.TAG + ","       // 渋滞回避
            + RouteSearchPriority.SCENIC.TAG + "," ;        // 景色重視

    /**
     * getCategories hands out this array itself rather than a copy, so every caller shares one
     * instance.
     */
    static final CategoryCode.Code[] tripCategoryCodes = {
            CategoryCode.Code.TRIP,
            CategoryCode.Code.STAY,
            CategoryCode.Code.ROADSTATION,
            CategoryCode.Code.PARKING,
            CategoryCode.Code.GASSTATION,
            CategoryCode.Code.CONVENIENCE,
            CategoryCode.Code.GOURMET,
            CategoryCode.Code.SHOPPING,
            CategoryCode.Code.FASHION,
            CategoryCode.Code.LIFE,
            CategoryCode.Code.TRAFFIC,
            CategoryCode.Code.PLAY,
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void applySettings(Context context, SettingValue settingValue) {
        // A new store is built on each call and read for the ORIGINAL mode, which is the source
        // for every value copied below.
        SettingValue originSettings
                = new AppModeSettingStore(context).loadModeSetting(AppModeType.ORIGINAL);
        // When no ORIGINAL settings are stored, the method returns before any setter runs, so
        // settingValue is left completely unchanged rather than partly updated.
        if (originSettings == null) {
            return;
        }

        // 地図表示関連設定
        settingValue.setIsMapSweptPathEnabled(originSettings.isMapSweptPathEnabled());        // 走行軌跡 表示・非表示
        // The map flags are copied one to one, each getter feeding the matching setter.
        settingValue.setIsMapLandmarkEnabled(originSettings.isMapLandmarkEnabled());          // ランドマーク 表示・非表示
        settingValue.setIsMapTrafficInfoEnabled(originSettings.isMapTrafficInfoEnabled());    // 交通情報 表示・非表示

        // マップアイコン表示設定
        Map<String, Boolean> originMapIcons = originSettings.getMapIcons();
        // The current icon map is edited in place, so only the nine keys written below change; any
        // other icon keys keep their values.
        Map<String, Boolean> currentMapIcons = settingValue.getMapIcons();
        // $ is reused as the key for each category in turn; each put copies the origin map's value
        // for that key, which is null when the origin map has no entry.
        String $ = MapIconDataType.SpotIconCategory.PARKING.SETTING_NAME;
        currentMapIcons.put($, originMapIcons.get($));
        $ = MapIconDataType.SpotIconCategory.CONVENIENCE_STORE.SETTING_NAME;
        currentMapIcons.put($, originMapIcons.get($));
        $ = MapIconDataType.SpotIconCategory.GAS_STATION.SETTING_NAME;
        currentMapIcons.put($, originMapIcons.get($));
        $ = MapIconDataType.SpotIconCategory.EV_STATION.SETTING_NAME;
        currentMapIcons.put($, originMapIcons.get($));
        $ = MapIconDataType.SpotIconCategory.EVENT.SETTING_NAME;
        currentMapIcons.put($, originMapIcons.get($));
        $ = MapIconDataType.SpotIconCategory.SAPA.SETTING_NAME;
        currentMapIcons.put($, originMapIcons.get($));
        $ = MapIconDataType.SpotIconCategory.ROAD_STATION.SETTING_NAME;
        currentMapIcons.put($, originMapIcons.get($));
        $ = MapIconDataType.SpotIconCategory.SIGHT.SETTING_NAME;
        currentMapIcons.put($, originMapIcons.get($));
        $ = MapIconDataType.SpotIconCategory.HOT_SPRING.SETTING_NAME;
        currentMapIcons.put($, originMapIcons.get($));
        // The edited map object is passed back through the setter after all nine keys are written.
        settingValue.setMapIcons(currentMapIcons);

        // ナビゲーション関連設定
        settingValue.setIsNaviAutoRerouteEnabled(originSettings.isNaviAutoRerouteEnabled());     // 自動ルート再探索 有効・無効
        settingValue.setIsAutoExpressModeEnabled(originSettings.isAutoExpressModeEnabled());      // 高速モード自動切替 有効・無効
        settingValue.setIsAutoIntersectionZoomEnabled(originSettings.isAutoIntersectionZoomEnabled());   // 交差点拡大モード(自動拡大) 有効・無効
        settingValue.setIsNaviMuteGuidanceEnabled(originSettings.isNaviMuteGuidanceEnabled());     // 案内音声のミュート
        settingValue.setIsNaviScenicGuidanceEnabled(originSettings.isNaviScenicGuidanceEnabled());   // 景観区間案内 有効・無効
        settingValue.setIsNaviSpeedCameraAlertEnabled(originSettings.isNaviSpeedCameraAlertEnabled());   // オービス警告 有効・無効
        // The getter and setter names differ here (isNaviPoliceTrapAlertEnabled versus
        // setIsPoliceTrapAlertEnabled), but both carry the same police-trap alert flag.
        settingValue.setIsPoliceTrapAlertEnabled(originSettings.isNaviPoliceTrapAlertEnabled());    // 取締地点警告 有効・無効
        settingValue.setIsNaviGuideMargePointEnabled(originSettings.isNaviGuideMargePointEnabled());      // 合流地点案内 有効・無効
        settingValue.setIsNaviVicsGuidanceEnabled(originSettings.isNaviVicsGuidanceEnabled());    // 渋滞・交通規制案内 有効・無効
        settingValue.setIsNaviWeatherGuidanceEnabled(originSettings.isNaviWeatherGuidanceEnabled())   ;   // 降雨・降雪 表示・非表示
        settingValue.setIsNaviFloodGuidanceEnabled(originSettings.isNaviFloodGuidanceEnabled());            // 冠水警告 表示・非表示
        settingValue.setIsNaviAccidentPointGuidanceEnabled(originSettings.isNaviAccidentPointGuidanceEnabled());   // 事故危険地点警告 有効・無効
        settingValue.setIsNaviRecommendLaneGuidanceEnabled(originSettings.isNaviRecommendLaneGuidanceEnabled()); // 推奨車線のレーン表示 有効・無効
        settingValue.setIsNaviReverseRunGuidanceEnabled(originSettings.isNaviReverseRunGuidanceEnabled());  // 逆走逆行検出通知 有効・無効

        // ルート探索に関する設定
        settingValue.setIsUseTrafficInfo(originSettings.isUseTrafficInfo());
        // The route-search flags are copied unchanged, so route options match the ORIGINAL mode
        // exactly.
        settingValue.setIsAvoidUnwarrantedRoad(originSettings.isAvoidUnwarrantedRoad());
        settingValue.setIsUseSmartIc(originSettings.isUseSmartIc());
        settingValue.setIsUseEtc(originSettings.isUseEtc());
        // After these flags, the stored search-priority string is copied as is, unlike
        // revertSettings, which writes the fixed default tag list.
        settingValue.setIsUseFerry(originSettings.isUseFerry());

        // ルート優先タグ設定
        settingValue.setSearchPriority(originSettings.getSearchPriority());
    }

    /**
     * TRIPモードで規定されている設定値の適用
     * @param settingValue 設定値
     */
    @Override
    public void revertSettings(Context context, SettingValue settingValue) {

        // 地図表示関連設定
        settingValue.setIsMapSweptPathEnabled(true);        // 走行軌跡 表示
        // Every value in this method is a literal and context is not read, so the result does not
        // depend on any stored mode.
        settingValue.setIsMapLandmarkEnabled(true);          // ランドマーク 表示
        settingValue.setIsMapTrafficInfoEnabled(true);    // 交通情報 表示

        // マップアイコン表示設定
        Map<String, Boolean> currentMapIcons = settingValue.getMapIcons();
        // The same nine icon keys that applySettings copies are forced to true here; other keys in
        // the map are left as they are.
        String $ = MapIconDataType.SpotIconCategory.PARKING.SETTING_NAME;
        currentMapIcons.put($, true);
        $ = MapIconDataType.SpotIconCategory.CONVENIENCE_STORE.SETTING_NAME;
        currentMapIcons.put($, true);
        $ = MapIconDataType.SpotIconCategory.GAS_STATION.SETTING_NAME;
        currentMapIcons.put($, true);
        $ = MapIconDataType.SpotIconCategory.EV_STATION.SETTING_NAME;
        currentMapIcons.put($, true);
        $ = MapIconDataType.SpotIconCategory.EVENT.SETTING_NAME;
        currentMapIcons.put($, true);
        $ = MapIconDataType.SpotIconCategory.SAPA.SETTING_NAME;
        currentMapIcons.put($, true);
        $ = MapIconDataType.SpotIconCategory.ROAD_STATION.SETTING_NAME;
        currentMapIcons.put($, true);
        $ = MapIconDataType.SpotIconCategory.SIGHT.SETTING_NAME;
        currentMapIcons.put($, true);
        $ = MapIconDataType.SpotIconCategory.HOT_SPRING.SETTING_NAME;
        currentMapIcons.put($, true);
        // The map is written back only after all nine keys are set.
        settingValue.setMapIcons(currentMapIcons);

        // ナビゲーション関連設定
        settingValue.setIsNaviAutoRerouteEnabled(true);     // 自動ルート再探索 有効
        settingValue.setIsAutoExpressModeEnabled(true);      // 高速モード自動切替 有効
        settingValue.setIsAutoIntersectionZoomEnabled(true);   // 交差点拡大モード(自動拡大) 有効
        // Muting is the only setting this method sets to false; every other map, guidance and
        // route flag it writes is true.
        settingValue.setIsNaviMuteGuidanceEnabled(false);     // 案内音声のミュート
        settingValue.setIsNaviScenicGuidanceEnabled(true);   // 景観区間案内 有効
        settingValue.setIsNaviSpeedCameraAlertEnabled(true);   // オービス警告 有効
        settingValue.setIsPoliceTrapAlertEnabled(true);    // 取締地点警告 有効
        settingValue.setIsNaviGuideMargePointEnabled(true);      // 合流地点案内 有効
        settingValue.setIsNaviVicsGuidanceEnabled(true);    // 渋滞・交通規制案内 有効
        settingValue.setIsNaviWeatherGuidanceEnabled(true);    // 降雨・降雪 表示
        settingValue.setIsNaviFloodGuidanceEnabled(true);           // 冠水警告 表示
        settingValue.setIsNaviAccidentPointGuidanceEnabled(true);   // 事故危険地点警告 有効
        settingValue.setIsNaviRecommendLaneGuidanceEnabled(true); // 推奨車線のレーン表示 有効
        settingValue.setIsNaviReverseRunGuidanceEnabled(true);  // 逆走逆行検出通知 有効

        // ルート探索に関する設定
        settingValue.setIsUseTrafficInfo(true);     // 渋滞考慮 考慮するを選択
        // All five route-search options are enabled by default.
        settingValue.setIsAvoidUnwarrantedRoad(true);   // 未認可区間を回避
        settingValue.setIsUseSmartIc(true);     // スマートICの利用
        settingValue.setIsUseEtc(true);       // ETCの利用
        // After this flag, the search priority gets the default string: five route-priority tags,
        // each followed by a comma, so the string ends in a trailing comma.
        settingValue.setIsUseFerry(true);   // フェリー航路を利用した案内の有無を選択

        // ルート優先タグ設定
        settingValue.setSearchPriority(searchPriorityTags);
    }

    /**
     * Identifies this mode to callers as TRIP.
     */
    @Override
    public AppModeType getType() {
        return AppModeType.TRIP;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CategoryCode.Code[] getCategories() {
        // Returns the shared static array, so the category order is always the declaration order
        // starting with TRIP.
        return tripCategoryCodes;
    }
}
