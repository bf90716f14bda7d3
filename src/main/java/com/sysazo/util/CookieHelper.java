/*
 * Reads, writes and expires cookies for the app's base URL through one lazily created CookieStore
 * that every cookie method shares. Each method turns the configured base URL into a
 * scheme-and-host prefix with extractBaseUrl and appends "/". It then gets the store from
 * getCookieManager and reads or sets the key there. getAccessCode builds on getCookie by decoding
 * the "ac" cookie and taking one field of it.
 */
package com.sysazo.util;

import android.content.Context;

import app.cookies.CookieStore;
import app.launch.AppUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * クッキー周りをお助けする便利クラス.
 */
public final class CookieHelper {

    /**
     * クッキーマネージャ.
     */
    private static CookieStore cookieManager;

    /**
     * クッキーを抹消する.
     *
     * @param context コンテキスト
     * @param key     クッキーキー
     */
    public static void clearCookie(final Context context, final String key) {
        // The cookie is overwritten with an empty value and an expiry long past, which under
        // cookie rules marks it expired. It uses the same URL as setCookie, so it reaches the same
        // entry.
        final String url = extractBaseUrl(AppUrls.getBaseUrl(context)) + "/";
        final CookieStore cookieStore = getCookieManager(context);
        cookieStore.set(url, key, "", "Fri, 01-Jan-2010 00:00:00 GMT");
    }

    /**
     * 指定されたキーに対応するクッキーを返します。
     * 対応するクッキーが見つからなければnull.
     *
     * @param context コンテキスト
     * @param key     クッキーキー
     * @return 対応するクッキー
     */
    public static String getCookie(final Context context, final String key) {
        final String url = extractBaseUrl(AppUrls.getBaseUrl(context)) + "/";
        final CookieStore cookieStore = getCookieManager(context);
        return cookieStore.get(url, key);
    }

    /**
     * クッキーマネージャを返します。
     *
     * @param context コンテキスト
     * @return クッキーマネージャ
     */
    public static CookieStore getCookieManager(final Context context) {
        // Created on first use and kept for the life of the process; the application context is
        // passed so the store does not hold on to the caller's activity.
        if (cookieManager == null) {
            cookieManager = new CookieStore(context.getApplicationContext());
        }
        return cookieManager;
    }

    /**
     * URLをドメインまで切り取ります。
     *
     * @param url もとになるURL
     * @return スラッシュ迄を抽出したURL
     */
    private static String extractBaseUrl(final String url) {
        //protocolの"://"部以降から検索。
        final int delimiterPosition = url.indexOf("://") + 3;
        final int slashPosition = url.indexOf('/', delimiterPosition);
        if (slashPosition == -1) {
            return url;
        } else {
            return url.substring(0, slashPosition + 1);
        }
    }

    /**
     * アクセスコードを取得します。
     *
     * @param context コンテキスト
     * @return アクセスコード
     */
    public static String getAccessCode(final Context context) {
        String ac;
        try {
            // The cookie is URL-decoded as UTF-8 and split on '|', and the third field is taken,
            // so "a|b|c" yields "c". A missing cookie (null reaches decode), a decoding error or
            // fewer than three fields all return null instead of throwing.
            ac = URLDecoder.decode(CookieHelper.getCookie(context, "ac"), "UTF-8").split("\\|")[2];
        } catch (UnsupportedEncodingException | NullPointerException | ArrayIndexOutOfBoundsException e) {
            ac = null;
        }
        return ac;
    }

    public static void setCookie(final Context context, final String key, final String value) {
        final String url = extractBaseUrl(AppUrls.getBaseUrl(context)) + "/";
        final CookieStore cookieStore = getCookieManager(context);
        // Uses the same URL as clearCookie, with an expiry far in the future so the value persists
        // across sessions.
        cookieStore.set(url, key, value, "Fri, 01-Jan-2100 00:00:00 GMT");
    }
}
