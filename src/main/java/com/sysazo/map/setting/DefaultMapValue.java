/*
 * Holds the fallback values MapSetting uses when the preference file has no entry for a setting.
 * The boolean, float and enum constants are passed directly as defaults to preference reads or to
 * each enum's fromSettingName. The two sets decide per-icon defaults by membership alone. The last
 * three constants are kept as a raw id or key because MapSetting reads those settings through int
 * and string preferences.
 */
package com.sysazo.map.setting;

import com.sysazo.map.MapDataType;
import com.sysazo.map.MapIconDataType;
import com.sysazo.map.icon.MapIconType;

import java.util.HashSet;
import java.util.Set;

/**
 * 地図設定クラスのデフォルト値を定義したクラス.
 */
final class DefaultMapValue {

    // 初期向き方式
    static final boolean MAP_ENABLE_INITIAL_DIRECTION_SENSOR = false;

    // スカイビュー
    static final boolean MAP_SKYVIEW = false;
    /**
     * Returned by getMapSkyViewTilt until saveMapSkyViewTilt stores a tilt.
     */
    static final float MAP_SKYVIEW_TILT = 0F;
    // ノースアップ
    static final boolean MAP_NOURH_UP = false;
    // 交通情報
    static final boolean MAP_TRAFFIC_INFO = false;
    // 道路案内リスト追従
    static final boolean MAP_FOLLOW_ROAD_GUIDANCE_LIST = true;
    // ゴールライン表示
    static final boolean MAP_GOAL_LINE = true;
    // 建物表示
    static final boolean MAP_BUILDING = true;
    // スウェプトパス表示
    static final boolean MAP_SWEPT_PATH = true;
    // ランドマーク表示
    static final boolean MAP_LANDMARK = true;
    // 案内画像表示
    static final boolean MAP_GUIDANCE_IMAGE = true;
    // 最高速度表示
    static final boolean MAP_MAX_SPEED = true;
    // スポット検索表示
    static final boolean MAP_SPOT_SEARCH = true;
    // 一時停止標識表示
    static final boolean MAP_STOP_SIGN = true;
    // 交差点自動拡大表示
    static final boolean MAP_AUTO_INTERSECTION_ZOOM = false;
    // 自動エクスプレスモード
    static final boolean MAP_AUTO_EXPRESS_MODE = true;

    /**
     * Each of these is handed to the matching enum's fromSettingName together with the stored
     * name, which is the empty string when nothing has been saved.
     */
    static final MapDataType.MapPaletteMode MAP_PALETTE_MODE = MapDataType.MapPaletteMode.AUTO;
    static final MapDataType.MapFontSize MAP_FONT_SIZE = MapDataType.MapFontSize.MEDIUM;
    static final MapDataType.MapSpotIconSize MAP_ICON_SIZE = MapDataType.MapSpotIconSize.MEDIUM;
    static final MapDataType.MapGasPriceType MAP_ICON_GAS_PRICE_TYPE = MapDataType.MapGasPriceType.REGULAR;

    // デフォルト表示するアイコン
    static final Set<MapIconDataType.SpotIconCategory> SPOT_ICON = new HashSet<MapIconDataType.SpotIconCategory>() {
        {
            // Membership is the whole default: isMapIconEnabled(SpotIconCategory) returns true for
            // a listed category that has no stored flag, and false for any category not added
            // here.
            add(MapIconDataType.SpotIconCategory.PARKING);
            add(MapIconDataType.SpotIconCategory.GAS_STATION);
            add(MapIconDataType.SpotIconCategory.EV_STATION);
            add(MapIconDataType.SpotIconCategory.CONVENIENCE_STORE);
            add(MapIconDataType.SpotIconCategory.EVENT);
            add(MapIconDataType.SpotIconCategory.ORBIS);
            add(MapIconDataType.SpotIconCategory.POLICE_TRAP);
        }
    };

    // デフォルト表示するマーカー.
    static final Set<MapIconType> SPOT_ICON_MARKER = new HashSet<MapIconType>() {
        {
            // Plays the same role for MapIconType markers in isMapIconEnabled(MapIconType): with
            // no stored flag, MY_SPOT and MY_AREA read as shown and every other type as hidden.
            add(MapIconType.MY_SPOT);
            add(MapIconType.MY_AREA);
        }
    };

    static final MapDataType.MapMode MAP_MODE = MapDataType.MapMode.NORMAL;

    /**
     * These are an int id and a string key, not enums, because MapSetting passes them as defaults
     * to getIntPreference and getStringPreference and only then converts the result back to an
     * enum.
     */
    static final int MAP_MY_LOCATION_ICON_TYPES = MapDataType.MyLocation3DModelCarTypes.UNKOWN.getId();
    static final int MAP_MY_LOCATION_ICON_COLOR = MapDataType.MyLocation3DModelsColor.UNKOWN.getId();
    static final String MAP_MY_LOCATION_ICON_SIZE = MapDataType.MyLocationIconSize.DEFAULT.getKey();

}
