/*
 * Holds app-wide map constants: the start location, the zoom table that index-based settings point
 * into, guidance zoom steps, cache size, traffic and regulation zoom limits, the icon product
 * parameter and the audio stream used for guidance. Several values are read from ZOOM_TABLE, so
 * changing that table also changes them.
 */
package com.sysazo.map;

import android.media.AudioManager;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

public class MapConfig {
    // 地図動作モードを設定
    public static final boolean DEMO_MODE = false;
    // キャッシュ監視テストモードを設定
    public static final boolean COMPONENT_CACHE_TEST_MODE = false;
    // 地図ロケーション
    public static final NTGeoLocation DEFAULT_CENTER_LOCATION = new NTGeoLocation(35.677795555556, 139.770115);
    // デフォルトのズームインデックス
    public static final int DEFAULT_ZOOM_INDEX = 10;
    // ズームテーブル
    public static final float[] ZOOM_TABLE = {
            5.0F, 6.53F, 7.53F, 8.34F, 9.39F, 10.37F, 11.39F, 12.49F, 13.29F, 14.29F, 15.44F, 16.45F, 17.48F, 18.48F, 19.0F
    };
    // 最大のズームインデックス
    public static final int MAX_ZOOM_INDEX = ZOOM_TABLE.length - 1;
    // デフォルトの最大チルト角を設定
    public static final float DEFAULT_MAX_TILT = 65.0f;
    // ガイダンス中のズームインデックス0
    public static final int SCALE0_INDEX = 3;
    // ガイダンス中のズームインデックス1
    public static final int SCALE1_INDEX = 5;
    // ガイダンス中のズームインデックス2
    public static final int SCALE2_INDEX = 7;
    // ガイダンス中のズームインデックス3
    public static final int SCALE3_INDEX = 10;
    // ガイダンス中のズームインデックス4
    public static final int SCALE4_INDEX = 12;
    // キャッシュを保持する数
    public static final int CACHE_SIZE = 40;

    // 渋滞関連
    public static final NTMapDataType.NTTrafficIntervalType TRAFFIC_INFO_UPDATE_INTERVAL = NTMapDataType.NTTrafficIntervalType.INTERVAL_5_MIN;
    // 渋滞情報の取得可能な最大のズームレベルを設定
    public static final float TRAFFIC_INFO_MAX_ZOOM_LEVEL = ZOOM_TABLE[MAX_ZOOM_INDEX];
    // 渋滞情報の取得可能な最小のズームレベルを設定
    public static final float TRAFFIC_INFO_MIN_ZOOM_LEVEL = ZOOM_TABLE[SCALE0_INDEX];
    // 規制情報を取得する際の最低ズーム座標
    public static final float TRAFFIC_REGULATION_MIN_ZOOM_INDEX = 6.0f;

    // 地図アイコン取得時の製品パラメータ
    public static final String MAP_ICON_PRODUCT = "drive";
    // ガイダンス音声の音声ストリーム
    public static final int GUIDANCE_AUDIO_STREAM = AudioManager.STREAM_MUSIC;
}
