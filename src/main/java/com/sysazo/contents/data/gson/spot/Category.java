package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * カテゴリ. カテゴリツリーでは子カテゴリを持つ.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    String code; // カテゴリコード
    String name; // カテゴリ名
    String ruby; // 読み
    String level; // 階層
    ArrayList<Category> children; // 子カテゴリ

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRuby() {
        return ruby;
    }

    public String getLevel() {
        return level;
    }

    public ArrayList<Category> getChildren() {
        return children;
    }
}
