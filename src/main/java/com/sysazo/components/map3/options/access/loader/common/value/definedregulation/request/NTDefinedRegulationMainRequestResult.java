/*
 * Result of a regulation main request. The base result keeps the request parameters, and this
 * class adds the regulation main info loaded for them, which getMainInfo returns as the same
 * reference the constructor received.
 */
package com.sysazo.components.map3.options.access.loader.common.value.definedregulation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.NTDefinedRegulationMainInfo;

/**
 * 規制メインリクエスト結果データ。
 */
public class NTDefinedRegulationMainRequestResult extends NTBaseRequestResult<NTDefinedRegulationMainRequestParam> {

    private NTDefinedRegulationMainInfo mMainInfo;

    public NTDefinedRegulationMainRequestResult(@NonNull NTDefinedRegulationMainRequestParam requestParam, @NonNull NTDefinedRegulationMainInfo mainInfo) {
        super(requestParam);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTDefinedRegulationMainInfo getMainInfo() {
        return mMainInfo;
    }

}
