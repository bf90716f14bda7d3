/*
 * Pairs an area's base information with its detail content, the two halves of one area record read
 * from the JSON keys baseInfo and detail.
 */
package com.sysazo.contents.data.gson.sapa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SapaDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("baseInfo")
    SapaBase baseInfo;

    @SerializedName("detail")
    SapaDetail detail;

    public SapaBase getBaseInfo() {
        return baseInfo;
    }

    public SapaDetail getDetail() {
        return detail;
    }

}
