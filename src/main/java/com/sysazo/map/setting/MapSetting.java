/*
 * Reads and writes the map display settings in one SharedPreferences file through
 * SharedPrefsHelper, using a single process-wide instance returned by getInstance. Each getter
 * reads one key and falls back to a DefaultMapValue constant. Enum settings go back through the
 * enum's own lookup by stored name, key or id. Each saver writes the same key its getter reads, so
 * a getter and saver pair must keep sharing one key constant. Icon visibility is stored per icon
 * under keys taken from the icon itself, and campaign icons share one accumulated string.
 */
package com.sysazo.map.setting;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.map.MapDataType.MapFontSize;
import com.sysazo.map.MapDataType.MapGasPriceType;
import com.sysazo.map.MapDataType.MapMode;
import com.sysazo.map.MapDataType.MapPaletteMode;
import com.sysazo.map.MapDataType.MapSpotIconSize;
import com.sysazo.map.MapDataType.MyLocation3DModelCampaign;
import com.sysazo.map.MapDataType.MyLocation3DModelCarTypes;
import com.sysazo.map.MapDataType.MyLocation3DModelsColor;
import com.sysazo.map.MapDataType.MyLocationIconSize;
import com.sysazo.map.MapDataType.TrafficInfoLineMode;
import com.sysazo.map.MapIconDataType.SpotIconCategory;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.util.SharedPrefsHelper;
import com.sysazo.util.StringUtils;

/**
 * 地図設定クラス.
 */
public class MapSetting {

    /**
     * Holds the application context captured in getInstance. Every preference read and write in
     * this class goes through it.
     */
    private final Context mContext;
    /**
     * Every key below lives in this one file. Changing this name or any key string leaves earlier
     * stored values unread, and the getters return their defaults again.
     */
    private static final String MAP_PREFERENCE_NAME = "config";

    private static final String MAP_DENSITY_KEY = "map_density";
    private static final String MAP_MODE_KEY = "map_mode";
    private static final String MAP_ICON_GAS_PRICE_TYPE_KEY = "map_icon_gas_price_type";
    private static final String MAP_ICON_SIZE_KEY = "map_icon_size";
    private static final String MAP_FONT_SIZE_KEY = "map_font_size";
    private static final String MAP_PALETTE_MODE_KEY = "map_palette_mode";
    private static final String MAP_SKYVIEW_KEY = "map_skyview";
    private static final String MAP_SKYVIEW_TILT_KEY = "map_skyview_tilt";
    private static final String MAP_NORTH_UP_KEY = "map_north_up";
    private static final String MAP_TRAFFIC_INFO_KEY = "map_traffic_info";
    private static final String MAP_FOLLOW_ROAD_GUIDANCE_LIST_KEY = "map_follow_road_guidance_list";
    private static final String MAP_GOAL_LINE_KEY = "map_goal_line";
    private static final String MAP_BUILDING_KEY = "map_building";
    private static final String MAP_SWEPT_PATH_KEY = "map_swept_path";
    private static final String MAP_LANDMARK_KEY = "map_landmark";
    private static final String MAP_GUIDANCE_IMAGE_KEY = "map_guidance_image";
    private static final String MAP_BEFORE_TRAFFIC_INFO_TYPE_KEY = "map_before_traffic_info_type";
    private static final String MAP_MAX_SPEED_KEY = "map_max_speed";
    private static final String MAP_SPOT_SEARCH_KEY = "map_spot_search";
    private static final String MAP_STOP_SIGN_KEY = "map_stop_sign";
    private static final String MAP_TRAFFIC_INFO_TYPE_KEY = "map_traffic_info_type";
    private static final String MAP_AUTO_INTERSECTION_ZOOM_KEY = "map_auto_intersection_zoom";
    private static final String MAP_AUTO_EXPRESS_MODE_KEY = "map_auto_express_mode";
    /**
     * Holds the car-type id as an int. It is written by saveMyLocationIcon and read by
     * getMyLocationIconFileName.
     */
    private static final String MAP_MY_LOCATION_ICON_FILE_NAME_KEY = "map_my_location_icon_types";
    private static final String MAP_MY_LOCATION_ICON_Campaign_KEY = "map_my_location_icon_campaign";
    private static final String MAP_MY_LOCATION_ICON_COLOR_KEY = "map_my_location_icon_color";
    private static final String MAP_MY_LOCATION_ICON_SIZE_KEY = "map_my_location_icon_size";
    /**
     * This is a preference key, even though DefaultMapValue has a boolean of the same name.
     * isEnableInitialDirectionSensor uses the two together.
     */
    private static final String MAP_ENABLE_INITIAL_DIRECTION_SENSOR = "map_initial_direction_sensor";


    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static MapSetting sInstance;

    /**
     * 地図設定のインスタンスを取得する.
     *
     * @param context インスタンスの生成のためのコンテキスト
     * @return インスタンス
     */
    public static MapSetting getInstance(Context context) {
        // Only the first caller's context is used. Later calls return the existing instance and
        // ignore their argument.
        if (sInstance == null) {
            // Storing the application context keeps this long-lived instance from holding whatever
            // shorter-lived context the first caller passed in.
            sInstance = new MapSetting(context.getApplicationContext());
        }
        return sInstance;
    }

    private MapSetting(Context context) {
        mContext = context;
    }

    /**
     * 地図フォントサイズの設定を取得.
     */
    public MapFontSize getMapFontSize() {
        // An unset key reads as the empty string, which fromSettingName receives along with the
        // fallback. Gas price, icon size, map mode and palette mode follow the same pattern, each
        // with its own DefaultMapValue constant.
        return MapFontSize.fromSettingName(
                SharedPrefsHelper.getStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_FONT_SIZE_KEY, ""),
                DefaultMapValue.MAP_FONT_SIZE);
    }

    /**
     * 地図ガソリン価格の設定を取得.
     */
    public MapGasPriceType getMapIconGasPriceType() {
        return MapGasPriceType.fromSettingName(
                SharedPrefsHelper.getStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_ICON_GAS_PRICE_TYPE_KEY, ""),
                DefaultMapValue.MAP_ICON_GAS_PRICE_TYPE);
    }

    /**
     * スポットアイコンサイズの設定を取得.
     */
    public MapSpotIconSize getMapIconSize() {
        return MapSpotIconSize.fromSettingName(
                SharedPrefsHelper.getStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_ICON_SIZE_KEY, ""), DefaultMapValue.MAP_ICON_SIZE);
    }

    /**
     * 地図モードの設定を取得.
     */
    public MapMode getMapMode() {
        return MapMode.fromSettingName(
                SharedPrefsHelper.getStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_MODE_KEY, ""), DefaultMapValue.MAP_MODE);
    }

    /**
     * マイロケーションアイコンの色設定を取得.
     */
    public MyLocation3DModelsColor getMapMyLocationIconColor() {
        // Reads the int color id that saveMyLocationIcon writes. It defaults to the UNKOWN entry's
        // id, which getMyLocation3DModelByColorId then maps back to an enum.
        return MyLocation3DModelsColor.getMyLocation3DModelByColorId(
                SharedPrefsHelper.getIntPreference(mContext, MAP_PREFERENCE_NAME, MAP_MY_LOCATION_ICON_COLOR_KEY,
                        DefaultMapValue.MAP_MY_LOCATION_ICON_COLOR));
    }

    /**
     * マイロケーションアイコンのサイズ設定を取得.
     */
    public MyLocationIconSize getMapMyLocationIconSize() {
        // Reads the string written by saveMapMyLocationIconSize via getKey. The default is the
        // DEFAULT entry's key, so an unset value still goes through getMyLocationSizeFromKey.
        return MyLocationIconSize.getMyLocationSizeFromKey(
                SharedPrefsHelper.getStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_MY_LOCATION_ICON_SIZE_KEY,
                        DefaultMapValue.MAP_MY_LOCATION_ICON_SIZE));
    }

    /**
     * 地図パレットモードの設定を取得.
     */
    public MapPaletteMode getMapPaletteMode() {
        return MapPaletteMode.fromSettingName(
                SharedPrefsHelper.getStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_PALETTE_MODE_KEY, ""),
                DefaultMapValue.MAP_PALETTE_MODE);
    }

    /**
     * 地図上に表示する交通情報の種類の設定を取得.
     */
    public TrafficInfoLineMode getMapTrafficInfoType() {
        // Unlike the other enum getters, the fallback here is ALL's setting name rather than a
        // DefaultMapValue constant. fromSettingName therefore receives a real name even when
        // nothing has been saved.
        return TrafficInfoLineMode.fromSettingName(SharedPrefsHelper.getStringPreference(mContext,
                MAP_PREFERENCE_NAME, MAP_TRAFFIC_INFO_TYPE_KEY, TrafficInfoLineMode.ALL.getSettingName()));
    }

    /**
     * マップマイロケーションアイコンの車種を取得.
     *
     * @return 地図上に表示するアイコン
     */
    public MyLocation3DModelCarTypes getMyLocationIconFileName() {
        // Reads the car-type id stored by saveMyLocationIcon, defaulting to the UNKOWN type's id.
        return MyLocation3DModelCarTypes.getMyLocation3DModelCarById(
                SharedPrefsHelper.getIntPreference(mContext, MAP_PREFERENCE_NAME, MAP_MY_LOCATION_ICON_FILE_NAME_KEY,
                        DefaultMapValue.MAP_MY_LOCATION_ICON_TYPES));
    }

    /**
     * 地図上にキャンペーンアイコンを表示するかの設定を取得する.
     *
     * @param iconType キャンペーンアイコンのタイプ
     * @return 表示するかの設定
     */
    public boolean hasMapMyLocationIconCampaign(MyLocation3DModelCampaign iconType) {
        // This is the whole accumulated string of saved campaign names, not a per-icon flag.
        String preferencesString = getMapMyLocationIconCampaign();
        // The result is true only when the stored string is non-empty and StringUtils.contains
        // finds iconType's name in it. For example, with nothing saved the string is "", so the
        // result is false for every iconType.
        return !(TextUtils.isEmpty(preferencesString) || !StringUtils.contains(preferencesString, iconType.getName()));
    }

    /**
     * 地図上にスポットアイコンを表示するかの設定を取得する.
     *
     * @param categoryType スポットアイコンのカテゴリ
     * @return スポットアイコンを表示するかの設定
     */
    public boolean isMapIconEnabled(SpotIconCategory categoryType) {
        // A stored flag, even false, overrides the default, and the key is the category's
        // SETTING_NAME. Only when that key is absent does DefaultMapValue.SPOT_ICON decide. For
        // example, PARKING with no saved flag yields true.
        if (SharedPrefsHelper.containsPreference(mContext, MAP_PREFERENCE_NAME, categoryType.SETTING_NAME)) {
            return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, categoryType.SETTING_NAME, false);
        } else {
            return DefaultMapValue.SPOT_ICON.contains(categoryType);
        }
    }

    /**
     * スポットアイコンの表示設定を保存する.
     *
     * @param spotType 表示するスポットアイコンのカテゴリ
     * @param on       ON or OFF
     */
    public void saveMapIconEnabled(SpotIconCategory spotType, boolean on) {
        // Writes under SETTING_NAME, so later isMapIconEnabled(SpotIconCategory) calls for this
        // category use this value instead of the default set.
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, spotType.SETTING_NAME, on);
    }

    /**
     * マップマイロケーションアイコンのキャンペーンアイコンを保存する.
     *
     * @param iconType キャンペーンアイコンのタイプ
     */
    public void saveMapMyLocationIconCampaign(MyLocation3DModelCampaign iconType) {
        // Reads the current string first so that StringUtils.append adds the new name to the
        // earlier ones rather than replacing them. hasMapMyLocationIconCampaign later searches
        // this combined value.
        String preferencesString = getMapMyLocationIconCampaign();
        SharedPrefsHelper.setStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_MY_LOCATION_ICON_Campaign_KEY,
                StringUtils.append(preferencesString, iconType.getName()));
    }

    /**
     * マイロケーションアイコンを保存.
     *
     * @param iconId  保存するアイコンの種類
     * @param colorId 保存するアイコンの色
     */
    public void saveMyLocationIcon(MyLocation3DModelCarTypes iconId, MyLocation3DModelsColor colorId) {
        int carId = iconId.getId();
        int colorIdNo = colorId.getId();
        // Car type and color are two independent int keys, read back separately by
        // getMyLocationIconFileName and getMapMyLocationIconColor.
        SharedPrefsHelper.setIntPreference(mContext, MAP_PREFERENCE_NAME, MAP_MY_LOCATION_ICON_FILE_NAME_KEY, carId);
        SharedPrefsHelper.setIntPreference(mContext, MAP_PREFERENCE_NAME, MAP_MY_LOCATION_ICON_COLOR_KEY, colorIdNo);
    }

    /**
     * アイコンを表示するか設定する.
     *
     * @param iconId 地図上に表示するアイコン
     * @param on     表示/非表示の値
     */
    public void saveMapIconEnabled(String iconId, boolean on) {
        // iconId is used directly as the preference key, the same key that
        // isMapIconEnabled(String) reads.
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, iconId, on);
    }

    /**
     * アイコンを表示するか設定する.
     *
     * @param iconType 地図上に表示するアイコン
     * @param on ON or OFF
     */
    public void saveMapIconEnabled(MapIconType iconType, boolean on) {
        // The key is iconType.toString(), which isMapIconEnabled(MapIconType) also checks. A
        // String overload given the same text reads or writes this same flag.
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, iconType.toString(), on);
    }

    /**
     * アイコンを表示するかの設定を取得する.
     *
     * @param iconId 地図上に表示するアイコン
     * @return アイコンを表示するかの設定
     */
    public boolean isMapIconEnabled(String iconId) {
        // When the key is absent, the result is true for any id. The typed overloads instead take
        // their defaults from the DefaultMapValue sets.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, iconId, true);
    }

    /**
     * アイコンを表示するかの設定を取得する.
     *
     * @param iconType 地図上に表示するアイコン
     * @return アイコンを表示するかの設定
     */
    public boolean isMapIconEnabled(MapIconType iconType) {
        // As with spot categories, a stored flag wins. Otherwise membership in SPOT_ICON_MARKER
        // decides, so only MY_SPOT and MY_AREA default to true.
        if (SharedPrefsHelper.containsPreference(mContext, MAP_PREFERENCE_NAME, iconType.toString())) {
            return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, iconType.toString(), false);
        } else {
            return DefaultMapValue.SPOT_ICON_MARKER.contains(iconType);
        }
    }

    /**
     * 地図の表示密度の設定を取得.
     */
    public float getMapDensity() {
        // Returns 0F until saveMapDensity stores a value. No DefaultMapValue constant backs this
        // setting.
        return SharedPrefsHelper.getFloatPreference(mContext, MAP_PREFERENCE_NAME, MAP_DENSITY_KEY, 0F);
    }

    /**
     * マイロケーションアイコンのキャンペーンアイコンを取得する.
     *
     * @return 保存済みのキャンペーンアイコン
     */
    public String getMapMyLocationIconCampaign() {
        // Returns the empty string until saveMapMyLocationIconCampaign has stored a name.
        return SharedPrefsHelper.getStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_MY_LOCATION_ICON_Campaign_KEY, "");
    }

    /**
     * ノースアップの設定を取得.
     */
    public boolean getMapNorthUp() {
        // The key and default constants are spelled differently but belong together here.
        // saveMapNorthUp writes the same key.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_NORTH_UP_KEY, DefaultMapValue.MAP_NOURH_UP);
    }

    /**
     * スカイビュー時の傾き角度を取得.
     */
    public float getMapSkyViewTilt() {
        // Returns DefaultMapValue's 0F until a tilt is saved.
        return SharedPrefsHelper.getFloatPreference(mContext, MAP_PREFERENCE_NAME, MAP_SKYVIEW_TILT_KEY, DefaultMapValue.MAP_SKYVIEW_TILT);
    }

    /**
     * 初期向き方式が有効か取得.
     * @return 有効時true / 無効時false
     */
    public boolean isEnableInitialDirectionSensor() {
        // Paired with saveEnableInitialDirectionSensor. The default is false until that method
        // stores a value.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME,
                MAP_ENABLE_INITIAL_DIRECTION_SENSOR, DefaultMapValue.MAP_ENABLE_INITIAL_DIRECTION_SENSOR);
    }

    /**
     * ゴールラインの設定を取得.
     */
    public boolean isGoalLineEnabled() {
        // From here on, each boolean getter reads one key and falls back to the matching
        // DefaultMapValue constant. This one returns true until saveGoalLineEnabled(false) is
        // called.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_GOAL_LINE_KEY,
                DefaultMapValue.MAP_GOAL_LINE);
    }

    /**
     * 地図表示の自動エクスプレスモードの設定を取得.
     */
    public boolean isMapAutoExpressModeEnabled() {
        // Reads the key written by saveMapAutoExpressModeEnab. The default is true.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_AUTO_EXPRESS_MODE_KEY,
                DefaultMapValue.MAP_AUTO_EXPRESS_MODE);
    }

    /**
     * 地図の交差点の自動拡大の設定を取得.
     *
     * @return 設定・ON/OFF
     */
    public boolean isMapAutoIntersectionZoomEnabled() {
        // Defaults to false, unlike most of the display toggles, which default to true.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_AUTO_INTERSECTION_ZOOM_KEY,
                DefaultMapValue.MAP_AUTO_INTERSECTION_ZOOM);
    }

    /**
     * 地図の建物表示の設定を取得.
     */
    public boolean isMapBuildingEnabled() {
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_BUILDING_KEY, DefaultMapValue.MAP_BUILDING);
    }

    /**
     * 地図の道路案内リスト追従の設定を取得.
     */
    public boolean isMapFollowGuidanceListEnabled() {
        // Paired with saveMapFollowGuidanceListEnabled. The default is true.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_FOLLOW_ROAD_GUIDANCE_LIST_KEY,
                DefaultMapValue.MAP_FOLLOW_ROAD_GUIDANCE_LIST);
    }

    /**
     * 地図の案内画像の設定を取得.
     */
    public boolean isMapGuidanceImageEnabled() {
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_GUIDANCE_IMAGE_KEY,
                DefaultMapValue.MAP_GUIDANCE_IMAGE);
    }

    /**
     * 地図の交通情報表示の設定を取得.
     */
    public boolean isMapTrafficInfoEnabled() {
        // This on/off flag is stored separately from the line kind chosen by
        // getMapTrafficInfoType. Turning one off leaves the other's stored value as it is.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_TRAFFIC_INFO_KEY,
                DefaultMapValue.MAP_TRAFFIC_INFO);
    }

    /**
     * 地図のランドマーク表示の設定を取得.
     */
    public boolean isMapLandmarkEnabled() {
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_LANDMARK_KEY, DefaultMapValue.MAP_LANDMARK);
    }

    /**
     * 地図のスカイビュー表示の設定を取得.
     */
    public boolean isMapSkyViewEnabled() {
        // Defaults to false. The tilt for this view is a separate float key read by
        // getMapSkyViewTilt.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_SKYVIEW_KEY, DefaultMapValue.MAP_SKYVIEW);
    }

    /**
     * 地図のスウェプトパス表示の設定を取得.
     */
    public boolean isMapSweptPathEnabled() {
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_SWEPT_PATH_KEY, DefaultMapValue.MAP_SWEPT_PATH);
    }

    /**
     * 地図の最高速度表示の設定を取得.
     */
    public boolean isMaxSpeedEnabled() {
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_MAX_SPEED_KEY, DefaultMapValue.MAP_MAX_SPEED);
    }

    /**
     * 地図のスポット検索表示の設定を取得.
     */
    public boolean isShowMapSpotSearchEnabled() {
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_SPOT_SEARCH_KEY, DefaultMapValue.MAP_SPOT_SEARCH);
    }

    /**
     * 地図の一時停止標識表示の設定を取得.
     */
    public boolean isStopSigneEnabled() {
        // Reads the key written by saveStopSignEnabled. The default is true.
        return SharedPrefsHelper.getBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_STOP_SIGN_KEY, DefaultMapValue.MAP_STOP_SIGN);

    }

    /**
     * 初期向き方式を有効化する.
     * @param enableInitialDirectionSensor 初期向き有効フラグ
     */
    public void saveEnableInitialDirectionSensor(boolean enableInitialDirectionSensor) {
        // Writes under the key constant that shares its name with the DefaultMapValue boolean, the
        // same key the getter reads.
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME,
                MAP_ENABLE_INITIAL_DIRECTION_SENSOR, enableInitialDirectionSensor);
    }

    /**
     * 地図のゴールラインの設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveGoalLineEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_GOAL_LINE_KEY, on);
    }

    /**
     * 地図の自動エクスプレスモードを保存.
     *
     * @param on ON or OFF
     */
    public void saveMapAutoExpressModeEnab(boolean on) {
        // Writes the key that isMapAutoExpressModeEnabled reads.
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_AUTO_EXPRESS_MODE_KEY, on);
    }

    /**
     * 自動交差点ズームの設定を保存する.
     *
     * @param on true / false
     */
    public void saveMapAutoIntersectionZoomEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_AUTO_INTERSECTION_ZOOM_KEY, on);
    }

    /**
     * 地図の建物表示の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveMapBuildingEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_BUILDING_KEY, on);
    }

    /**
     * 地図の表示密度を保存.
     */
    public void saveMapDensity(float density) {
        // The value is stored unchanged, and getMapDensity returns it exactly as stored.
        SharedPrefsHelper.setFloatPreference(mContext, MAP_PREFERENCE_NAME, MAP_DENSITY_KEY, density);
    }

    /**
     * 地図の道路案内リスト追従の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveMapFollowGuidanceListEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_FOLLOW_ROAD_GUIDANCE_LIST_KEY, on);
    }

    /**
     * 地図のフォントサイズの設定を保存.
     */
    public void saveMapFontSize(MapFontSize mapFontSize) {
        // Stores the enum's settingName, the form getMapFontSize later passes to fromSettingName.
        SharedPrefsHelper.setStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_FONT_SIZE_KEY,
                mapFontSize.settingName);
    }

    /**
     * 地図の案内画像の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveMapGuidanceImageEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_GUIDANCE_IMAGE_KEY, on);
    }

    /**
     * 地図のガソリン価格の設定を保存.
     */
    public void saveMapIconGasPriceType(MapGasPriceType mapGasPriceType) {
        // Stores settingName, which getMapIconGasPriceType reads back.
        SharedPrefsHelper.setStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_ICON_GAS_PRICE_TYPE_KEY,
                mapGasPriceType.settingName);
    }

    /**
     * 地図のランドマーク表示の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveMapLandmarkEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_LANDMARK_KEY, on);
    }

    /**
     * 地図のモードを保存.
     */
    public void saveMapMode(MapMode mapMode) {
        // Stores settingName for getMapMode's fromSettingName lookup.
        SharedPrefsHelper.setStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_MODE_KEY, mapMode.settingName);
    }

    /**
     * 地図のマイロケーションアイコンのサイズ設定を保存.
     */
    public void saveMapMyLocationIconSize(MyLocationIconSize mapMyLocationIconSize) {
        // Stores getKey, the form getMapMyLocationIconSize hands to getMyLocationSizeFromKey.
        SharedPrefsHelper.setStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_MY_LOCATION_ICON_SIZE_KEY,
                                              mapMyLocationIconSize.getKey());
    }

    /**
     * 地図のノースアップの設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveMapNorthUp(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_NORTH_UP_KEY, on);
    }

    /**
     * 地図のパレットモードを保存.
     */
    public void saveMapPaletteMode(MapPaletteMode mapPaletteMode) {
        // Stores settingName for getMapPaletteMode.
        SharedPrefsHelper.setStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_PALETTE_MODE_KEY,
                mapPaletteMode.settingName);
    }

    /**
     * 地図のスカイビュー表示の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveMapSkyViewEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_SKYVIEW_KEY, on);
    }

    /**
     * 地図のスカイビュー時の傾き角度を保存.
     *
     * @param tilt 角度
     */
    public void saveMapSkyViewTilt(float tilt) {
       // The tilt is stored unchanged, with no range check in this method.
       SharedPrefsHelper.setFloatPreference(mContext, MAP_PREFERENCE_NAME, MAP_SKYVIEW_TILT_KEY, tilt);
    }

    /**
     * 地図のスポットアイコンサイズの設定を保存.
     */
    public void saveMapSpotIconSize(MapSpotIconSize mapSpotIconSize) {
        // Writes MAP_ICON_SIZE_KEY, the key getMapIconSize reads, even though the two method names
        // differ.
        SharedPrefsHelper.setStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_ICON_SIZE_KEY,
                mapSpotIconSize.settingName);
    }

    /**
     * 地図のスウェプトパス表示の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveMapSweptPathEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_SWEPT_PATH_KEY, on);
    }

    /**
     * 地図の交通情報表示の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveMapTrafficInfoEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_TRAFFIC_INFO_KEY, on);
    }

    /**
     * 地図の交通情報表示の種類を保存する.
     *
     * @param mode 交通種別
     */
    public void saveMapTrafficInfoType(TrafficInfoLineMode mode) {
        // Uses getSettingName, the same form getMapTrafficInfoType uses for its ALL fallback.
        SharedPrefsHelper.setStringPreference(mContext, MAP_PREFERENCE_NAME, MAP_TRAFFIC_INFO_TYPE_KEY,
                mode.getSettingName());
    }

    /**
     * 地図の最高速度表示の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveMaxSpeedEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_MAX_SPEED_KEY, on);
    }

    /**
     * 地図のスポット検索表示の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveShowMapSpotSearchEnabled(boolean on) {
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_SPOT_SEARCH_KEY, on);
    }

    /**
     * 地図の一時停止標識表示の設定を保存.
     *
     * @param on ON or OFF
     */
    public void saveStopSignEnabled(boolean on) {
        // Writes the key that isStopSigneEnabled reads.
        SharedPrefsHelper.setBooleanPreference(mContext, MAP_PREFERENCE_NAME, MAP_STOP_SIGN_KEY, on);
    }

}
