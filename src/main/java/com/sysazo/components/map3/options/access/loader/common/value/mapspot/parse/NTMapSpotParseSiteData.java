/*
 * Gson-mapped site entry from a spot's sites array, pairing a site code with a site name. Both
 * strings are set only by parsing and stay null when their key is missing.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地図スポット取得情報 : サイト情報.
 */
public class NTMapSpotParseSiteData implements Serializable {

    /** コード（スポットのサイトコード）. */
    @SerializedName("code")
    private String mCode;

    /** 名称（スポットのサイト名）. */
    @SerializedName("name")
    private String mName;

    /**
     * コードを取得.
     * @return コード
     */
    @Nullable
    public String getCode() {
        return mCode;
    }

    /**
     * 名称を取得（スポットのサイト名）.
     * @return 名称
     */
    @Nullable
    public String getName() {
        return mName;
    }
}
