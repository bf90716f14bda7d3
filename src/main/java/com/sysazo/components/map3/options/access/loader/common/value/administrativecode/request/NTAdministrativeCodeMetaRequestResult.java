/*
 * Pairs an administrative-code meta request parameter with the meta info fetched for it; the base
 * class keeps the parameter.
 */
package com.sysazo.components.map3.options.access.loader.common.value.administrativecode.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.administrativecode.NTAdministrativeCodeMetaInfo;

/**
 * 行政コードのメタ情報の取得結果.
 */
public class NTAdministrativeCodeMetaRequestResult extends NTBaseRequestResult<NTAdministrativeCodeMetaRequestParam> {

    @NonNull
    private final NTAdministrativeCodeMetaInfo mMetaInfo;

    public NTAdministrativeCodeMetaRequestResult(@NonNull NTAdministrativeCodeMetaRequestParam param, @NonNull NTAdministrativeCodeMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTAdministrativeCodeMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
