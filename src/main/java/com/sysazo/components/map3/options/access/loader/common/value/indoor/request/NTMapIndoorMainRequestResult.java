/*
 * Holds the outcome of a floor binary request by pairing the request parameter, which is handed to
 * the base class, with the floor info loaded for it. getMainInfo returns that info as stored.
 */
package com.sysazo.components.map3.options.access.loader.common.value.indoor.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.indoor.NTMapIndoorMainInfo;

/**
 * フロアBINinfoリクエスト結果
 */
public class NTMapIndoorMainRequestResult extends NTBaseRequestResult<NTMapIndoorMainRequestParam> {

    /** フロアBINinfo */
    @NonNull
    private NTMapIndoorMainInfo mMainInfo;

    public NTMapIndoorMainRequestResult(@NonNull final NTMapIndoorMainRequestParam param, @NonNull final NTMapIndoorMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    /** フロアのBINinfoを取得する */
    @NonNull
    public NTMapIndoorMainInfo getMainInfo() {
        return mMainInfo;
    }

}
