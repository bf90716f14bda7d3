/*
 * Gson model for a feedback entry read from a JSON object's "name" and "text" keys. Each getter
 * returns its string unchanged, or null when the key is absent.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * フィードバック
 */
public class Feedback implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    String mName;

    @SerializedName("text")
    String mText;

    /**
     * ユーザー名を取得します.
     * @return ユーザー名
     */
    public String getName() {
        return mName;
    }

    /**
     * テキストを取得します.
     * @return テキスト
     */
    public String getText() {
        return mText;
    }
}
