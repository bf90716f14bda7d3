/*
 * Holds the three banner image variants of an advertisement, normal, detail and special, each an
 * Image that may be null.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

/**
 * 広告バナー
 */
public class AdBanner implements Serializable {

    private static final long serialVersionUID = 1L;
    Image normal; // 通常広告画像
    Image detail; // 広告詳細画像
    Image special; // 特別広告画像

    public Image getDetail() {
        return detail;
    }

    public Image getNormal() {
        return normal;
    }

    public Image getSpecial() {
        return special;
    }
}
