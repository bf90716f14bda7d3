/*
 * Article data that Gson fills from the JSON keys id, title, image and relation; id and title can
 * be read and replaced, while image and relation only have getters.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 記事
 */
public class Article implements Serializable {

    /**
     * Fixed so that serialized articles stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 記事ID */
    @SerializedName("id")
    String mId;

    /** タイトル */
    @SerializedName("title")
    String mTitle;

    /** 画像情報 */
    @SerializedName("image")
    Image mImage;

    /** 関連オブジェクト */
    @SerializedName("relation")
    Relation mRelation;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Image getImage() {
        return mImage;
    }

    public Relation getRelation() {
        return mRelation;
    }
}
