/*
 * Pairs a finished customized route shape request with the main info it produced; the parameter
 * goes to the base result class.
 */
package com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape.NTCustomizedRouteShapeMainInfo;

public class NTCustomizedRouteShapeMainRequestResult extends NTBaseRequestResult<NTCustomizedRouteShapeMainRequestParam> {

    private NTCustomizedRouteShapeMainInfo mMainInfo;

    /**
     * The info is stored as given and set only here, so getMainInfo returns this same reference.
     */
    public NTCustomizedRouteShapeMainRequestResult(@NonNull NTCustomizedRouteShapeMainRequestParam param, @NonNull NTCustomizedRouteShapeMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTCustomizedRouteShapeMainInfo getMainInfo() {
        return mMainInfo;
    }
}
