/*
 * Gson model for a list response: the "items" array becomes a list of Article objects and the
 * "count" object becomes a Count, and both getters return the parsed fields. Each is null when its
 * key is missing.
 */
package com.sysazo.contents.data.gson.curation.curation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArticleListResponse implements Serializable {
    /**
     * シリアルバージョン
     */
    private static final long serialVersionUID = 1L;

    /** items */
    @SerializedName("items")
    List<Article> mArticleList;

    @SerializedName("count")
    Count mCount;

    public Count getCount() {
        return mCount;
    }

    public List<Article> getItems() {
        return mArticleList;
    }
}
