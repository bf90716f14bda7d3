/*
 * Pairs a turn-restriction request param with the main info produced for it. The param is handed
 * to the base class, and the info is kept here and returned as stored.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.NTTurnRestrictionMainInfo;

public class NTTurnRestrictionMainRequestResult extends NTBaseRequestResult<NTTurnRestrictionMainRequestParam> {

    private NTTurnRestrictionMainInfo mMainInfo;

    public NTTurnRestrictionMainRequestResult(@NonNull NTTurnRestrictionMainRequestParam requestParam, @NonNull NTTurnRestrictionMainInfo mainInfo) {
        super(requestParam);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTTurnRestrictionMainInfo getMainInfo() {
        return mMainInfo;
    }
}
