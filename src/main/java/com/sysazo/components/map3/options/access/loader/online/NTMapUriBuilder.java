/*
 * Builds a map server URL from a base URL, an optional already-encoded path and query parameters
 * added by the caller. When makeURL runs, the queries from a QueryProvider are appended after all
 * the others.
 */
package com.sysazo.components.map3.options.access.loader.online;

import android.net.Uri;

import app.http.QueryProvider;

import java.util.List;
import java.util.Map;

public class NTMapUriBuilder {

    private final String DEFAULT_MESH_KEY = "mesh";

    private final Uri.Builder mBuilder;
    private final QueryProvider mUserQuery;

    public NTMapUriBuilder(String baseUrl, QueryProvider userQuery) {
        this(baseUrl, null, userQuery);
    }

    public NTMapUriBuilder(String baseUrl, String appendPath, QueryProvider userQuery) {
        mBuilder = Uri.parse(baseUrl).buildUpon();
        if (appendPath != null) {
            // The path is appended as given, with no further encoding, so it must already be
            // encoded.
            mBuilder.appendEncodedPath(appendPath);
        }
        mUserQuery = userQuery;
    }

    public String makeURL() {
        // With no provider, or a provider that returns a null map, only the caller's own
        // parameters appear.
        if (mUserQuery != null) {
            Map<String, String> userQueries = mUserQuery.getQueries();
            if (userQueries != null) {
                for (Map.Entry<String, String> userQuery : userQueries.entrySet()) {
                    mBuilder.appendQueryParameter(userQuery.getKey(), userQuery.getValue());
                }
            }
        }

        return mBuilder.build().toString();
    }

    /**
     * パラメータにメッシュコードリストを追加します。
     *
     * @param meshList メッシュコードリスト
     */
    public void appendQueryMeshList(List<String> meshList) {
        appendQueryMeshList(DEFAULT_MESH_KEY, meshList);
    }

    public void appendQueryMeshList(String key, List<String> meshList) {
        // A null or empty list adds no parameter at all, not even an empty one.
        if (meshList != null && !meshList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String mesh : meshList) {
                sb.append(mesh);
                sb.append(".");
            }
            // Drops the trailing separator, so the list "5339", "5340" becomes the single value
            // "5339.5340".
            sb.deleteCharAt(sb.length() - 1);
            mBuilder.appendQueryParameter(key, sb.toString());
        }
    }

    public void appendQueryParameter(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    public void clearQuery() {
        // Removes every query parameter, including any user queries appended by an earlier
        // makeURL, and keeps the base URL and path.
        mBuilder.clearQuery();
    }
}
