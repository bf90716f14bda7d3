/*
 * Pairs a satellite-photo meta request parameter, handed to the base result class, with the meta
 * information returned for it. The meta reference is final and annotated non-null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.satellite.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.NTMapSatelliteMetaInfo;

/**
 * 衛星写真のメタ情報の取得結果.
 */
public class NTMapSatelliteMetaRequestResult extends NTBaseRequestResult<NTMapSatelliteMetaRequestParam> {

    @NonNull
    private final NTMapSatelliteMetaInfo mMetaInfo;

    public NTMapSatelliteMetaRequestResult(@NonNull NTMapSatelliteMetaRequestParam param, @NonNull NTMapSatelliteMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTMapSatelliteMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
