/*
 * Pairs the request parameter, which is passed up to the base result, with the road-regulation
 * meta information parsed for it. Both are annotated non-null, and the meta reference is final
 * once constructed.
 */
package com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationMetaInfo;

/**
 * 道路規制のメタ情報の取得結果.
 */
public class NTRoadRegulationMetaRequestResult extends NTBaseRequestResult<NTRoadRegulationMetaRequestParam> {

    @NonNull
    private final NTRoadRegulationMetaInfo mMetaInfo;

    public NTRoadRegulationMetaRequestResult(@NonNull NTRoadRegulationMetaRequestParam param, @NonNull NTRoadRegulationMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    /**
     * 道路規制のメタ情報を取得する.
     */
    @NonNull
    public NTRoadRegulationMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
