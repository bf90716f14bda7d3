/*
 * Pairs a typhoon request param, passed to the base class, with the typhoon main info it produced,
 * which is returned as stored.
 */
package com.sysazo.components.map3.options.access.loader.common.value.typhoon.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.typhoon.NTTyphoonMainInfo;

public class NTTyphoonMainRequestResult extends NTBaseRequestResult<NTTyphoonMainRequestParam> {

    private NTTyphoonMainInfo mMainInfo;

    public NTTyphoonMainRequestResult(@NonNull NTTyphoonMainRequestParam requestParam, @NonNull NTTyphoonMainInfo mainInfo) {
        super(requestParam);
        mMainInfo   = mainInfo;
    }

    @NonNull
    public NTTyphoonMainInfo getMainInfo() {
        return mMainInfo;
    }
}
