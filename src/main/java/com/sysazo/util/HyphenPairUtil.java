/*
 * Joins two non-empty IDs as "first-second" and splits such a value back. It returns null whenever
 * either side is missing or the value does not split into exactly two parts.
 */
package com.sysazo.util;

import android.text.TextUtils;

/**
 * ペアにハイフンを通して一本の文字列保現する様な時に使うユーティリティ.
 */
public class HyphenPairUtil {

    /**
     * 2つの文字列を一本の文字列として現す.
     *
     * @param providerId 前半の文字列
     * @param insideId   後半の文字列
     * @return いずれかが未定義などの場合はnull
     */
    public static String joinWithHyphen(final String providerId, final String insideId) {
        if (TextUtils.isEmpty(providerId) || TextUtils.isEmpty(insideId)) {
            return null;
        }
        return providerId + "-" + insideId;
    }

    public static String getFirstPart(final String value) {
        String[] parts = splitHyphenated(value);
        if (parts == null) {
            return null;
        }
        // Indexes 0 and 1 always exist, because splitHyphenated returns only arrays of length two.
        return parts[0];
    }

    public static String getSecondPart(final String value) {
        String[] parts = splitHyphenated(value);
        if (parts == null) {
            return null;
        }
        return parts[1];
    }

    public static String[] splitHyphenated(final String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Exactly two parts are required, so "a-b-c" or "ab" give null. A pair joined from an ID
        // that itself contains a hyphen therefore cannot be split back.
        String[] parts = TextUtils.split(value, "-");
        if (parts == null || parts.length != 2) {
            return null;
        } else {
            return parts;
        }
    }
}
