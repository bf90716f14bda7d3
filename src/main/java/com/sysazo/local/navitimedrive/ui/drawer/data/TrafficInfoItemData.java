/*
 * Traffic-info main-menu entry carrying an integer latitude/longitude pair and a member flag, all
 * fixed at construction.
 */
package com.sysazo.local.navitimedrive.ui.drawer.data;

import com.sysazo.local.navitimedrive.ui.drawer.menutype.MainMenuItemType;

/**
 * 交通情報の項目データを格納するデータクラス.
 */
public class TrafficInfoItemData extends MainMenuItemData {

    /**
     * 緯度経度.
     */
    private final int mLat, mLon;

    /**
     * 会員情報かどうか.
     */
    private final boolean mIsMember;

    /**
     * Uses TRAFFIC_INFO, whose view type is MAIN_MENU (1), not the separate TRAFFIC_INFO (7)
     * constant.
     */
    public TrafficInfoItemData(int lat, int lon, boolean isMember) {
        super(MainMenuItemType.TRAFFIC_INFO);
        this.mLat = lat;
        this.mLon = lon;
        this.mIsMember = isMember;
    }

    public int getLat() {
        return mLat;
    }

    public int getLon() {
        return mLon;
    }

    public boolean isMember() {
        return mIsMember;
    }
}
