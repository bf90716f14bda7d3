package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;

/**
 * 住所の1階層(都道府県、市区町村、町字…).
 */
public class AddressLevel implements Serializable {

    private static final long serialVersionUID = 1L;

    String code; // 住所コード
    String name; // 名称
    String ruby; // ふりがな
    String level; // 階層(数字の文字列)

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
}
