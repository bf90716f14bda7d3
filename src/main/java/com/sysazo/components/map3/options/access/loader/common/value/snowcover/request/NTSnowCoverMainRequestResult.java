/*
 * Couples the snow cover main-info request param with the snow cover main info loaded for it. The
 * param goes to the base result and getMainInfo returns the info.
 */
package com.sysazo.components.map3.options.access.loader.common.value.snowcover.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.NTSnowCoverMainInfo;

/**
 * 降雪情報情報の主情報リクエスト結果
 */
public class NTSnowCoverMainRequestResult extends NTBaseRequestResult<NTSnowCoverMainRequestParam> {

    private NTSnowCoverMainInfo mMainInfo;

    public NTSnowCoverMainRequestResult(@NonNull NTSnowCoverMainRequestParam param,
                                        @NonNull NTSnowCoverMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTSnowCoverMainInfo getMainInfo() {
        return mMainInfo;
    }
}
