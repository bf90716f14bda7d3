/*
 * Collects the TrafficRoad pages fetched by RoadInfoManager and tracks the server's total so the
 * manager can tell whether another page is needed.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.manager;

import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.contents.data.gson.traffic.TrafficRoadInfo;

import java.util.ArrayList;

/**
 * 交通情報一覧のキャッシュ.
 */
public class RoadInfoCache {

    /**
     * リストデータ.
     */
    private final ArrayList<TrafficRoad> mItems;

    /**
     * 全件数.
     */
    private int mTotal = 0;

    /**
     * 取得オフセット.
     */
    private int mOffset = 0;

    public RoadInfoCache() {
        mItems = new ArrayList<>();
    }

    public void add(TrafficRoadInfo roadInfo) {
        // Null or empty responses leave items and total unchanged.
        if (roadInfo != null && !roadInfo.isEmpty()) {
            mTotal = roadInfo.getCount().getTotal();
            mOffset = roadInfo.getCount().getOffset();
            mItems.addAll(roadInfo.getItems());
        }
    }

    public void clear() {
        mItems.clear();
        mTotal = 0;
        mOffset = 0;
    }

    public ArrayList<TrafficRoad> getItems() {
        return mItems;
    }

    /**
     * The next request starts after the items held, e.g. 50 cached items give offset 50.
     */
    public int getNextOffset() {
        return mItems.size();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public boolean isEnableSearch() {
        // A total of 0 means nothing is stored yet, so searching is allowed; total 120 with 50
        // items allows it, with 120 items it does not.
        return mTotal == 0 || mTotal > mItems.size();
    }
}
