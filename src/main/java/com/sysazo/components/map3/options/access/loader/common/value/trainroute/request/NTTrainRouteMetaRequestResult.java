/*
 * Pairs a train route meta request param with the NTTrainRouteMetaInfo loaded for it, passing the
 * param to the base result and storing the info unchanged.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trainroute.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.NTTrainRouteMetaInfo;

public class NTTrainRouteMetaRequestResult extends NTBaseRequestResult<NTTrainRouteMetaRequestParam> {

    private NTTrainRouteMetaInfo mMetaInfo;

    public NTTrainRouteMetaRequestResult(@NonNull NTTrainRouteMetaRequestParam param, @NonNull NTTrainRouteMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    /**
     * Returns the same info instance that was given to the constructor.
     */
    public NTTrainRouteMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
