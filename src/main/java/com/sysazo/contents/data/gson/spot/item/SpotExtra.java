package com.sysazo.contents.data.gson.spot.item;

import com.sysazo.contents.data.gson.spot.Category;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * スポット付加情報。
 * 対象ジャンルに応じて付加的に取得される情報
 */
public class SpotExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    String code; // ジャンルコード
    String name; // ジャンル名称
    /**
     * A list of category lists, so each inner list is one group of subcategories; either level may
     * be null.
     */
    ArrayList<ArrayList<Category>> subcategories; // サブカテゴリ

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ArrayList<Category>> getSubcategories() {
        return subcategories;
    }
}
