/*
 * Top-level Gson model for the area listing: its "items" array becomes a list of Area objects from
 * this package, each a region with its prefectures.
 */
package com.sysazo.contents.data.gson.curation.tutorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * エリア一覧に使用.
 * <p/>
 * 言語:ja_JP
 */
public class AddressList implements Serializable {

    /**
     * Serializable.
     */
    private static final long serialVersionUID = 1L;

    /** 配列 */
    @SerializedName("items")
    List<Area> mItems;

    /**
     * 配列情報を取得します.
     * @return 内容
     */
    public List<Area> getItems() {
        return mItems;
    }
}
