/*
 * Pairs a palette main-data request param with its loaded main info. The param goes to the base
 * result class, and getMainInfo returns the info as it was passed in.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteMainInfo;

public class NTPaletteMainRequestResult extends NTBaseRequestResult<NTPaletteMainRequestParam> {

    private NTPaletteMainInfo mMainInfo;

    public NTPaletteMainRequestResult(@NonNull NTPaletteMainRequestParam param, @NonNull NTPaletteMainInfo mainInfo) {
        super(param);
        this.mMainInfo = mainInfo;
    }

    @NonNull
    public NTPaletteMainInfo getMainInfo() {
        return mMainInfo;
    }

}
