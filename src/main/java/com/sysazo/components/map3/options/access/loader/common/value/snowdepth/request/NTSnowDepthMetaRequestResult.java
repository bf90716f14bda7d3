/*
 * Pairs the snow-depth meta request parameter, passed to the base result, with the meta
 * information fetched for it. The meta object is final and annotated non-null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowdepth.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.snowdepth.NTSnowDepthMetaInfo;

/**
 * 積雪深のメタ情報の取得結果.
 */
public class NTSnowDepthMetaRequestResult extends NTBaseRequestResult<NTSnowDepthMetaRequestParam> {

    @NonNull
    private final NTSnowDepthMetaInfo mMetaInfo;

    public NTSnowDepthMetaRequestResult(@NonNull NTSnowDepthMetaRequestParam param, @NonNull NTSnowDepthMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTSnowDepthMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
