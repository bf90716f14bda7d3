/*
 * Gson model for a content provider with an id, a name and a nested Image. The getters return the
 * parsed fields, each null when its JSON key is missing, and callers can test the Image with
 * isValid.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * プロバイダ
 */
public class Provider implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Id */
    @SerializedName("id")
    String mId;

    /** 名前 */
    @SerializedName("name")
    String mName;

    /** Image */
    @SerializedName("image")
    Image mImage;

    /**
     * IDを取得します.
     * @return ID
     */
    public String getId() {
        return mId;
    }

    /**
     * イメージを取得します.
     * @return イメージ
     */
    public Image getImage() {
        return mImage;
    }

    /**
     * 名前を取得します.
     * @return 名前
     */
    public String getName() {
        return mName;
    }
}
