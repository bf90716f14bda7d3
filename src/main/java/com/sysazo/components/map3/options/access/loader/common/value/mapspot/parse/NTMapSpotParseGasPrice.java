/*
 * Gson-mapped fuel prices for a spot, used for both the regular price block and the members' price
 * block of NTMapSpotParseData. Each of the three fuels has an integer price and a separate
 * timestamp string, each read from its own key.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地図スポットの料金情報.
 */
public class NTMapSpotParseGasPrice implements Serializable {

    /** 軽油の料金. */
    @SerializedName("diesel")
    private Integer mDiesel;

    /** 軽油の料金のタイムスタンプ. */
    @SerializedName("timestamp_diesel")
    private String mDieselTimeStamp;

    /** ハイオクの料金. */
    @SerializedName("premium")
    private Integer mPremium;

    /** ハイオクの料金のタイムスタンプ. */
    @SerializedName("timestamp_premium")
    private String mPremiumTimeStamp;

    /** レギュラーの料金. */
    @SerializedName("regular")
    private Integer mRegular;

    /** レギュラーの料金のタイムスタンプ. */
    @SerializedName("timestamp_regular")
    private String mRegularTimeStamp;

    /**
     * 軽油の料金を取得.
     * @return 軽油の料金
     */
    @Nullable
    public Integer getDiesel() {
        // A boxed Integer, so a fuel with no price key gives null rather than 0. The same applies
        // to premium and regular.
        return mDiesel;
    }

    /**
     * 軽油の料金のタイムスタンプを取得.
     * @return 軽油の料金のタイムスタンプ
     */
    @Nullable
    public String getDieselTimeStamp() {
        // The raw string from timestamp_diesel. No check ties it to the diesel price, so either
        // one can be present without the other.
        return mDieselTimeStamp;
    }

    /**
     * ハイオクの料金を取得.
     * @return ハイオクの料金
     */
    @Nullable
    public Integer getPremium() {
        return mPremium;
    }

    /**
     * ハイオクの料金のタイムスタンプを取得.
     * @return ハイオクの料金のタイムスタンプ
     */
    @Nullable
    public String getPremiumTimeStamp() {
        return mPremiumTimeStamp;
    }

    /**
     * レギュラーの料金を取得.
     * @return レギュラーの料金
     */
    @Nullable
    public Integer getRegular() {
        return mRegular;
    }

    /**
     * レギュラーの料金のタイムスタンプを取得.
     * @return レギュラーの料金のタイムスタンプ
     */
    @Nullable
    public String getRegularTimeStamp() {
        return mRegularTimeStamp;
    }
}
