package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 広告のリンク情報
 */
public class AdLink implements Serializable {

    private static final long serialVersionUID = 1L;

    String name; // リンク名
    String description; // 説明
    String url; // URL

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
