/*
 * Gson-mapped detail of one accident record, filled from the keys damage_a, damage_b, detail,
 * party_a, party_b and type. It has no setters, so its values come only from parsing. Every field
 * is a String and stays null when its key is missing from the JSON, which is why each getter is
 * marked nullable.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地図スポット取得情報 : 事故情報.
 */
public class NTMapSpotParseAccident implements Serializable {

    /** 加害者情報. */
    @SerializedName("damage_a")
    private String mDamageA;

    /** 加害者情報. */
    @SerializedName("damage_b")
    private String mDamageB;

    /** 事故の詳細情報. */
    @SerializedName("detail")
    private String mDetail;

    /** 当事者A情報. */
    @SerializedName("party_a")
    private String mPartyA;

    /** 当事者B情報. */
    @SerializedName("party_b")
    private String mPartyB;

    /** 事故の起きた道路の種別. */
    @SerializedName("type")
    private String mType;

    /**
     * 加害者A情報を取得.
     * @return 加害者A情報
     */
    @Nullable
    public String getDamageA() {
        // Returned as the raw JSON string with no parsing or validation. The same holds for every
        // getter in this class.
        return mDamageA;
    }

    /**
     * 加害者B情報を取得.
     * @return 加害者B情報
     */
    @Nullable
    public String getDamageB() {
        return mDamageB;
    }

    /**
     * 事故の詳細情報を取得.
     * @return 事故の詳細情報
     */
    @Nullable
    public String getDetail() {
        return mDetail;
    }

    /**
     * 当事者A情報を取得.
     * @return 当事者A情報
     */
    @Nullable
    public String getPartyA() {
        return mPartyA;
    }

    /**
     * 当事者B情報を取得.
     * @return 当事者B情報
     */
    @Nullable
    public String getPartyB() {
        return mPartyB;
    }

    /**
     * 事故の起きた道路の種別を取得.
     * @return 事故の起きた道路の種別.
     */
    @Nullable
    public String getType() {
        return mType;
    }
}
