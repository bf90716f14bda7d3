/*
 * Result of a main opened-road request. The originating request parameter goes to the base result
 * class and the loaded NTOpenedRoadMainInfo is kept beside it, so a caller can match the data back
 * to the mesh and key it asked for.
 */
package com.sysazo.components.map3.options.access.loader.common.value.openedroad.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.NTOpenedRoadMainInfo;

public class NTOpenedRoadMainRequestResult extends NTBaseRequestResult<NTOpenedRoadMainRequestParam> {

    private NTOpenedRoadMainInfo mMainInfo;

    public NTOpenedRoadMainRequestResult(@NonNull NTOpenedRoadMainRequestParam param, @NonNull NTOpenedRoadMainInfo mainInfo) {
        super(param);
        mMainInfo = mainInfo;
    }

    @NonNull
    public NTOpenedRoadMainInfo getMainInfo() {
        return mMainInfo;
    }
}
