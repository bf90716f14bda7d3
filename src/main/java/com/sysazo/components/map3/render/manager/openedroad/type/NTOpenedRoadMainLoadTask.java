package com.sysazo.components.map3.render.manager.openedroad.type;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.openedroad.NTOpenedRoadMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMainRequestResult;

/**
 * Builds the opened road items of one mesh from loaded main data. Holds the request id it was queued
 * under, so that a result started before a reset can be thrown away.
 */
public class NTOpenedRoadMainLoadTask {
    private final long mRequestId;
    private final NTOpenedRoadMainRequestResult mResult;

    public NTOpenedRoadMainLoadTask(long requestId, @NonNull NTOpenedRoadMainRequestResult result) {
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
    public NTOpenedRoadMainInfo getMainInfo() {
        return mResult.getMainInfo();
    }
}
