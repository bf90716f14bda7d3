package com.sysazo.navi.external;

import com.sysazo.components.navi.navigation.GuidanceSnapshot;
import com.sysazo.components.positioning.location.NTPositioningData;

/**
 * 位置情報変更通知用のイベントリスナークラス。
 */
public interface OnLocationChangeListener {

    /**
     * 位置情報更新イベント(生GPS)
     *
     * @param location 位置情報
     * @param isFix    Fixしているか
     */
    void onLocationChanged(NTPositioningData location, boolean isFix);

    /**
     * 位置情報更新イベント(マップマッチ後)
     *
     * @param snapshot 位置情報(マップマッチ後)
     * @param isFix    Fixしているか
     */
    void onNavigationLocationChanged(GuidanceSnapshot snapshot, boolean isFix);

    /**
     * GPSログファイル作成結果通知
     *
     * @param filename GPSログファイル名
     */
    void onReportSelroRixFileCreated(String filename);
}
