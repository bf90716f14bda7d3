/*
 * Pairs an administrative polygon meta request parameter with the meta info fetched for it; the
 * base class keeps the parameter.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativepolygon.NTAdministrativePolygonMetaInfo;

/**
 * 行政界ポリゴンのメタ情報の取得結果.
 */
public class NTAdministrativePolygonMetaRequestResult extends NTBaseRequestResult<NTAdministrativePolygonMetaRequestParam> {

    @NonNull
    private final NTAdministrativePolygonMetaInfo mMetaInfo;

    public NTAdministrativePolygonMetaRequestResult(@NonNull NTAdministrativePolygonMetaRequestParam param, @NonNull NTAdministrativePolygonMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTAdministrativePolygonMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
