package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * アウトリンク情報の通行制限設定.
 */
public class NTTurnRestrictionOutLinkRestriction implements Serializable {
    @SerializedName("copyright")
    private String mCopyright;
    @Nullable
    @SerializedName("limited_car")
    private NTTurnRestrictionOutLinkLimitedCar mLimitedCar;
    @Nullable
    @SerializedName("limited_time")
    private NTTurnRestrictionOutLinkLimitedTime mLimitedTime;
    /**
     * This field is a primitive int, unlike the boxed nullable fields, so a missing
     * restriction_type parses as 0.
     */
    @SerializedName("restriction_type")
    private int mRestrictionType;

    public String getCopyright() {
        return mCopyright;
    }

    @Nullable
    public NTTurnRestrictionOutLinkLimitedCar getLimitedCar() {
        return mLimitedCar;
    }

    @Nullable
    public NTTurnRestrictionOutLinkLimitedTime getLimitedTime() {
        return mLimitedTime;
    }

    public int getRestrictionType() {
        return mRestrictionType;
    }
}
