/*
 * Builds a map request URL by adding query parameters to one Android Uri.Builder made from a base
 * path, then appending the provider's queries when the string is produced. Callers may append mesh
 * lists, single parameters or the worldwide flag in any order. The builder is state shared across
 * calls, so clearQuery must run between URLs, or earlier parameters stay in place.
 */
package com.sysazo.components.map3.options.access.loader.online.map.world.internal;

import android.net.Uri;

import app.http.QueryProvider;

import java.util.List;
import java.util.Map;

/**
 * 地図用URLを生成するクラス
 */
public class NTMapUriBuilder {

    private static final String WORLDWIDE_KEY = "worldwide";

    private final Uri.Builder mBuilder;

    private final QueryProvider mUserQuery;

    private final String DEFAULT_MESH_KEY = "mesh";

    public NTMapUriBuilder(String path, QueryProvider queryProvider) {
        this(path, null, queryProvider);
    }

    public NTMapUriBuilder(String path, String encodedPath, QueryProvider queryProvider) {
        mBuilder = Uri.parse(path).buildUpon();
        if (encodedPath != null) {
            // The extra path is appended already encoded, so it is not escaped again.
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
        // The list is not empty here, so there is a trailing dot to remove: ["a","b"] gives "a.b."
        // and then "a.b".
        meshStringBuilder.deleteCharAt(meshStringBuilder.length() - 1);
        mBuilder.appendQueryParameter(key, meshStringBuilder.toString());
    }

    public void appendQueryParameter(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    public void appendQueryWorldwideParam(boolean isWorldwide) {
        // The flag is written as the text "true" or "false".
        mBuilder.appendQueryParameter(WORLDWIDE_KEY, Boolean.valueOf(isWorldwide).toString());
    }

    public void clearQuery() {
        mBuilder.clearQuery();
    }

    public String makeURL() {
        // Provider queries are added on every call and are never removed here, so a second makeURL
        // without clearQuery repeats them.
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
