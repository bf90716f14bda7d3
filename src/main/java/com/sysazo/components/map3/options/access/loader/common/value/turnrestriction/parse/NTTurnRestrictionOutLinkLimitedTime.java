/*
 * Serializable Gson target for a time window. Begin and end hour and minute and on_day are
 * nullable Integers. An optional nested date range is parsed from the limited_date object. Keys
 * absent from the JSON leave their fields null.
 */
package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * アウトリンク情報の通行制限設定エリア時間情報.
 */
public class NTTurnRestrictionOutLinkLimitedTime implements Serializable {
    @Nullable
    @SerializedName("begin_hour")
    private Integer mBeginHour;
    @Nullable
    @SerializedName("begin_min")
    private Integer mBeginMin;
    @Nullable
    @SerializedName("end_hour")
    private Integer mEndHour;
    @Nullable
    @SerializedName("end_min")
    private Integer mEndMin;
    @Nullable
    @SerializedName("on_day")
    private Integer mOnDay;
    @Nullable
    @SerializedName("limited_date")
    private NTTurnRestrictionOutLinkLimitedDate mLimitedDate;

    @Nullable
    public Integer getBeginHour() {
        return mBeginHour;
    }

    @Nullable
    public Integer getBeginMin() {
        return mBeginMin;
    }

    @Nullable
    public Integer getEndHour() {
        return mEndHour;
    }

    @Nullable
    public Integer getEndMin() {
        return mEndMin;
    }

    public NTTurnRestrictionOutLinkLimitedDate getLimitedDate() {
        return mLimitedDate;
    }

    @Nullable
    public Integer getOnDay() {
        return mOnDay;
    }
}
