/*
 * One prefecture entry inside a region, read from the "address" and "name" keys. getAddress and
 * getName return those strings as parsed, or null when a key is missing.
 */
package com.sysazo.contents.data.gson.curation.tutorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 都道府県.
 */
public class Prefecture implements Serializable {

    private static final long serialVersionUID = 1L;

    /** アドレス */
    @SerializedName("address")
    String mAddress;

    /** 名前 */
    @SerializedName("name")
    String mName;

    /**
     * アドレスを取得します.
     * @return アドレス
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * 名前を取得します.
     * @return 名前
     */
    public String getName() {
        return mName;
    }
}
