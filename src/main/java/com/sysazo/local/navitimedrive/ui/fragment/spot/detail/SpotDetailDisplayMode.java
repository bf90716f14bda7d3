/*
 * Lists the ways a spot detail screen can be shown, each pairing whether the panel starts at the
 * bottom of the screen with the base map display mode to use.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.detail;

import com.sysazo.map.helper.MapDisplayMode;

public enum SpotDetailDisplayMode {
    DEFAULT(false, MapDisplayMode.CONTENTS_SPOT_SELECT),
    MAP(true, MapDisplayMode.CONTENTS_SPOT_SELECT_FROM_MAP),
    /**
     * Carries the same values as MAP; only the constant itself differs.
     */
    MAP_ICON(true, MapDisplayMode.CONTENTS_SPOT_SELECT_FROM_MAP),
    MAP_SPECIAL_CATEGORY(true, MapDisplayMode.CONTENTS_SPOT_SELECT_FROM_SPECIAL_CATEGORY);

    /**
     * 初期の表示位置が画面下部かどうか.
     */
    final boolean initBottomPosition;
    /**
     * ベースの地図表示モード.
     */
    final MapDisplayMode mapDisplayMode;

    SpotDetailDisplayMode(boolean initBottomPosition, MapDisplayMode mapDisplayMode) {
        this.initBottomPosition = initBottomPosition;
        this.mapDisplayMode = mapDisplayMode;
    }
}
