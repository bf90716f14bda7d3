/*
 * Gson model for an image with a name, a pixel width and height, a path and a nested Credit.
 * isValid lets callers reject incomplete images: it needs a non-empty path and a width and height
 * that are both non-zero. The getters return the parsed values as they are.
 */
package com.sysazo.contents.data.gson.curation.curation;

import android.text.TextUtils;

import androidx.annotation.CheckResult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 画像
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    /** add_{number} */
    @SerializedName("name")
    String mName;

    /** Width */
    @SerializedName("width")
    int mWidth;

    /** Height */
    @SerializedName("height")
    int mHeight;

    /** Path */
    @SerializedName("path")
    String mPath;

    /** Credit */
    @SerializedName("credit")
    Credit mCredit;

    /**
     * 正常チェック.
     * @return 正常ならtrue
     */
    @CheckResult
    public boolean isValid() {
        // TextUtils.isEmpty counts both null and "" as empty, so a missing "path" key fails here.
        if (TextUtils.isEmpty(mPath)) {
            return false;
        }
        // Width and height default to 0 when absent from the JSON. For example, width 640 with no
        // height gives 0 here, so the method returns false. Negative sizes pass this check.
        if (mWidth == 0 || mHeight == 0) {
            return false;
        }
        return true;
    }

    /**
     * クレジットを取得します.
     * @return クレジット
     */
    public Credit getCredit() {
        return mCredit;
    }

    /**
     * 画像の高さを取得します.
     * @return 画像の高さ
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * 画像の名称を取得します.
     * add_{number}の形式で取得できます.
     * @return 画像の名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 画像のパスを取得します.
     * @return 画像のパス
     */
    public String getPath() {
        return mPath;
    }

    /**
     * 画像の横幅を取得します.
     * @return 画像の横幅
     */
    public int getWidth() {
        return mWidth;
    }
}
