/*
 * Builds a map icon URL by adding query parameters to one Android Uri.Builder made from a base
 * path. The provider's queries are appended when makeURL produces the string. Because the builder
 * is kept between calls, callers run clearQuery before each new URL, as NTOnlineMapIconLoader
 * does.
 */
package com.sysazo.components.map3.options.access.loader.online.mapicon.internal;

import android.net.Uri;

import app.http.QueryProvider;

import java.util.List;
import java.util.Map;

/**
 * 地図アイコン用URLを生成するクラス
 */
public class NTMapIconUriBuilder {

    private final Uri.Builder mBuilder;

    private final QueryProvider mUserQuery;

    private final String DEFAULT_MESH_KEY = "mesh";

    public NTMapIconUriBuilder(String path, QueryProvider queryProvider) {
        this(path, null, queryProvider);
    }

    public NTMapIconUriBuilder(String path, String encodedPath, QueryProvider queryProvider) {
        mBuilder = Uri.parse(path).buildUpon();
        if (encodedPath != null) {
            // The extra path is appended already encoded, with no further escaping.
            mBuilder.appendEncodedPath(encodedPath);
        }
        mUserQuery = queryProvider;
    }

    public void appendQueryMeshList(List<String> meshList) {
        appendQueryMeshList(DEFAULT_MESH_KEY, meshList);
    }

    public void appendQueryMeshList(String key, List<String> meshList) {
        if (meshList == null || meshList.isEmpty()) {
            return;
        }
        StringBuilder meshStringBuilder = new StringBuilder();
        for (String mesh : meshList) {
            meshStringBuilder.append(mesh);
            meshStringBuilder.append(".");
        }
        // At least one mesh was appended, so a trailing dot exists: ["m1","m2"] becomes "m1.m2."
        // and then "m1.m2".
        meshStringBuilder.deleteCharAt(meshStringBuilder.length() - 1);
        mBuilder.appendQueryParameter(key, meshStringBuilder.toString());
    }

    public void appendQueryParameter(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    public void clearQuery() {
        // This also removes provider queries added by an earlier makeURL.
        mBuilder.clearQuery();
    }

    public String makeURL() {
        // Provider queries are appended on every call, so calling makeURL twice without clearQuery
        // adds them twice.
        if (mUserQuery != null) {
            Map<String, String> queryMap = mUserQuery.getQueries();
            if (queryMap != null) {
                for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                    mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return mBuilder.build().toString();
    }

}
