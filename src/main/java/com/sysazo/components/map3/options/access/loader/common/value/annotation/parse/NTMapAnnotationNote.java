/*
 * Adds a horizontal-writing flag to the shared annotation fields; it stays true when the JSON
 * omits horizon, because Gson runs the field initializer.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation.parse;

import com.google.gson.annotations.SerializedName;

/**
 * 文字注記(種別 "text")またはアイコン注記(種別 "icon").
 */
public class NTMapAnnotationNote extends NTMapAnnotationBaseData {

    /** 横書きか(false は縦書き) */
    @SerializedName("horizon")
    private boolean mHorizon = true;

    public boolean isHorizon() {
        return mHorizon;
    }
}
