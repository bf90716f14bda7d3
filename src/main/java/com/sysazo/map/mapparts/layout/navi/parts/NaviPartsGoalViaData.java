/*
 * Holds one list row: type 1 for the goal or 2 for a via, a name, an estimated arrival time and a
 * distance. Time and distance have setters so rows can be updated in place, while type and name
 * are fixed at construction.
 */
package com.sysazo.map.mapparts.layout.navi.parts;

import java.util.Date;

public class NaviPartsGoalViaData {

    private int mGuidePointType; // 1:目的地 or 2:経由地 を代入する
    private String mName;
    private Date mTime;
    private int mDistance;
    private int mViaPosition = -1; // 経由地リストに表示する経由地の番号

    public NaviPartsGoalViaData(int type, String name, Date time, int distance) {
        mGuidePointType = type;
        mName = name;
        mTime = time;
        mDistance = distance;
    }

    public String getName() {
        return mName;
    }

    public int getGuidePointType() {
        return mGuidePointType;
    }

    public Date getTime() {
        return mTime;
    }

    public void setTime(Date time) {
        mTime = time;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    // 経由地が一度リストアップされたら、リスト上での経由地番号を更新する
    public void setViaPosition(int position) {
        // Set to the via's 1-based number among all vias; goal rows keep -1.
        mViaPosition = position;
    }

    // 経由地番号を返す
    // 一度も設定されていなかったらデフォルトの-1を返す
    public int getViaPosition() {
        return mViaPosition;
    }
}
