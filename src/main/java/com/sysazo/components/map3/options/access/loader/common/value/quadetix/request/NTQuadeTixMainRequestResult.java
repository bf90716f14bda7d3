/*
 * Pairs QuadeTix request parameters with the parsed main info they produced; the parameters go to
 * the base result class, and getMainInfo returns the stored info.
 */
package com.sysazo.components.map3.options.access.loader.common.value.quadetix.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.quadetix.NTQuadeTixMainInfo;

public class NTQuadeTixMainRequestResult extends NTBaseRequestResult<NTQuadeTixMainRequestParam> {

    private NTQuadeTixMainInfo mMainInfo;

    /**
     * Constructor
     *
     * @param params Request parameters
     * @param info   Result information
     */
    public NTQuadeTixMainRequestResult(@NonNull NTQuadeTixMainRequestParam params, @NonNull NTQuadeTixMainInfo info) {
        super(params);
        mMainInfo = info;
    }

    @NonNull
    public NTQuadeTixMainInfo getMainInfo() {
        return mMainInfo;
    }

}
