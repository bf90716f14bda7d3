/*
 * Holds a snow cover handler created in init and an observed-time string that callers set, read
 * and clear, with null meaning no time is held.
 */
package com.sysazo.map.manager;

import com.sysazo.map.MapContext;
import com.sysazo.map.handler.SnowCoverHandler;

/**
 * 積雪情報処理管理クラス.
 */
public class SnowCoverManager extends AbstractManager {

    private String mObservedTime;
    private SnowCoverHandler mSnowCoverHandler;

    public SnowCoverManager(MapContext mapContext) {
        super(mapContext);
    }

    @Override
    public void init() {
        mSnowCoverHandler = new SnowCoverHandler(mMapContext);
    }

    public SnowCoverHandler getSnowCoverHandler() {
        return mSnowCoverHandler;
    }

    public void setObservedTime(String observedTime) {
        mObservedTime = observedTime;
    }

    public String getObservedTime() {
        return mObservedTime;
    }

    public void clearObservedTime() {
        mObservedTime = null;
    }
}
