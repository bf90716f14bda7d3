/*
 * Wraps a single "code" string read by Gson, used for example as the country of a SpotRelation;
 * getCode returns it, or null.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一般コード
 */
public class GeneralCode implements Serializable {

    private static final long serialVersionUID = 1L;

    /** code */
    @SerializedName("code")
    String mCode;

    /**
     * 一般コードを取得します.
     * @return 一般コード
     */
    public String getCode() {
        return mCode;
    }
}
