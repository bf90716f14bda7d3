/*
 * Builds request URLs on top of a single mutable Uri.Builder. The base URL and an optional
 * pre-encoded path are fixed at construction. Query parameters are added in call order, and
 * makeURL adds the QueryProvider entries last. Because the builder is reused, callers run
 * clearQuery before each new URL; makeURL itself resets nothing and adds the user queries again
 * every time it runs.
 */
package com.sysazo.components.map3.options.access.loader.online.trafficfine.internal;

import android.net.Uri;

import app.http.QueryProvider;

import java.util.List;
import java.util.Map;

/**
 * トラフィックファインのURI構築補助クラス.
 */
public class NTTrafficFineUriBuilder {

    private final String DEFAULT_QUERY_KEY_STD_MESH = "std-mesh";
    private static final String QUERY_KEY_OFFSET = "offset";

    private final Uri.Builder mBuilder;
    private final QueryProvider mUserQuery;

    public NTTrafficFineUriBuilder(String baseUrl, QueryProvider userQuery) {
        this(baseUrl, null, userQuery);
    }

    public NTTrafficFineUriBuilder(String baseUrl, String path, QueryProvider userQuery) {
        mBuilder = Uri.parse(baseUrl).buildUpon();
        if (path != null) {
            // The path is added as given, without encoding, so it must already be a valid encoded
            // segment string.
            mBuilder.appendEncodedPath(path);
        }
        mUserQuery = userQuery;
    }

    /**
     * メッシュリストをパラメータに追加.
     */
    public void appendQueryMeshList(List<String> meshList) {
        appendQueryMeshList(DEFAULT_QUERY_KEY_STD_MESH, meshList);
    }

    public void appendQueryMeshList(String key, List<String> meshList) {
        // A null or empty list adds no parameter at all, not an empty value.
        if (meshList == null || meshList.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String mesh : meshList) {
            sb.append(mesh);
            sb.append(".");
        }
        // Drops the trailing dot, so ["533945", "533946"] becomes "533945.533946".
        sb.deleteCharAt(sb.length() - 1);
        mBuilder.appendQueryParameter(key, sb.toString());
    }

    /**
     * パラメータのオフセットを追加.
     */
    public void appendQueryOffsetParam(int offset) {
        mBuilder.appendQueryParameter(QUERY_KEY_OFFSET, String.valueOf(offset));
    }

    public void appendQueryParameter(String key, String req) {
        mBuilder.appendQueryParameter(key, req);
    }

    public void clearQuery() {
        mBuilder.clearQuery();
    }

    public String makeURL() {
        if (mUserQuery != null) {
            Map<String, String> userQueries = mUserQuery.getQueries();
            if (userQueries != null) {
                for (Map.Entry<String, String> query : userQueries.entrySet()) {
                    // User queries go after all parameters added earlier, and they are added again
                    // on each makeURL call unless clearQuery runs first.
                    mBuilder.appendQueryParameter(query.getKey(), query.getValue());
                }
            }
        }
        Uri uri = mBuilder.build();
        return uri.toString();
    }
}
