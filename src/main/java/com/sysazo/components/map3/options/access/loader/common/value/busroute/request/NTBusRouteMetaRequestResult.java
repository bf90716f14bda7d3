/*
 * Result value that passes its meta request parameter to the base result class and keeps the meta
 * info loaded for it. Both are set only in the constructor, and getMetaInfo returns the stored
 * info as is.
 */
package com.sysazo.components.map3.options.access.loader.common.value.busroute.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.NTBusRouteMetaInfo;

public class NTBusRouteMetaRequestResult extends NTBaseRequestResult<NTBusRouteMetaRequestParam> {

    private NTBusRouteMetaInfo mMetaInfo;

    public NTBusRouteMetaRequestResult(@NonNull NTBusRouteMetaRequestParam param,
                                       @NonNull NTBusRouteMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    public NTBusRouteMetaInfo getMetaInfo() {
        return mMetaInfo;
    }

}
