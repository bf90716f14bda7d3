/*
 * Pairs an indoor map meta request with the meta info it yielded; the param is handed to the base
 * result class.
 */
package com.sysazo.components.map3.options.access.loader.common.value.indoor.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.NTMapIndoorMetaInfo;

/**
 * インドア地図のメタ情報の取得結果.
 */
public class NTMapIndoorMetaRequestResult extends NTBaseRequestResult<NTMapIndoorMetaRequestParam> {

    @NonNull
    private final NTMapIndoorMetaInfo mMetaInfo;

    /**
     * Neither argument is null-checked; the annotations only state the contract.
     */
    public NTMapIndoorMetaRequestResult(@NonNull NTMapIndoorMetaRequestParam param, @NonNull NTMapIndoorMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTMapIndoorMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
