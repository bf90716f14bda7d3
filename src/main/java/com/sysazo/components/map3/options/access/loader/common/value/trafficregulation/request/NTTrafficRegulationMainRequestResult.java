/*
 * Carries the outcome of a traffic regulation main request: the param that was asked for, handed
 * to the base result, together with the main info loaded for it. Both are required to be non-null
 * at construction, and the getter returns the same info instance.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.NTTrafficRegulationMainInfo;

public class NTTrafficRegulationMainRequestResult extends NTBaseRequestResult<NTTrafficRegulationMainRequestParam> {

    private NTTrafficRegulationMainInfo mMainInfo;

    public NTTrafficRegulationMainRequestResult(@NonNull NTTrafficRegulationMainRequestParam param, @NonNull NTTrafficRegulationMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTTrafficRegulationMainInfo getMainInfo() {
        return mMainInfo;
    }
}
