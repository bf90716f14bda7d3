/*
 * Pairs a palette meta request with the group of palette meta info it produced; the param is kept
 * by the base result class.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMetaInfoGroup;

/**
 * パレットのメタ情報の取得結果.
 */
public class NTPaletteMetaRequestResult extends NTBaseRequestResult<NTPaletteMetaRequestParam> {

    @NonNull
    private final NTPaletteMetaInfoGroup mMetaInfoGroup;

    /**
     * Both arguments are annotated non-null; nothing here checks them.
     */
    public NTPaletteMetaRequestResult(@NonNull NTPaletteMetaRequestParam param, @NonNull NTPaletteMetaInfoGroup metaInfoGroup) {
        super(param);
        mMetaInfoGroup = metaInfoGroup;
    }

    @NonNull
    public NTPaletteMetaInfoGroup getMetaInfoGroup() {
        return mMetaInfoGroup;
    }
}
