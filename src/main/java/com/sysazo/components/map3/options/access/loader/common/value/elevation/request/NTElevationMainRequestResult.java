/*
 * Result of an elevation main request. The base result keeps the request parameters, and this
 * class adds the loaded elevation main info, which getMainInfo returns unchanged.
 */
package com.sysazo.components.map3.options.access.loader.common.value.elevation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.elevation.NTElevationMainInfo;

public class NTElevationMainRequestResult extends NTBaseRequestResult<NTElevationMainRequestParam> {

    private NTElevationMainInfo mMainInfo;

    public NTElevationMainRequestResult(@NonNull NTElevationMainRequestParam requestParam, @NonNull NTElevationMainInfo mainInfo) {
        super(requestParam);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTElevationMainInfo getMainInfo() {
        return mMainInfo;
    }

}
