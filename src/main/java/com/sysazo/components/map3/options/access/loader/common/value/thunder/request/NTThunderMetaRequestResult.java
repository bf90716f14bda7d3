/*
 * Pairs the thunder meta request parameter, passed to the base result class, with the meta
 * information obtained for it. The meta field is final and marked non-null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.thunder.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.thunder.NTThunderMetaInfo;

/**
 * 雷のメタ情報の取得結果.
 */
public class NTThunderMetaRequestResult extends NTBaseRequestResult<NTThunderMetaRequestParam> {

    @NonNull
    private final NTThunderMetaInfo mMetaInfo;

    public NTThunderMetaRequestResult(@NonNull NTThunderMetaRequestParam param, @NonNull NTThunderMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTThunderMetaInfo getMetaInfo() {
        return mMetaInfo;
    }
}
