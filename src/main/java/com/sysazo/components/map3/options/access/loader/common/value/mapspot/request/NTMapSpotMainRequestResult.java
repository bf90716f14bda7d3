/*
 * Pairs a map-spot request's parameters with the main info it produced: the parameters go to the
 * base result class, and the info is kept here and returned by getMainInfo.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.NTMapSpotMainInfo;

public class NTMapSpotMainRequestResult extends NTBaseRequestResult<NTMapSpotMainRequestParam> {

    @NonNull
    private NTMapSpotMainInfo mMainInfo;

    public NTMapSpotMainRequestResult(@NonNull NTMapSpotMainRequestParam param, @NonNull NTMapSpotMainInfo result) {
        super(param);
        mMainInfo = result;
    }

    @NonNull
    public NTMapSpotMainInfo getMainInfo() {
        return mMainInfo;
    }

}
