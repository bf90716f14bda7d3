/*
 * Defines the four category tiers in order, each with a tag and path name and the width of its own
 * segment of a category code; the widths 2, 2, 3 and 3 add up to 10 digits.
 */
package com.sysazo.consts;

/**
 * カテゴリレベル.
 */
public enum CategoryLevel {

    LARGE("large", "large", 2),                // L:大カテゴリ
    MIDDLE("middle", "middle", 2),        // M:中カテゴリ
    SMALL("small", "small", 3),                // S:小カテゴリ
    DETAIL("detail", "detail", 3);        // D:詳細カテゴリ

    /**
     * タグ名.
     */
    public final String tag;
    /**
     * パス.
     */
    public final String path;
    /**
     * カテゴリコード桁数.
     */
    public final int codeDigit;

    CategoryLevel(String tag, String path, int codeDigit) {
        this.tag = tag;
        this.path = path;
        this.codeDigit = codeDigit;
    }

}
