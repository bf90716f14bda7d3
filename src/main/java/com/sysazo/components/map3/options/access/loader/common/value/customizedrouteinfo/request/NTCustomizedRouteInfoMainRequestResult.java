/*
 * Pairs a customized route request parameter, which is passed to the base result class, with the
 * main info that answers it. The constructor requires both to be non-null, and getMainInfo returns
 * the stored info unchanged.
 */
package com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteinfo.NTCustomizedRouteInfoMainInfo;

public class NTCustomizedRouteInfoMainRequestResult extends NTBaseRequestResult<NTCustomizedRouteInfoMainRequestParam> {

    private NTCustomizedRouteInfoMainInfo mMainInfo;

    public NTCustomizedRouteInfoMainRequestResult(@NonNull NTCustomizedRouteInfoMainRequestParam param, @NonNull NTCustomizedRouteInfoMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTCustomizedRouteInfoMainInfo getMainInfo() {
        return mMainInfo;
    }

}
