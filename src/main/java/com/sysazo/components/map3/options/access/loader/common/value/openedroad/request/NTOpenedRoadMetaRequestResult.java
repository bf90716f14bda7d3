/*
 * Result of a meta opened-road request. The request parameter is handed to the base result class
 * and the loaded NTOpenedRoadMetaInfo is kept alongside it, so the meta data stays tied to the
 * request that produced it.
 */
package com.sysazo.components.map3.options.access.loader.common.value.openedroad.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.NTOpenedRoadMetaInfo;

public class NTOpenedRoadMetaRequestResult extends NTBaseRequestResult<NTOpenedRoadMetaRequestParam> {

    private NTOpenedRoadMetaInfo mMetaInfo;

    public NTOpenedRoadMetaRequestResult(@NonNull NTOpenedRoadMetaRequestParam param, @NonNull NTOpenedRoadMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    public NTOpenedRoadMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
