/*
 * Gson model for one entry in a relation's "articles" array, carrying a caption, a nested Image
 * and a path string. Each getter returns its field as parsed, or null if the key was missing.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 記事情報
 */
public class ArticleRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    /** キャプション */
    @SerializedName("caption")
    String mCaption;

    /** 画像情報 */
    @SerializedName("image")
    Image mImage;

    /** パス */
    @SerializedName("path")
    String mPath;

    /**
     * 画像の情報を取得します.
     * @return 画像の情報
     */
    public Image getImage() {
        // The nested Image can be incomplete; Image.isValid checks it for a path and a non-zero
        // size.
        return mImage;
    }

    /**
     * キャプションを取得します.
     * @return キャプション
     */
    public String getCaption() {
        return mCaption;
    }

    /**
     * パスを取得します.
     * @return パス
     */
    public String getPath() {
        return mPath;
    }
}
