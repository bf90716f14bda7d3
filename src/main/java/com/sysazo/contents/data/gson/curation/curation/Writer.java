/*
 * Gson model for a writer: id, name, profile image URL, profile text, and social link URLs taken
 * from the "sns_url" array. The getters return the parsed values directly, so a missing key gives
 * null, and the returned list is the same instance this object holds.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 記者関連
 * プロファイルではなく、ライターの部分の情報を取得します.
 */
public class Writer implements Serializable {

    private static final long serialVersionUID = 1L;

    /** ID */
    @SerializedName("id")
    String mId;

    /** 名前 */
    @SerializedName("name")
    String mName;

    /** イメージのURL */
    @SerializedName("image_url")
    String mImageUrl;

    /** プロフィールの中身 */
    @SerializedName("profile")
    String mProfile;

    /** ソーシャルリンク */
    @SerializedName("sns_url")
    List<String> mSnsUrl;

    /**
     * ライターのIDを取得します.
     * @return ライターのユニークID
     */
    public String getId() {
        return mId;
    }

    /**
     * プロファイル画像を取得します.
     * @return プロファイル画像
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * 名前を取得します.
     * @return 名前
     */
    public String getName() {
        return mName;
    }

    /**
     * プロフィールを取得します.
     * @return プロフィール
     */
    public String getProfile() {
        return mProfile;
    }

    /**
     * ソーシャルリンクを取得します.
     * @return ソーシャルリンク
     */
    public List<String> getSnsUrl() {
        // The JSON string array maps to this list in array order; changes to it show up in this
        // object.
        return mSnsUrl;
    }

}
