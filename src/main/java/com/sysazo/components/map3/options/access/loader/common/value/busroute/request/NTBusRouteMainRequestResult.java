/*
 * Result value that passes its request parameter to the base result class and keeps the main info
 * the request produced. Both are set once in the constructor, and there are no setters.
 */
package com.sysazo.components.map3.options.access.loader.common.value.busroute.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.NTBusRouteMainInfo;

public class NTBusRouteMainRequestResult extends NTBaseRequestResult<NTBusRouteMainRequestParam> {

    private NTBusRouteMainInfo mMainInfo;

    public NTBusRouteMainRequestResult(@NonNull NTBusRouteMainRequestParam param,
                                       @NonNull NTBusRouteMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTBusRouteMainInfo getMainInfo() {
        return mMainInfo;
    }

}
