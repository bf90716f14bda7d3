/*
 * Pairs the urban-traffic meta request parameter, which goes to the base result, with the meta
 * information fetched for it. The meta reference is final and annotated non-null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.NTTrafficFineMetaInfo;

/**
 * 都市交通情報のメタ情報の取得結果.
 */
public class NTTrafficFineMetaRequestResult extends NTBaseRequestResult<NTTrafficFineMetaRequestParam> {

    @NonNull
    private final NTTrafficFineMetaInfo mMetaInfo;

    public NTTrafficFineMetaRequestResult(@NonNull NTTrafficFineMetaRequestParam param, @NonNull NTTrafficFineMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTTrafficFineMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
