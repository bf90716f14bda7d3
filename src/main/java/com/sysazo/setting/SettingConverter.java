/*
 * Copies settings from older preference files into the current stores and then deletes those
 * files. Each step first checks that its old key exists, so a value that was never stored leaves
 * the new store at its own default. Most steps read an old boolean with false as the fallback and
 * write it through AppSettingStore, RoutePreferences, MapSetting or NaviSetting. Some old strings
 * are translated: palette names and spot icon ids through the two lookup maps, and the charge
 * division by matching type names. The three public entry points differ only in which steps run
 * before the old files are cleared.
 */
package com.sysazo.setting;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.cartype.old.OldVehicleCarType;
import com.sysazo.map.MapDataType;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.navi.NaviDataType;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧設定値を新設定値にコンバートするクラス.
 *
 */
public class SettingConverter {

    /**
     * Maps old day/night mode strings to palette modes; a string not listed here leaves the
     * palette setting untouched.
     */
    private static final Map<String, MapDataType.MapPaletteMode> paletteModes = new HashMap<String, MapDataType.MapPaletteMode>() {{
        put("PALETTE_AUTO", MapDataType.MapPaletteMode.AUTO);
        put("PALETTE_DAY", MapDataType.MapPaletteMode.DAY);
        put("PALETTE_NIGHT", MapDataType.MapPaletteMode.NIGHT);
    }};

    /**
     * Maps old spot icon keys in the "eicon" file to icon categories; only these nine keys are
     * migrated.
     */
    private static final Map<String, MapIconDataType.SpotIconCategory> spotIconCategories = new HashMap<String, MapIconDataType.SpotIconCategory>() {{
        put("C005", MapIconDataType.SpotIconCategory.PARKING);
        put("C004", MapIconDataType.SpotIconCategory.GAS_STATION);
        put("C001", MapIconDataType.SpotIconCategory.CONVENIENCE_STORE);
        put("C007", MapIconDataType.SpotIconCategory.ROAD_STATION);
        put("C003", MapIconDataType.SpotIconCategory.SIGHT);
        put("C009", MapIconDataType.SpotIconCategory.EVENT);
        put("C002", MapIconDataType.SpotIconCategory.FAMILY_RESTAURANT);
        put("C011", MapIconDataType.SpotIconCategory.SHOPPING_MALL);
        put("C012", MapIconDataType.SpotIconCategory.HOT_SPRING);
    }};

    private final Context context;
    private final AppSettingStore appSettingStore;
    private final RoutePreferences guidanceSettingStore;
    private final MapSetting mapSetting;
    private final NaviSetting naviSetting;

    /**
     * Builds every target store up front; MapSetting and NaviSetting come from their getInstance
     * methods.
     */
    public SettingConverter(Context context) {
        this.context = context;
        appSettingStore = new AppSettingStore(context);
        guidanceSettingStore = new RoutePreferences(context);
        mapSetting = MapSetting.getInstance(context);
        naviSetting = NaviSetting.getInstance(context);
    }

    /**
     * 旧データを全て削除する.
     */
    private void clearLegacyPreferences() {
        // Clears all six old files as a whole, including keys that no step reads; the "config"
        // file used by the new stores is not among them.
        SharedPrefsHelper.clearPreferences(context, "CONFIG_APP_SETTINGS");
        SharedPrefsHelper.clearPreferences(context, "CONFIG_GUIDANCE_SETTINGS");
        SharedPrefsHelper.clearPreferences(context, "CONFIG_CONTENTS_SETTINGS");
        SharedPrefsHelper.clearPreferences(context, "CONFIG_MAP_SETTINGS");
        SharedPrefsHelper.clearPreferences(context, "eicon");
        SharedPrefsHelper.clearPreferences(context, "CONFIG_USER_SETTINGS");
    }

    /**
     * <pre>
     * #########################
     * 地図自動拡縮モード
     * #########################
     * </pre>
     */
    private void migrateMapAutoExpressMode() {
        // Copies the old flag into the map's auto express mode, reading the key exactly as it is
        // spelled.
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_GUIDANCE_SETTINGS", "HGIH_WAY_MODE")) {
            boolean onExpressMode = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_GUIDANCE_SETTINGS", "HGIH_WAY_MODE", false);
            mapSetting.saveMapAutoExpressModeEnab(onExpressMode);
        }
    }

    /**
     * <pre>
     * #########################
     * 自動再探索
     * #########################
     * </pre>
     */
    private void migrateAutoReroute() {
        // Copies the old auto reroute flag into NaviSetting.
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_GUIDANCE_SETTINGS", "AUTO_REROUTE")) {
            boolean onAutoReroute = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_GUIDANCE_SETTINGS", "AUTO_REROUTE", false);
            naviSetting.saveNaviAutoRerouteEnabled(onAutoReroute);
        }
    }

    /**
     * <pre>
     * #########################
     * 車種区分
     * #########################
     * </pre>
     */
    private void migrateCarCategory() {
        // Only the presence of the old key matters: its value is never read, and the category is
        // set to STANDARD.
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_USER_SETTINGS", "PREF_KEY_CAR_CATE_NAME")) {
            guidanceSettingStore.setCarCategory(BaseCarDivision.STANDARD);
        }
    }

    /**
     * <pre>
     * #########################
     * 車種名
     * #########################
     * </pre>
     */
    private void migrateCarId() {
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_USER_SETTINGS", "PREF_KEY_CAR_ID")) {
            // Copies the string unchanged into "config" under the same key name.
            final String carId = SharedPrefsHelper.getStringPreference(context, "CONFIG_USER_SETTINGS", "PREF_KEY_CAR_ID", "");
            SharedPrefsHelper.setStringPreference(context, "config", "PREF_KEY_CAR_ID", carId);
        }
    }

    /**
     * <pre>
     * #########################
     * カタログ燃費
     * #########################
     * </pre>
     */
    private void migrateCatalogCost() {
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_USER_SETTINGS", "PREF_KEY_CATALOG_COST")) {
            // Same pattern as migrateCarId, applied to the catalog cost string.
            final String catalogCost = SharedPrefsHelper.getStringPreference(context, "CONFIG_USER_SETTINGS", "PREF_KEY_CATALOG_COST", "");
            SharedPrefsHelper.setStringPreference(context, "config", "PREF_KEY_CATALOG_COST", catalogCost);
        }
    }

    /**
     * <pre>
     * #########################
     * 車種区分(ECO)
     * #########################
     * </pre>
     */
    private void migrateChargeDivision() {
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_USER_SETTINGS", "PREF_KEY_CHARGE_DIV")) {
            final String chargeDiv = SharedPrefsHelper.getStringPreference(context, "CONFIG_USER_SETTINGS", "PREF_KEY_CHARGE_DIV", "");

            // Starts empty, so an old value that matches no type is stored as an empty tag.
            String chargeDivTag = "";
            for (OldVehicleCarType carType : OldVehicleCarType.values()) {
                // Compares the old value with each type's name from getCarTypeName and keeps that
                // type's key; the loop has no break, so the last match wins.
                if (TextUtils.equals(chargeDiv, carType.getCarTypeName(context))) {
                    chargeDivTag = carType.getCarTypeKey();
                }
            }

            SharedPrefsHelper.setStringPreference(context, "config", "PREF_KEY_CHARGE_DIV", chargeDivTag);
        }
    }


    /**
     * <pre>
     * #########################
     * ECOモード (OFF)
     * #########################
     * </pre>
     */
    private void migrateEcoMode() {
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_APP_SETTINGS", "ECO_MODE")) {
            boolean onEcoMode = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_APP_SETTINGS", "ECO_MODE", false);
            // Copies the old eco mode flag into AppSettingStore.
            appSettingStore.setEcoMode(onEcoMode);
        }
    }

    /**
     * <pre>
     * #########################
     * スクリーンOFF無効機器 (ON)
     * #########################
     * </pre>
     */
    private void migrateBackLight() {
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_APP_SETTINGS", "KEEP_BACK_LIGHT")) {
            boolean onKeepBackLight = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_APP_SETTINGS", "KEEP_BACK_LIGHT", false);
            // Passes a null activity, so only the stored keep-screen-on flag changes and no window
            // is touched.
            appSettingStore.setInvalidDeviceSleep(null, onKeepBackLight);
        }
    }

    /**
     * <pre>
     * #########################
     * 昼夜モード (自動)
     * #########################
     * </pre>
     */
    private void migrateDayNightMode() {
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_MAP_SETTINGS", "MAP_DAY_NIGHT_MODE")) {
            final String paletteAuto = SharedPrefsHelper.getStringPreference(context, "CONFIG_MAP_SETTINGS", "MAP_DAY_NIGHT_MODE", "");
            // E.g. "PALETTE_NIGHT" saves NIGHT; any other string, including an empty one, saves
            // nothing.
            if (paletteModes.containsKey(paletteAuto)) mapSetting.saveMapPaletteMode(paletteModes.get(paletteAuto));
        }
    }

    /**
     * <pre>
     * #########################
     * ナビゲーション終了時に通知(ON)
     * #########################
     * </pre>
     */
    private void migrateNotification() {
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_APP_SETTINGS", "NOTIFICATION")) {
            boolean notification = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_APP_SETTINGS", "NOTIFICATION", false);
            // Copies the old notification flag into AppSettingStore.
            appSettingStore.setNotificationEnabled(notification);
        }
    }

    /**
     * <pre>
     * #########################
     * リアルタイムリルート (ON＝常に探索)
     * #########################
     * </pre>
     */
    private void migrateRealtimeReroute() {
        // Unlike the other keys, this one lives in "config", which clearLegacyPreferences does not
        // clear, so it is removed here once converted and a later call skips it.
        if (SharedPrefsHelper.containsPreference(context, "config", "navi_realtime_reroute")) {
            boolean onRealTimeReroute = SharedPrefsHelper.getBooleanPreference(context, "config", "navi_realtime_reroute", false);
            // The boolean maps to exactly two modes: true to AUTO and false to OFF.
            if (onRealTimeReroute) {
                naviSetting.saveRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.AUTO);
            } else {
                naviSetting.saveRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.OFF);
            }
            SharedPrefsHelper.removePreference(context, "config", "navi_realtime_reroute");
        }
    }

    /**
     * <pre>
     * #########################
     * gpsログ (OFF)
     * #########################
     * </pre>
     */
    private void migrateGpsLog() {
        // The old GPS log flag becomes the navi log setting.
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_APP_SETTINGS", "GPSLOG")) {
            boolean onGpsLog = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_APP_SETTINGS", "GPSLOG", false);
            naviSetting.saveNaviNavilogEnabled(onGpsLog);
        }
    }

    /**
     * <pre>
     * #########################
     * 交通情報表示 (OFF)
     * #########################
     * </pre>
     */
    private void migrateVicsLayer() {
        // The old VICS layer flag becomes the map's traffic info flag.
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_MAP_SETTINGS", "SHOW_VICS_LAYER")) {
            boolean onVicsLayer = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_MAP_SETTINGS", "SHOW_VICS_LAYER", false);
            mapSetting.saveMapTrafficInfoEnabled(onVicsLayer);
        }
    }

    /**
     * <pre>
     * #########################
     * スポットアイコン表示 (OFF)
     * #########################
     * </pre>
     */
    private void migrateSpotIcons() {
        // Each listed id found in "eicon" is migrated; the stored value is a string, and only "1"
        // turns the icon on, while e.g. "0" turns it off.
        for (String id : spotIconCategories.keySet()) {
            if (SharedPrefsHelper.containsPreference(context, "eicon", id)) {
                String iconFlag = SharedPrefsHelper.getStringPreference(context, "eicon", id, "0");
                mapSetting.saveMapIconEnabled(spotIconCategories.get(id), TextUtils.equals(iconFlag, "1"));
            }
        }
    }

    /**
     * <pre>
     * #########################
     * 軌跡表示 (OFF)
     * #########################
     * </pre>
     */
    private void migrateSweptPath() {
        // Copies the old track display flag into the swept path setting.
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_MAP_SETTINGS", "SHOW_TRACKS")) {
            boolean onSweptPath = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_MAP_SETTINGS", "SHOW_TRACKS", false);
            mapSetting.saveMapSweptPathEnabled(onSweptPath);
        }
    }

    /**
     * <pre>
     * #########################
     * ETC料金 (OFF)
     * #########################
     * </pre>
     */
    private void migrateEtcFares() {
        // Copies the old ETC fares flag into RoutePreferences.
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_GUIDANCE_SETTINGS", "ETC_FARES")) {
            boolean onEtcFares = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_GUIDANCE_SETTINGS", "ETC_FARES", false);
            guidanceSettingStore.setUseEtc(onEtcFares);
        }
    }

    /**
     * <pre>
     * #########################
     * スマートIC (OFF)
     * #########################
     * </pre>
     */
    private void migrateSmartIc() {
        // Copies the old smart IC flag into RoutePreferences.
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_GUIDANCE_SETTINGS", "SMARTIC")) {
            boolean onSmartIC = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_GUIDANCE_SETTINGS", "SMARTIC", false);
            guidanceSettingStore.setUseSmartIc(onSmartIC);
        }
    }

    /**
     * <pre>
     * #########################
     * 渋滞時で探索 (OFF)
     * #########################
     * </pre>
     */
    private void migrateTrafficJam() {
        // Copies the old traffic jam flag, read under its stored spelling, into the route's
        // traffic info use.
        if (SharedPrefsHelper.containsPreference(context, "CONFIG_GUIDANCE_SETTINGS", "TRAFIC_JAM")) {
            boolean onTrafficJam = SharedPrefsHelper.getBooleanPreference(context, "CONFIG_GUIDANCE_SETTINGS", "TRAFIC_JAM", false);
            guidanceSettingStore.setUseTrafficInfo(onTrafficJam);
        }
    }

    /**
     * Runs every step and then clears the old files; clearing must come last because each step
     * reads from those files, and once they are gone a second call finds no keys and changes
     * nothing.
     */
    public void migrateAll() {
        // AppSetting
        migrateBackLight();
        migrateEcoMode();
        migrateNotification();

        // NaviSetting
        migrateTrafficJam();
        migrateSmartIc();
        migrateEtcFares();

        // MapSetting
        migrateDayNightMode();
        migrateSweptPath();
        migrateVicsLayer();
        migrateSpotIcons();

        migrateAutoReroute();
        migrateRealtimeReroute();
        migrateMapAutoExpressMode();

        migrateGpsLog();

        // UserConfig
        migrateCarId();
        migrateChargeDivision();
        migrateCatalogCost();
        migrateCarCategory();

        // 旧設定を削除
        clearLegacyPreferences();
    }

    /**
     * Migrates only the car and user values plus realtime reroute, then clears all six old files,
     * so the app, map and guidance values in them are deleted without being copied.
     */
    public void migrateUserSettings() {
        migrateCarId();
        migrateChargeDivision();
        migrateCatalogCost();
        migrateCarCategory();
        migrateRealtimeReroute();

        // 旧設定を削除
        clearLegacyPreferences();
    }

    /**
     * Converts only the realtime reroute key but still clears all six old files, dropping whatever
     * else they held.
     */
    public void migrateRerouteSettings() {
        migrateRealtimeReroute();

        // 旧設定を削除
        clearLegacyPreferences();
    }
}
