/*
 * Pairs the request parameter, which is passed up to the base result class, with the parsed
 * configuration it produced. Both constructor arguments are marked non-null, and getMainInfo
 * returns the stored info as is.
 */
package com.sysazo.components.map3.options.access.loader.common.value.config.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.config.NTMapMarsConfigMainInfo;

public class NTMapMarsConfigMainRequestResult extends NTBaseRequestResult<NTMapMarsConfigMainRequestParam> {

    private NTMapMarsConfigMainInfo mMainInfo;

    public NTMapMarsConfigMainRequestResult(@NonNull NTMapMarsConfigMainRequestParam param, @NonNull NTMapMarsConfigMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTMapMarsConfigMainInfo getMainInfo() {
        return mMainInfo;
    }

}
