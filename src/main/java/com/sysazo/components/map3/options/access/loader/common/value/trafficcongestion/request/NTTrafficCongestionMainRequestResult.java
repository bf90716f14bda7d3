/*
 * Pairs the parameter a congestion request was made with and the NTTrafficCongestionMainInfo
 * parsed for it. The parameter goes to the NTBaseRequestResult superclass and the info is kept
 * here.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.NTTrafficCongestionMainInfo;

public class NTTrafficCongestionMainRequestResult extends NTBaseRequestResult<NTTrafficCongestionMainRequestParam> {

    private NTTrafficCongestionMainInfo mMainInfo;

    public NTTrafficCongestionMainRequestResult(@NonNull NTTrafficCongestionMainRequestParam param,
                                              @NonNull NTTrafficCongestionMainInfo mainInfo) {
        super(param);
        // Stored without a null check; a null return from a NTTrafficCongestionMainInfo factory
        // must not be passed in here.
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTTrafficCongestionMainInfo getMainInfo() {
        return mMainInfo;
    }
}
