/*
 * Result of a grid weather main request. The base result keeps the request parameters, and this
 * class adds the grid weather main info, held in a final field and returned by getMainInfo as the
 * same reference.
 */
package com.sysazo.components.map3.options.access.loader.common.value.gridweather.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.gridweather.NTGridWeatherMainInfo;

/**
 * 格子メインリクエスト結果データ。
 */
public class NTGridWeatherMainRequestResult extends NTBaseRequestResult<NTGridWeatherMainRequestParam> {

    private final NTGridWeatherMainInfo mMainInfo;

    public NTGridWeatherMainRequestResult(@NonNull NTGridWeatherMainRequestParam requestParam, @NonNull NTGridWeatherMainInfo mainInfo) {
        super(requestParam);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTGridWeatherMainInfo getMainInfo() {
        return mMainInfo;
    }
}
