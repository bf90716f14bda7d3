/*
 * Holds the single "code" value of a JSON object, which Gson fills through the annotated field;
 * getCode returns null when the key is absent.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 都道府県コード・エリアコード
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    /** code */
    @SerializedName("code")
    String mCode;

    /**
     * 都道府県コード・エリアコードを取得します.
     * @return 都道府県コード・エリアコード
     */
    public String getCode() {
        return mCode;
    }
}
