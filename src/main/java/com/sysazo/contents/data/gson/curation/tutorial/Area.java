/*
 * One region in the area listing, holding the region name and the Prefecture entries parsed from
 * "prefectures". Both getters return null when the matching key is missing.
 */
package com.sysazo.contents.data.gson.curation.tutorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * エリア.
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 都道府県リスト */
    @SerializedName("prefectures")
    List<Prefecture> mPrefectures;

    /** 地域名 */
    @SerializedName("region")
    String mRegion;

    /**
     * 都道府県リストを取得します.
     * @return 都道府県リスト
     */
    public List<Prefecture> getPrefectures() {
        return mPrefectures;
    }

    /**
     * 地域名を取得します.
     * @return 地域名
     */
    public String getRegion() {
        return mRegion;
    }
}
