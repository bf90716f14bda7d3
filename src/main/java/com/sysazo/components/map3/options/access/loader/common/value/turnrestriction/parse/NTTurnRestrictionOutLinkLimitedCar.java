/*
 * Serializable Gson target for restricted-vehicle data. length, max_load and type are boxed
 * Integers, so a key missing from the JSON reads back as null instead of 0, and callers can tell
 * an unset value from zero.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * アウトリンク情報の通行制限設定エリア車両情報.
 */
public class NTTurnRestrictionOutLinkLimitedCar implements Serializable {
    @Nullable
    @SerializedName("length")
    private Integer mLength;
    @Nullable
    @SerializedName("max_load")
    private Integer mMaxLoad;
    @Nullable
    @SerializedName("type")
    private Integer mType;

    @Nullable
    public Integer getLength() {
        return mLength;
    }

    @Nullable
    public Integer getMaxLoad() {
        return mMaxLoad;
    }

    @Nullable
    public Integer getType() {
        return mType;
    }
}
