/*
 * Label data that Gson fills from the JSON keys id, name and type, each kept as a string with a
 * getter and setter. A key missing from the JSON leaves its field null.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ラベル
 */
public class Label implements Serializable {

    private static final long serialVersionUID = 1L;

    /** ラベルID */
    @SerializedName("id")
    String mId;

    /** 名前 */
    @SerializedName("name")
    String mName;

    /** 種類 */
    @SerializedName("type")
    String mType;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
