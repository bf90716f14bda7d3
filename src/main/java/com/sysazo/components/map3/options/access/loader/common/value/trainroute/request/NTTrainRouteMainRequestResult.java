/*
 * Pairs a train route main request param with the NTTrainRouteMainInfo loaded for it. The param
 * goes to the base result, and both are required to be non-null when the result is created.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trainroute.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.NTTrainRouteMainInfo;

public class NTTrainRouteMainRequestResult extends NTBaseRequestResult<NTTrainRouteMainRequestParam> {

    private NTTrainRouteMainInfo mMainInfo;

    public NTTrainRouteMainRequestResult(@NonNull NTTrainRouteMainRequestParam param, @NonNull NTTrainRouteMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTTrainRouteMainInfo getMainInfo() {
        return mMainInfo;
    }
}
