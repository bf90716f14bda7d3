package com.sysazo.navi;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * Navi設定値クラス
 */
public class NaviConfig {

    /** デフォルトのルートチェック間隔 */
    public static final int DEFAULT_ROUTE_CHECK_CYCLE = 300;
    /** ナビログ保存間隔(秒) */
    public static final int NAVI_LOG_STORE_INTERVAL_SEC = 1;
    /** ナビログ送信間隔(秒) */
    public static final int NAVI_LOG_SEND_INTERVAL_SEC = 300;

    /** コンポーネントキャッシュのテストモードON/OFF */
    public static final boolean COMPONENT_CACHE_TEST_MODE = false;

    /** キャッシュサイズ */
    public static final int CACHE_SIZE = 40;

    /** デモモードのON/OFF */
    public static final boolean DEMO_MODE = false;

    /** デフォルト位置 */
    public static final NTGeoLocation DEFAULT_LOCATION = new NTGeoLocation(35.677795555556, 139.770115);
}
