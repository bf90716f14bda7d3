/*
 * Pairs a pollen main-data request param with its loaded main info. The param goes to the base
 * result class, and getMainInfo returns the info unchanged.
 */
package com.sysazo.components.map3.options.access.loader.common.value.pollen.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.pollen.NTPollenMainInfo;

public class NTPollenMainRequestResult extends NTBaseRequestResult<NTPollenMainRequestParam> {

    private NTPollenMainInfo mMainInfo;

    public NTPollenMainRequestResult(@NonNull NTPollenMainRequestParam param, @NonNull NTPollenMainInfo mainInfo) {
        super(param);
        this.mMainInfo = mainInfo;
    }

    @NonNull
    public NTPollenMainInfo getMainInfo() {
        return mMainInfo;
    }

}
