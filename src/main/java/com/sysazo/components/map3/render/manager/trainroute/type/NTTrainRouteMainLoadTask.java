package com.sysazo.components.map3.render.manager.trainroute.type;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.trainroute.NTTrainRouteMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.request.NTTrainRouteMainRequestResult;

/**
 * Builds the train route items of one mesh from loaded main data. Holds the request id it was queued
 * under, so that a result started before a reset can be thrown away.
 */
public class NTTrainRouteMainLoadTask {
    private final long mRequestId;
    private final NTTrainRouteMainRequestResult mResult;

    public NTTrainRouteMainLoadTask(long requestId, @NonNull NTTrainRouteMainRequestResult result) {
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
    public NTTrainRouteMainInfo getMainInfo() {
        return mResult.getMainInfo();
    }
}
