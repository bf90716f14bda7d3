/*
 * Manages the rainfall overlay settings and the time of the last rainfall request. init turns on
 * snow edge in the NTRainfallCondition and hands it to MapManager. Later, the 3D flag and the
 * start and stop calls change that same object. The request time stays -1 until startRainfall and
 * returns to -1 on stopRainfall. Drawing-time queries pass straight through to MapManager.
 */
package com.sysazo.map.manager;

import android.text.format.DateUtils;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallCondition;
import com.sysazo.map.MapContext;
import com.sysazo.map.handler.RainfallHandler;

import java.util.Date;

public class RainfallManager extends AbstractManager {

    private MapManager mMapManager;
    private RainfallHandler mRainfallHandler;
    /**
     * Holds UNKNOWN_REQUEST_TIME (-1) before the first startRainfall and after stopRainfall.
     * Otherwise it holds a multiple of ten minutes in milliseconds.
     */
    private long mRequestTime;
    /**
     * Changed in place after being passed to the map manager in init. init must run before setIs3D
     * or startRainfall touch the map manager.
     */
    private NTRainfallCondition mRainfallCondition;

    public static final long UNKNOWN_REQUEST_TIME = -1;

    public RainfallManager(MapContext mapContext) {
        super(mapContext);
        mRainfallHandler = new RainfallHandler(mMapContext);
        mRequestTime = UNKNOWN_REQUEST_TIME;
        mRainfallCondition = new NTRainfallCondition();
    }

    @Override
    public void init() {
        mMapManager = mMapContext.getMapManager();
        mRainfallCondition.setSnowEdge(true);
        mMapManager.setRainfallCondition(mRainfallCondition);
    }

    public void setIs3D(boolean is3D) {
        // Returns early when the 3D flag already matches, so the condition is left untouched.
        if (is3D == mRainfallCondition.is3D()) {
            return;
        }
        mRainfallCondition.setIs3D(is3D);
    }

    public void startRainfall() {
        // The modulo by 600000 ms rounds down to a ten-minute boundary. For example, 1000900000
        // has a remainder of 100000, giving a request time of 1000800000.
        long time = System.currentTimeMillis();
        // 10分単位に切り捨てた時刻をリクエスト時刻とする
        mRequestTime = time - (time % (10 * DateUtils.MINUTE_IN_MILLIS));
        mMapManager.setRequestRainfallTime();
        mRainfallCondition.setIsVisible(true);
    }

    public void stopRainfall() {
        // Resets the request time to the -1 sentinel and hides the overlay. The condition object
        // itself is kept.
        mRequestTime = UNKNOWN_REQUEST_TIME;
        mRainfallCondition.setIsVisible(false);
    }

    public NTMapDataType.NTRainfallTime getDrawRainfallTime() {
        return mMapManager.getDrawRainfallTime();
    }

    public Date getRainfallConvertTime(Date date) {
        return mMapManager.getRainfallConvertTime();
    }

    public RainfallHandler getRainfallHandler() {
        return mRainfallHandler;
    }

    public long getRequestTime() {
        return mRequestTime;
    }

    public void setDrawRainfallTime(NTMapDataType.NTRainfallTime rainfallTime) {
        mMapManager.setDrawRainfallTime(rainfallTime);
    }
}
