/*
 * Keeps received typhoon records in a list that callers add to and read. destroy calls release on
 * each record before emptying the list, and getTyphoonList returns the live list rather than a
 * copy.
 */
package com.sysazo.components.map3.render.manager.typhoon.tool;

import typhoon.GpsLogRecord;

import java.util.LinkedList;
import java.util.List;

/**
 * 取得した台風情報を保持するデータクラス.
 */
public class NTTyphoonItem {

    /** 受信した台風データ */
    private List<GpsLogRecord> mTyphoonList = new LinkedList<>();

    public void destroy() {
        for (GpsLogRecord typhoon : mTyphoonList) {
            typhoon.release();
        }
        mTyphoonList.clear();
    }

    public void addTyphoon(GpsLogRecord gpsLogRecord) {
        mTyphoonList.add(gpsLogRecord);
    }

    public void addTyphoonList(List<GpsLogRecord> typhoonList) {
        mTyphoonList.addAll(typhoonList);
    }

    public List<GpsLogRecord> getTyphoonList() {
        return mTyphoonList;
    }
}
