/*
 * Image credit with a name and a link. The fields have no @SerializedName, so Gson matches them to
 * the JSON keys "name" and "link" by field name.
 */
package com.sysazo.contents.data.gson.curation.curation;

import java.io.Serializable;

/**
 * 画像のクレジット
 */
public class Credit implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 名前設定 */
    String name;
    /** リンク設定 */
    String link;

    /**
     * このクレジットのリンク名を取得します.
     * @return リンク名
     */
    public String getName() {
        return name;
    }

    /**
     * このクレジットのリンク先を取得します.
     * @return リンク先
     */
    public String getLink() {
        return link;
    }
}
