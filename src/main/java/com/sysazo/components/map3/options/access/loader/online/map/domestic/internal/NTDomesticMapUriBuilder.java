/*
 * Builds request URLs for domestic map data by parsing a base URL, optionally appending an
 * already-encoded path, then accumulating query parameters on one Uri.Builder. Each mesh list
 * becomes a single dot-joined parameter. makeURL then appends the caller-supplied queries from the
 * AnnotationItem before producing the string. Because the builder is shared state, parameters
 * persist across makeURL calls until clearQuery is called.
 */
package com.sysazo.components.map3.options.access.loader.online.map.domestic.internal;

import android.net.Uri;

import http.AnnotationItem;

import java.util.List;
import java.util.Map;

/**
 * 国内地図に関する通信を行うURLを構築するクラス。
 */
public class NTDomesticMapUriBuilder {

    private final String DEFAULT_MESH_KEY = "mesh";

    private final Uri.Builder mBuilder;

    private final AnnotationItem mUserQuery;

    public NTDomesticMapUriBuilder(String url, AnnotationItem userQuery) {
        this(url, null, userQuery);
    }

    public NTDomesticMapUriBuilder(String url, String path, AnnotationItem userQuery) {
        mBuilder = Uri.parse(url).buildUpon();
        if (path != null) {
            // appendEncodedPath does not re-encode the path, so the path must already be
            // URL-encoded.
            mBuilder.appendEncodedPath(path);
        }
        mUserQuery = userQuery;
    }

    /**
     * 表示範囲のメッシュを追加する。
     * {@link #DEFAULT_MESH_KEY}がキーとなる。
     *
     * @param meshList メッシュリスト。
     */
    public void appendQueryMeshList(List<String> meshList) {
        appendQueryMeshList(DEFAULT_MESH_KEY, meshList);
    }

    /**
     * 表示範囲のメッシュを追加する。
     *
     * @param key キー。
     * @param meshList メッシュリスト。
     */
    public void appendQueryMeshList(String key, List<String> meshList) {
        if (meshList == null || meshList.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (String mesh : meshList) {
            builder.append(mesh);
            builder.append(".");
        }
        // Drops the trailing dot, which is safe because the list is non-empty here; for example,
        // [5339, 5340] becomes mesh=5339.5340.
        builder.deleteCharAt(builder.length() - 1);
        mBuilder.appendQueryParameter(key, builder.toString());
    }

    /**
     * クエリパラメータを追加する。
     *
     * @param key キー。
     * @param value 値。
     */
    public void appendQueryParameter(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    /**
     * 構築済みのクエリを全てクリアする。
     */
    public void clearQuery() {
        mBuilder.clearQuery();
    }

    /**
     * 地図の通信をするためのURLを返す。
     *
     * @return URLを示す文字列
     */
    public String makeURL() {
        if (mUserQuery != null) {
            Map<String, String> userQueries = mUserQuery.getQueries();
            if (userQueries != null) {
                // These are appended to the builder itself, so each makeURL call adds them again
                // unless clearQuery is called between calls.
                for (Map.Entry<String, String> entry : userQueries.entrySet()) {
                    mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }

        return mBuilder.build().toString();
    }
}
