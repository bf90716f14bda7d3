/*
 * Gson-mapped EV mileage entry holding one boxed Integer from mileage_info, which is null rather
 * than 0 when the key is missing.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 電気自動車の燃費情報.
 */
public class NTMapSpotParseMileage implements Serializable {

    /** 燃費情報. */
    @SerializedName("mileage_info")
    private Integer mMileageInfo;

    /**
     * 燃費情報を取得.
     * @return 燃費情報
     */
    @Nullable
    public Integer getMileageInfo() {
        return mMileageInfo;
    }
}
