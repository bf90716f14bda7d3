/*
 * Lists the kinds of alert dialog the map can show. Most rerouting operations come as a CONFIRM,
 * PROGRESS and FAILED set, and the other entries stand alone. The constants carry no fields, so
 * only their names and order tell them apart.
 */
package com.sysazo.map.dialog;

/**
 * マップ上に表示するAlertDialogのタイプを表す Enum.
 */
public enum MapDialogType {

    // ルート削除
    DELETE_ROUTE_CONFIRM,
    // 通過ポイント再検索
    REMOVE_VIA_REROUTE_CONFIRM,
    REMOVE_VIA_REROUTE_PROGRESS,
    REMOVE_VIA_REROUTE_FAILED,
    // 削除ルート復活
    RESTORE_ROUTE_CONFIRM,
    RESTORE_ROUTE_PROGRESS,
    RESTORE_ROUTE_FAILED,
    // マニュアル再検索
    MANUAL_REROUTE_CONFIRM,
    MANUAL_REROUTE_PROGRESS,
    MANUAL_REROUTE_FAILED,
    // ユーザー再検索
    USER_REROUTE_CONFIRM,
    USER_REROUTE_PROGRESS,
    USER_REROUTE_FAILED,
    // 道種別変更再検索
    CHANGE_ROAD_TYPE_REROUTE_PROGRESS,
    CHANGE_ROAD_TYPE_REROUTE_FAILED,
    // グラスモード
    GLASS_MODE_CONFIRM,
    /**
     * 新ルートへの変更を確認するアラートダイアログ
     */
    CHANGE_NEW_ROUTE_CONFIRM,

    //ぐるままアラートダイアログ
    GROUP_DRIVE_SETTING,

    //ナビ設定
    NAVIGATION_SETTING,

    // Spot search
    SPOT_SEARCH,
    /**
     * The layer failure names below match constants in MapLayerFailedType, but the two enums are
     * separate types with no link between them in code.
     */
    TRAFFIC_REGULATION,
    GPS_INVALIDITY,
    SATELLITE_ALERT,
    RAINFALL_FAILED,
    SNOW_COVER_FAILED,
    TYPHOON_FAILED,

    // 運転診断
    DRIVE_DIAGNOSIS_CONFIRM;
}
