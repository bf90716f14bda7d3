/*
 * Pairs an along-line annotation meta request parameter with the meta info fetched for it; the
 * base class keeps the parameter.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.NTAnnotationAlongLineMetaInfo;

/**
 * 道なり注記のメタ情報の取得結果.
 */
public class NTAnnotationAlongLineMetaRequestResult extends NTBaseRequestResult<NTAnnotationAlongLineMetaRequestParam> {

    @NonNull
    private final NTAnnotationAlongLineMetaInfo mMetaInfo;

    public NTAnnotationAlongLineMetaRequestResult(@NonNull NTAnnotationAlongLineMetaRequestParam param, @NonNull NTAnnotationAlongLineMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTAnnotationAlongLineMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
