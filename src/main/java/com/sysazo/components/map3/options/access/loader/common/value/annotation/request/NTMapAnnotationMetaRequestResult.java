/*
 * Pairs an annotation meta request parameter with the group of meta info fetched for it; the base
 * class keeps the parameter.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationMetaInfoGroup;

/**
 * 注記のメタ情報の取得結果. 地域ごとのメタ情報をまとめて持つ.
 */
public class NTMapAnnotationMetaRequestResult extends NTBaseRequestResult<NTMapAnnotationMetaRequestParam> {

    @NonNull
    private final NTMapAnnotationMetaInfoGroup mMetaInfoGroup;

    public NTMapAnnotationMetaRequestResult(@NonNull NTMapAnnotationMetaRequestParam param, @NonNull NTMapAnnotationMetaInfoGroup metaInfoGroup) {
        super(param);
        mMetaInfoGroup = metaInfoGroup;
    }

    @NonNull
    public NTMapAnnotationMetaInfoGroup getMetaInfoGroup() {
        return mMetaInfoGroup;
    }
}
