/*
 * Pairs a finished main map request's parameters, which go to the NTBaseRequestResult parent, with
 * the NTMapMainInfoGroup loaded for it. Both are set once in the constructor and only read
 * afterwards.
 */
package com.sysazo.components.map3.options.access.loader.common.value.map.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMainInfoGroup;

public class NTMapMainRequestResult extends NTBaseRequestResult<NTMapMainRequestParam> {

    private NTMapMainInfoGroup mMainInfoGroup;

    public NTMapMainRequestResult(@NonNull NTMapMainRequestParam params, @NonNull NTMapMainInfoGroup mainInfoGroup) {
        super(params);

        mMainInfoGroup = mainInfoGroup;
    }

    @NonNull
    public NTMapMainInfoGroup getMainInfoGroup() {
        return mMainInfoGroup;
    }
}
