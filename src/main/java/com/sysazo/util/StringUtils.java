/*
 * String helpers for lists kept in one string with "." between items, plus trimming, a validity
 * check and NFKC normalization for display. split, contains and append build on each other and
 * share the delimiter, so an item that itself contains "." reads back as two items.
 */
package com.sysazo.util;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.Arrays;

/**
 * 文字列操作のユーティリティ.
 * 設定値などの区切り文字付きリストは URL パラメータと同じ "." で区切る.
 */
public final class StringUtils {

    /** リストの区切り文字 */
    private static final String DELIMITER = ".";

    private StringUtils() {
    }

    /**
     * 要素を区切り文字で連結する.
     *
     * @param items 連結する要素
     * @param delimiter 区切り文字
     * @return 連結した文字列. 要素が無い場合は空文字
     */
    public static String join(final Iterable<?> items, final String delimiter) {
        if (items == null) {
            return "";
        }
        // TextUtils.join calls toString on each item, and an empty iterable also gives "".
        return TextUtils.join(delimiter, items);
    }

    /**
     * "." 区切りの文字列を分割する. 気温("12.5")では整数部が先頭になる.
     *
     * @return 分割結果. 空文字または null の場合は null
     */
    public static String[] split(final String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The delimiter is escaped because String.split takes a regex, in which "." matches any
        // character. The -1 limit keeps trailing empty parts, so "a.b." gives ["a", "b", ""].
        return value.split("\\" + DELIMITER, -1);
    }

    /**
     * 気温の文字列を整数部と小数部に分割する.
     *
     * @return 分割結果. 空文字または null の場合は null
     */
    public static String[] splitTemperature(final String temperature) {
        return split(temperature);
    }

    /**
     * "." 区切りのリストに要素が含まれるか.
     */
    public static boolean contains(final String list, final String item) {
        final String[] items = split(list);
        // Items must match exactly, case included: contains("ab.cd", "b") is false, unlike a
        // substring search.
        return items != null && Arrays.asList(items).contains(item);
    }

    /**
     * "." 区切りのリストに要素を追加する. 既に含まれる場合はそのまま返す.
     */
    public static String append(final String list, final String item) {
        if (TextUtils.isEmpty(list)) {
            // An empty list becomes just the item, with no leading delimiter: append("", "x") is
            // "x", and append("a.b", "b") stays "a.b".
            return item;
        }
        if (contains(list, item)) {
            return list;
        }
        return list + DELIMITER + item;
    }

    /**
     * 前後の空白を除く. null は空文字とする.
     */
    public static String trimToEmpty(final String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * 前後の半角・全角スペースを除く. null は空文字とする.
     */
    public static String trimSpaces(final String value) {
        if (value == null) {
            return "";
        }
        // \s does not match the full-width ideographic space, so it is added to the pattern. Inner
        // spaces stay, so a full-width space followed by "a b " gives "a b".
        return value.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
    }

    /**
     * 名称として保存できない文字(制御文字、絵文字などのサロゲートペア)を含むか.
     */
    public static boolean isInvalid(final String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            // The check runs per UTF-16 unit, so any character outside the BMP, such as an emoji,
            // is caught by its surrogate halves. Tabs and newlines count as control characters.
            if (Character.isISOControl(c) || Character.isSurrogate(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 表示用に変換する. 全角英数字・半角カナなどの互換文字を正規化(NFKC)し、null は空文字とする.
     */
    public static String convert(final String value) {
        if (value == null) {
            return "";
        }
        // NFKC maps full-width letters and digits to ASCII and half-width katakana to full-width,
        // so "ＡＢ１" becomes "AB1".
        return Normalizer.normalize(value, Normalizer.Form.NFKC);
    }
}
