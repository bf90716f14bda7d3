/*
 * Pairs the ID of the request that started label generation with the fetched mesh result. The mesh
 * name comes from the result's request parameters and the main info from the result itself, both
 * read on demand.
 */
package com.sysazo.components.map3.render.manager.turnrestriction.type;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.NTTurnRestrictionMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMainRequestResult;

/**
 * 取得済みの右左折禁止メッシュデータからラベルを生成するタスク. 生成を始めたリクエストIDを持つ.
 */
public class NTTurnRestrictionLoadTask {
    private final long mRequestId;
    private final NTTurnRestrictionMainRequestResult mResult;

    public NTTurnRestrictionLoadTask(long requestId, @NonNull NTTurnRestrictionMainRequestResult result) {
        mRequestId = requestId;
        mResult = result;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public String getMeshName() {
        // Reads through the stored result on each call rather than keeping its own copy of the
        // name.
        return mResult.getRequestParam().getMeshName();
    }

    @NonNull
    public NTTurnRestrictionMainInfo getMainInfo() {
        return mResult.getMainInfo();
    }
}
