/*
 * Gson model for a response with an "items" array of Article objects, plus a check that tells
 * callers whether any item arrived.
 */
package com.sysazo.contents.data.gson.curation.curation;

import androidx.annotation.CheckResult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArticleResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("items")
    List<Article> mItems;

    /**
     * 取得アイテムがあるかを取得します.
     * @return アイテムがあればtrue, なければfalse.
     */
    @CheckResult
    public boolean hasItem() {
        // A missing "items" key leaves the list null, so hasItem treats null and an empty array
        // alike and returns false for both.
        if (mItems == null) {
            return false;
        }
        return !mItems.isEmpty();
    }

    /**
     * アイテム情報を取得します.
     * @return アイテム情報
     */
    public List<Article> getItems() {
        return mItems;
    }
}
