/*
 * Turns a tile coordinate into a URL string by text substitution on the base URL, using
 * Uri.Builder for the query part. It holds only the base URL and the user query map, so one
 * instance serves any tile.
 */
package com.sysazo.components.map3.options.access.loader.online.additiontile.internal;

import android.net.Uri;

import com.sysazo.components.map3.type.TileCoord;

import java.util.Map;

/**
 * 追加タイルの画像 URL を作る. 基準 URL の {z} {x} {y} をタイル座標に置き換え、
 * 置き換える箇所がない場合は z, x, y をクエリで付ける. 利用者のクエリは毎回付ける.
 */
public class NTAdditionTileUriBuilder {

    private final String mBaseUrl;
    private final Map<String, String> mUserQueries;

    public NTAdditionTileUriBuilder(String baseUrl, Map<String, String> userQueries) {
        mBaseUrl = baseUrl;
        mUserQueries = userQueries;
    }

    public String makeTileURL(TileCoord tileCoord) {
        final String z = String.valueOf(tileCoord.getZoom());
        final String x = String.valueOf(tileCoord.getX());
        final String y = String.valueOf(tileCoord.getY());
        // Only {z} decides the mode, so a base with {x} and {y} but no {z} keeps them literally
        // and gets queries. For example, base /{z}/{x}/{y}.png with zoom 10, x 900 and y 400
        // becomes /10/900/400.png.
        final boolean template = mBaseUrl.contains("{z}");
        final Uri.Builder builder = Uri.parse(template
                ? mBaseUrl.replace("{z}", z).replace("{x}", x).replace("{y}", y)
                : mBaseUrl).buildUpon();
        if (!template) {
            builder.appendQueryParameter("z", z);
            builder.appendQueryParameter("x", x);
            builder.appendQueryParameter("y", y);
        }
        if (mUserQueries != null) {
            for (Map.Entry<String, String> query : mUserQueries.entrySet()) {
                // appendQueryParameter adds rather than replaces, so in query mode a user key z is
                // sent twice.
                builder.appendQueryParameter(query.getKey(), query.getValue());
            }
        }
        return builder.build().toString();
    }
}
