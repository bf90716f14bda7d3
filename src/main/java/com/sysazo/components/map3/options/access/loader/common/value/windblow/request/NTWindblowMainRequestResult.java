/*
 * Result of a wind map main request, keeping the request parameter in the base class alongside the
 * decoded main info, so a caller can tell which request the data answers.
 */
package com.sysazo.components.map3.options.access.loader.common.value.windblow.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.windblow.NTWindblowMainInfo;

/**
 * 風のマップのリクエストAPIのリクエスト結果クラス。
 */
public class NTWindblowMainRequestResult extends NTBaseRequestResult<NTWindblowMainRequestParam> {

    /**
     * Final and set in the constructor, so a result never changes its info.
     */
    private final NTWindblowMainInfo mMainInfo;

    public NTWindblowMainRequestResult(
            @NonNull NTWindblowMainRequestParam requestParam,
            @NonNull NTWindblowMainInfo mainInfo) {
        super(requestParam);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTWindblowMainInfo getMainInfo() {
        return mMainInfo;
    }

}
