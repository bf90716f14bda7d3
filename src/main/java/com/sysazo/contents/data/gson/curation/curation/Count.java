/*
 * Paging counts read from the JSON keys total, offset and limit; a key missing from the JSON
 * leaves its int at 0.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 件数
 */
public class Count implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 全件数 */
    @SerializedName("total")
    int mTotal;

    /** 取得開始位置 */
    @SerializedName("offset")
    int mOffset;

    /** 取得件数 */
    @SerializedName("limit")
    int mLimit;
}
