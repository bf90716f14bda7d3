/*
 * Pairs a crowd-information request parameter, which is handed to the base result class, with the
 * main info built for it. The info is kept as given, and getMainInfo returns it unchanged.
 */
package com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.crowdinfo.NTCrowdInfoMainInfo;

public class NTCrowdInfoMainRequestResult extends NTBaseRequestResult<NTCrowdInfoMainRequestParam> {

    private NTCrowdInfoMainInfo mMainInfo;

    public NTCrowdInfoMainRequestResult(@NonNull NTCrowdInfoMainRequestParam param, @NonNull NTCrowdInfoMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTCrowdInfoMainInfo getMainInfo() {
        return mMainInfo;
    }

}
