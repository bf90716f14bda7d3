/*
 * Couples a road regulation main-info request param with the main info loaded for it. The param
 * goes to the base result and the info is kept here for getMainInfo.
 */
package com.sysazo.components.map3.options.access.loader.common.value.roadregulation.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.roadregulation.NTRoadRegulationMainInfo;

/**
 * 規制・工事情報の主情報リクエスト結果
 */
public class NTRoadRegulationMainRequestResult extends NTBaseRequestResult<NTRoadRegulationMainRequestParam> {

    /**
     * Set only in the constructor, and this class offers no setter.
     */
    private NTRoadRegulationMainInfo mMainInfo;

    public NTRoadRegulationMainRequestResult(@NonNull NTRoadRegulationMainRequestParam param,
                                             @NonNull NTRoadRegulationMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTRoadRegulationMainInfo getMainInfo() {
        return mMainInfo;
    }

}
