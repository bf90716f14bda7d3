/*
 * Pairs a metadata request's parameters, passed to the base result class, with the metadata info
 * obtained for them; the info is stored as given and returned unchanged by getMetaInfo().
 */
package com.sysazo.components.map3.options.access.loader.common.value.additiontile.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileMetaInfo;

public class NTAdditionTileMetaRequestResult extends NTBaseRequestResult<NTAdditionTileMetaRequestParam> {
    private NTAdditionTileMetaInfo mMetaInfo;

    public NTAdditionTileMetaRequestResult(@NonNull NTAdditionTileMetaRequestParam requestParams, @NonNull NTAdditionTileMetaInfo metaInfo) {
        super(requestParams);
        mMetaInfo = metaInfo;
    }

    public NTAdditionTileMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
