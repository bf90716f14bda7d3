/*
 * Pairs an administrative-code request's parameters, passed to the base result class, with the
 * parsed code info for them; since NTAdministrativeCodeMainInfo.create returns null on failure,
 * the @NonNull parameter means it should be built only from a non-null info.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeMainInfo;

public class NTAdministrativeCodeMainRequestResult extends NTBaseRequestResult<NTAdministrativeCodeMainRequestParam> {
    private NTAdministrativeCodeMainInfo mMainInfo;

    public NTAdministrativeCodeMainRequestResult(@NonNull NTAdministrativeCodeMainRequestParam requestParams, @NonNull NTAdministrativeCodeMainInfo mainInfo) {
        super(requestParams);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTAdministrativeCodeMainInfo getMainInfo() {
        return mMainInfo;
    }
}
