/*
 * Serializable Gson target for a date range stored as separate begin and end month and day values.
 * Each value is a nullable Integer, so a key missing from the JSON stays null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * アウトリンク情報の通行制限設定エリア期間情報.
 */
public class NTTurnRestrictionOutLinkLimitedDate implements Serializable {
    @Nullable
    @SerializedName("begin_day")
    private Integer mBeginDay;
    @Nullable
    @SerializedName("begin_month")
    private Integer mBeginMonth;
    @Nullable
    @SerializedName("end_day")
    private Integer mEndDay;
    @Nullable
    @SerializedName("end_month")
    private Integer mEndMonth;

    /**
     * Each getter returns the parsed value unchanged. No default is put in place of a missing
     * field.
     */
    @Nullable
    public Integer getBeginDay() {
        return mBeginDay;
    }

    @Nullable
    public Integer getBeginMonth() {
        return mBeginMonth;
    }

    @Nullable
    public Integer getEndDay() {
        return mEndDay;
    }

    @Nullable
    public Integer getEndMonth() {
        return mEndMonth;
    }
}
