/*
 * Holds fixed camera settings for the intersection map view: the shared default center, a pivot
 * offset in pixels, zoom level 16.45 (MapConfig.ZOOM_TABLE[11]) and zero tilt.
 */
package com.sysazo.map;

import com.sysazo.components.common.location.NTGeoLocation;

public class IntersectionMapConfig {
    // 中心点ロケーション
    public static final NTGeoLocation DEFAULT_CENTER_LOCATION = MapConfig.DEFAULT_CENTER_LOCATION;
    // 中心点の位置（画面下からのpx）
    public static final int CENTER_ROTATE_Y = -34;
    // 中心点の位置（画面左からのpx）
    public static final int CENTER_ROTATE_X = 0;
    // ズームレベル
    public static final float ZOOM_INDEX = 16.45F;
    // 最大チルト
    public static final float MAX_TILT = 0.0f;

}
