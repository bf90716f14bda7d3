/*
 * Result of a holiday main request. The base result keeps the request parameters, and this class
 * adds the holiday main info loaded for them, which getMainInfo returns as stored.
 */
package com.sysazo.components.map3.options.access.loader.common.value.holiday.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.NTHolidayMainInfo;

/**
 * 祝日メインリクエスト結果データ。
 */
public class NTHolidayMainRequestResult extends NTBaseRequestResult<NTHolidayMainRequestParam> {

    private NTHolidayMainInfo mMainInfo;

    public NTHolidayMainRequestResult(@NonNull NTHolidayMainRequestParam requestParam, @NonNull NTHolidayMainInfo mainInfo) {
        super(requestParam);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTHolidayMainInfo getMainInfo() {
        return mMainInfo;
    }

}
