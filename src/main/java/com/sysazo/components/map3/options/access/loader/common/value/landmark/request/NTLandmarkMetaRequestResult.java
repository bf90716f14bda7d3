/*
 * Pairs a landmark meta request with the meta info it produced, passing the param to the base
 * result class.
 */
package com.sysazo.components.map3.options.access.loader.common.value.landmark.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.NTLandmarkMetaInfo;

/**
 * 建築物のメタ情報の取得結果.
 */
public class NTLandmarkMetaRequestResult extends NTBaseRequestResult<NTLandmarkMetaRequestParam> {

    @NonNull
    private final NTLandmarkMetaInfo mMetaInfo;

    /**
     * The non-null annotations are not enforced here; callers must supply both values.
     */
    public NTLandmarkMetaRequestResult(@NonNull NTLandmarkMetaRequestParam param, @NonNull NTLandmarkMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTLandmarkMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
