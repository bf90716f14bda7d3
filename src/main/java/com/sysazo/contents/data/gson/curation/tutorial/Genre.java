/*
 * Genre holding a code and a name, both strings that Gson fills from the JSON keys code and name.
 */
package com.sysazo.contents.data.gson.curation.tutorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ジャンル.
 */
public class Genre implements Serializable {

    private static final long serialVersionUID = 1L;

    /** コード */
    @SerializedName("code")
    String mCode;

    /** 名前 */
    @SerializedName("name")
    String mName;
}
