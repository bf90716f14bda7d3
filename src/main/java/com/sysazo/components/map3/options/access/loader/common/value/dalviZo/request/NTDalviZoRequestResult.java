/*
 * Pairs the request parameter, which is passed to the base class, with the main info loaded for
 * it, so one object carries a request and its answer.
 */
package com.sysazo.components.map3.options.access.loader.common.value.dalviZo.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.dalviZo.NTDalviZoMainInfo;

/**
 * UVのリクエストAPIのリクエスト結果クラス。
 */
public class NTDalviZoRequestResult extends NTBaseRequestResult<NTDalviZoMainRequestParam> {

    /**
     * Set once in the constructor and not reassigned anywhere in this class.
     */
    private NTDalviZoMainInfo mMainInfo;

    public NTDalviZoRequestResult(@NonNull NTDalviZoMainRequestParam requestParam,
                                 @NonNull NTDalviZoMainInfo mainInfo) {
        super(requestParam);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTDalviZoMainInfo getMainInfo() {
        return mMainInfo;
    }
}
