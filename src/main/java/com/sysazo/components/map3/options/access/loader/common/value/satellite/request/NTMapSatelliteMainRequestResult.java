/*
 * Couples a satellite tile request param with the decoded satellite main info. The param goes to
 * the base result and getMainInfo returns the info.
 */
package com.sysazo.components.map3.options.access.loader.common.value.satellite.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.satellite.NTMapSatelliteMainInfo;

/**
 * 衛星画像データのリクエスト結果
 */
public class NTMapSatelliteMainRequestResult extends NTBaseRequestResult<NTMapSatelliteMainRequestParam> {

    private NTMapSatelliteMainInfo mMainInfo;

    public NTMapSatelliteMainRequestResult(@NonNull NTMapSatelliteMainRequestParam param, @NonNull NTMapSatelliteMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTMapSatelliteMainInfo getMainInfo() {
        return mMainInfo;
    }

}
