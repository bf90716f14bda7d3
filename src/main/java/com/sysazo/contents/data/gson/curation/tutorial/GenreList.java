/*
 * Top-level Gson model for the genre listing. It turns the "items" array into a list of Genre
 * objects returned by getItems, or null if the key is absent.
 */
package com.sysazo.contents.data.gson.curation.tutorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * ジャンル.
 * <p/>
 * 言語:ja_JP
 */
public class GenreList implements Serializable {

    private static final long serialVersionUID = 1L;

    /** items */
    @SerializedName("items")
    List<Genre> mItems;

    /**
     * ジャンル情報を取得します.
     * @return 内容
     */
    public List<Genre> getItems() {
        return mItems;
    }
}
