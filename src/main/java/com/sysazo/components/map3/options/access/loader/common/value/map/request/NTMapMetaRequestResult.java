/*
 * Pairs a map meta request with the group of meta info it produced; the param is stored by the
 * base result class.
 */
package com.sysazo.components.map3.options.access.loader.common.value.map.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfoGroup;

/**
 * 地図のメタ情報の取得結果. 地域ごとのメタ情報をまとめて持つ.
 */
public class NTMapMetaRequestResult extends NTBaseRequestResult<NTMapMetaRequestParam> {

    @NonNull
    private final NTMapMetaInfoGroup mMetaInfoGroup;

    /**
     * Both arguments are annotated non-null; the constructor performs no check.
     */
    public NTMapMetaRequestResult(@NonNull NTMapMetaRequestParam param, @NonNull NTMapMetaInfoGroup metaInfoGroup) {
        super(param);
        mMetaInfoGroup = metaInfoGroup;
    }

    @NonNull
    public NTMapMetaInfoGroup getMetaInfoGroup() {
        return mMetaInfoGroup;
    }
}
