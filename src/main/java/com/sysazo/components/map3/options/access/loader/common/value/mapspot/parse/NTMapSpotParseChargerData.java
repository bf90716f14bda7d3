/*
 * Gson-mapped EV charger entry from a spot's chargers array, holding a code, a name and a count,
 * with no setters.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地図スポット取得情報 : EV充電スポット情報.
 */
public class NTMapSpotParseChargerData implements Serializable {

    /** スポットコード. */
    @SerializedName("code")
    private String mCode;

    /** スポット名. */
    @SerializedName("name")
    private String mName;

    /** 充電スポット数. */
    @SerializedName("number")
    private Integer mNumber;

    /**
     * スポットコードを取得.
     * @return スポットコード
     */
    @Nullable
    public String getCode() {
        return mCode;
    }

    /**
     * スポット名を取得.
     * @return スポット名
     */
    @Nullable
    public String getName() {
        return mName;
    }

    /**
     * 充電スポット数を取得.
     * @return 充電スポット数
     */
    @Nullable
    public Integer getNumber() {
        // A boxed Integer, so a missing number key gives null rather than 0. This lets callers
        // tell an unknown count apart from zero chargers.
        return mNumber;
    }
}
