package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 文字項目
 */
public class TextItem implements Serializable {

    private static final long serialVersionUID = 1L;

    String id; // 項目ID
    String label; // ラベル
    String value; // 値

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
