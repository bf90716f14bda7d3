/*
 * Pairs the NTTrafficFineMainRequestParam a request was made with and the NTTrafficFineMainInfo
 * parsed for it. The parameter is handed to NTBaseRequestResult and the info is returned by
 * getMainInfo.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.NTTrafficFineMainInfo;

public class NTTrafficFineMainRequestResult extends NTBaseRequestResult<NTTrafficFineMainRequestParam> {

    private NTTrafficFineMainInfo mMainInfo;

    public NTTrafficFineMainRequestResult(@NonNull NTTrafficFineMainRequestParam param,
                                              @NonNull NTTrafficFineMainInfo mainInfo) {
        super(param);
        // Stored without a null check; the NonNull annotation puts that duty on callers.
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTTrafficFineMainInfo getMainInfo() {
        return mMainInfo;
    }
}
