package com.sysazo.components.map3.render.manager.busroute.type;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.busroute.NTBusRouteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMainRequestResult;

/**
 * Builds the bus route items of one mesh from loaded main data. Holds the request id it was queued
 * under, so that a result started before a reset can be thrown away.
 */
public class NTBusRouteMainLoadTask {
    private final long mRequestId;
    private final NTBusRouteMainRequestResult mResult;

    public NTBusRouteMainLoadTask(long requestId, @NonNull NTBusRouteMainRequestResult result) {
        mRequestId = requestId;
        mResult = result;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public String getMeshName() {
        return mResult.getRequestParam().getMeshName();
    }

    @NonNull
    public NTBusRouteMainInfo getMainInfo() {
        return mResult.getMainInfo();
    }
}
