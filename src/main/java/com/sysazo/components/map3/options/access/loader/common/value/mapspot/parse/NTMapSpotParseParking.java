/*
 * Gson-mapped parking details for a spot: brand and info strings plus a has_parking flag, all set
 * only by parsing.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 駐車場情報.
 */
public class NTMapSpotParseParking implements Serializable {

    /** 駐車場のブランド. */
    @SerializedName("brand")
    private String mBrand;

    /** 駐車場情報. */
    @SerializedName("info")
    private String mInfo;

    /** 駐車場あり[駐車場の有無]（true...あり, false...なし）. */
    @SerializedName("has_parking")
    private boolean mHasParking;

    /**
     * 駐車場のブランドを取得.
     * @return 駐車場のブランド
     */
    @Nullable
    public String getBrand() {
        return mBrand;
    }

    /**
     * 駐車場情報を取得.
     * @return 駐車場情報
     */
    @Nullable
    public String getInfo() {
        return mInfo;
    }

    /**
     * 駐車場ありを取得[駐車場の有無]（true...あり, false...なし）.
     * @return 駐車場あり
     */
    public boolean hasParking() {
        // A primitive boolean, so a missing has_parking key reads as false and cannot be told
        // apart from a spot with no parking.
        return mHasParking;
    }
}
