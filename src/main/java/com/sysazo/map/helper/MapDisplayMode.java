/*
 * Lists the screen-level map display modes; MapFragmentHelper.setMapDisplayMode switches on each
 * one to set map parts, tracking, icons and location drawing.
 */
package com.sysazo.map.helper;

public enum MapDisplayMode {
    /**
     * 各フラグメントでの地図表示のデフォルト
     */
    DEFAULT,
    CONTENTS_NONE,
    /**
     * スポット選択用のマップ表示.
     */
    CONTENTS_SPOT_SELECT,

    CONTENTS_SPOT_SELECT_FROM_MAP,
    /**
     * スポット選択用のマップ表示(特殊カテゴリ).
     */
    CONTENTS_SPOT_SELECT_FROM_SPECIAL_CATEGORY,
    CONTENTS_SPOT_REGIST,
    CONTENTS_ROUTE_RESULT,
    CONTENTS_ROUTE_SPOT_SELECT,
    ROUTE_SIMULATION
}
