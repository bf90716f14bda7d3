/*
 * Pairs a turn restriction meta request with the meta info it produced; the request goes to
 * NTBaseRequestResult and the meta info is kept here in a final field.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.NTTurnRestrictionMetaInfo;

/**
 * 右左折禁止のメタ情報の取得結果.
 */
public class NTTurnRestrictionMetaRequestResult extends NTBaseRequestResult<NTTurnRestrictionMetaRequestParam> {

    @NonNull
    private final NTTurnRestrictionMetaInfo mMetaInfo;

    public NTTurnRestrictionMetaRequestResult(@NonNull NTTurnRestrictionMetaRequestParam param, @NonNull NTTurnRestrictionMetaInfo metaInfo) {
        super(param);
        mMetaInfo = metaInfo;
    }

    @NonNull
    public NTTurnRestrictionMetaInfo getMetaInfo() {
        // Returns the instance passed to the constructor; nothing here rebuilds or replaces it.
        return mMetaInfo;
    }
}
