/*
 * Builds URL strings: static helpers join keys and values with a chosen Separator, and an instance
 * appends key=value pairs to a base URL. Each appended pair starts with '?' when neither the base
 * URL nor the query built so far holds one, and with '&' otherwise. toString then joins the base
 * and the query, dropping the query's first character when the base already ends in '?' or '&'.
 */
package com.sysazo.components.common.internal.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * URI生成
 *
 */
public class NTUriBuilder {

    /** 区切り文字 */
    public enum Separator {
        EQUAL("="),
        PERIOD("."),
        COLON(":"),
        SEMI_COLON(";"),
        COMMA(","),
        UNDERSCORE("_"),
        AT("@");

        private final String mValue;

        Separator(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    private String baseUrl;
    private String query = "";

    public NTUriBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * パラメータを生成する
     */
    public static String concatInt(String key, int v, Separator paramSep) {
        // For example, concatInt("page", 2, EQUAL) gives "page=2".
        return key + paramSep.getValue() + Integer.toString(v);
    }

    /**
     * パラメータを生成する
     */
    public static String concatString(String key, String v, Separator paramSep) {
        return key + paramSep.getValue() + v;
    }

    /**
     * 文字列リストからURIパラメータを生成する
     */
    public static String joinStrings(List<String> list, Separator sep) {
        String tmpStr = "";

        for (String str : list) {
            tmpStr += str + sep.getValue();
        }
        // The trailing separator is dropped, so ["a","b"] with COMMA gives "a,b". An empty list
        // gives an empty string.
        if (tmpStr.isEmpty()) {
            return tmpStr;
        }
        return tmpStr.substring(0, tmpStr.length() - sep.getValue().length());
    }


    /**
     * 整数リストからURIパラメータを生成する
     */
    public static String joinIntegers(String key, List<Integer> list, Separator sep) {
        String tmp = "";
        tmp += key + sep.getValue();

        for (Integer i : list) {
            String keyStr = Integer.toString(i);
            tmp += keyStr + sep.getValue();
        }
        // Key and values share one separator: joinIntegers("id", [1, 2], COMMA) builds "id,1,2,"
        // and the last comma is cut to give "id,1,2"; an empty list gives "id".
        return tmp.substring(0, tmp.length() - sep.getValue().length());
    }

    /**
     * 整数リストからURIパラメータを生成する
     *
     * @param keySep   キーと値の区切り文字
     * @param valueSep 値同士の区切り文字
     */
    public static String joinIntegersWithSeparator(String key,
                                                   List<Integer> list,
                                                   Separator keySep,
                                                   Separator valueSep) {
        String tmp = "";
        tmp += key + keySep.getValue();

        for (Integer i : list) {
            String keyStr = Integer.toString(i);
            tmp += keyStr + valueSep.getValue();
        }
        // The cut uses the value separator's length: with EQUAL and COMMA, [1, 2] gives "id=1,2",
        // while an empty list leaves "id=" and loses its last character, giving "id".
        return tmp.substring(0, tmp.length() - valueSep.getValue().length());
    }

    /**
     * 文字列リストからURIパラメータを生成する
     */
    public static String joinStringsEncoded(String key,
                                            List<String> list,
                                            Separator sep,
                                            boolean isEncoded) {
        String tmp = "";
        tmp += key + sep.getValue();

        for (String str : list) {
            if (isEncoded) {
                try {
                    // Uri.encode percent-escapes each value; if it throws, the value is added
                    // unencoded.
                    str = Uri.encode(str);
                    tmp = tmp + str + sep.getValue();
                } catch (Exception e) {
                    tmp = tmp + str + sep.getValue();
                }
            } else {
                tmp = tmp + str + sep.getValue();
            }
        }
        return tmp.substring(0, tmp.length() - sep.getValue().length());
    }

    public void appendParam(String key, String value) {
        if (baseUrl.indexOf("?") != -1 || query.indexOf("?") != -1) {
            // 区切り文字は"&"のはず
            query += "&";
        } else {
            query += "?";
        }
        query += key + Separator.EQUAL.getValue() + value;
    }

    public void appendIntParam(String key, int value) {
        if (baseUrl.indexOf("?") != -1 || query.indexOf("?") != -1) {
            // 区切り文字は"&"のはず
            query += "&";
        } else {
            query += "?";
        }
        query += key + Separator.EQUAL.getValue() + Integer.toString(value);
    }


    @Override
    public String toString() {
        if (baseUrl == null) {
            return null;
        }
        String q = null;
        if (!TextUtils.isEmpty(query)) {
            if (baseUrl.endsWith("?") || baseUrl.endsWith("&")) {
                if (query.startsWith("?") || query.startsWith("&")) {
                    q = query.substring(1);
                }
            }
            if (q == null) {
                q = query;
            }
        }

        // An empty query leaves q null, so the base URL comes back alone.
        return q == null ? baseUrl : baseUrl + q;
    }

    /**
     * The base URL is kept, so the next appended pair again starts with '?' unless the base holds
     * one.
     */
    public void clearQuery() {
        this.query = "";
    }

    public String getQuery() {
        return query;
    }
}
