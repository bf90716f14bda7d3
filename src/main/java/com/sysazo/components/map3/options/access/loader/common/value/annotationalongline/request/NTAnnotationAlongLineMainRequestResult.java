/*
 * Pairs a finished along-line annotation request with the main info it produced; the parameter
 * goes to the base result class.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.annotationalongline.NTAnnotationAlongLineMainInfo;

public class NTAnnotationAlongLineMainRequestResult extends NTBaseRequestResult<NTAnnotationAlongLineMainRequestParam> {

    private NTAnnotationAlongLineMainInfo mMainInfo;

    /**
     * The info is stored as given and set only here, so getMainInfo returns this same reference.
     */
    public NTAnnotationAlongLineMainRequestResult(@NonNull NTAnnotationAlongLineMainRequestParam param, @NonNull NTAnnotationAlongLineMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTAnnotationAlongLineMainInfo getMainInfo() {
        return mMainInfo;
    }
}
