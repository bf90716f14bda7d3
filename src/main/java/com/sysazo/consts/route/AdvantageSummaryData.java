/*
 * Keeps the smallest time, distance and cost seen across any number of candidate routes. Each
 * update call folds one route's totals into the three running minimums, and clear resets them
 * before a new comparison.
 */
package com.sysazo.consts.route;

import java.io.Serializable;

/**
 * ルートの時間・距離・料金それぞれの最小値を保持する.
 */
public class AdvantageSummaryData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Integer.MAX_VALUE means no route has been seen yet, and each getter returns it until update
     * has run at least once after clear.
     */
    private int mTotalTime = Integer.MAX_VALUE;
    private int mTotalDistance = Integer.MAX_VALUE;
    private int mTotalCost = Integer.MAX_VALUE;

    public AdvantageSummaryData() {
        clear();
    }

    public void clear() {
        mTotalTime = Integer.MAX_VALUE;
        mTotalDistance = Integer.MAX_VALUE;
        mTotalCost = Integer.MAX_VALUE;
    }

    public void update(final int time, final int distance, final int cost) {
        mTotalTime = Math.min(mTotalTime, time);
        mTotalDistance = Math.min(mTotalDistance, distance);
        mTotalCost = Math.min(mTotalCost, cost);
    }

    public int getTotalCost() {
        return mTotalCost;
    }

    public int getTotalDistance() {
        return mTotalDistance;
    }

    public int getTotalTime() {
        return mTotalTime;
    }
}
