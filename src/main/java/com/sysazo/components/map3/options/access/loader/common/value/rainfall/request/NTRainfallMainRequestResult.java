/*
 * Pairs a rainfall main-data request param with its loaded main info. The param goes to the base
 * result class, and getMainInfo returns the info unchanged.
 */
package com.sysazo.components.map3.options.access.loader.common.value.rainfall.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.rainfall.NTRainfallMainInfo;

public class NTRainfallMainRequestResult extends NTBaseRequestResult<NTRainfallMainRequestParam> {

    private NTRainfallMainInfo mMainInfo;

    public NTRainfallMainRequestResult(@NonNull NTRainfallMainRequestParam param, @NonNull NTRainfallMainInfo mainInfo) {
        super(param);
        this.mMainInfo = mainInfo;
    }

    @NonNull
    public NTRainfallMainInfo getMainInfo() {
        return mMainInfo;
    }

}
