/*
 * Builds a request URL on one mutable Uri.Builder. The constructor sets the base URL and an
 * optional encoded path, and the append methods add query parameters. makeURL then adds the
 * caller's QueryProvider pairs and renders the string. Every step writes to the same builder, so
 * parameters pile up across calls until clearQuery removes them.
 */
package com.sysazo.components.map3.options.access.loader.online.landmark.internal;

import android.net.Uri;

import app.http.QueryProvider;

import java.util.List;
import java.util.Map;

public class NTLandmarkUriBuilder {

    private final String QUERY_KEY_EXTENSION = "extension";

    public NTLandmarkUriBuilder(String baseUrl, final QueryProvider query) {
        this(baseUrl, null, query);
    }

    public void appendQueryLandmarkNameList(List<String> landmarkNameList) {
        final String DEFAULT_QUERY_KEY_LANDMARK_NAME = "name";
        appendQueryLandmarkNameList(DEFAULT_QUERY_KEY_LANDMARK_NAME, landmarkNameList);
    }

    private final Uri.Builder mBuilder;
    private final QueryProvider mUserQuery;

    //コンストラクタ
    public NTLandmarkUriBuilder(String baseUrl, String encodedPath, final QueryProvider query) {
        mBuilder = Uri.parse(baseUrl).buildUpon();
        if (encodedPath != null) {
            mBuilder.appendEncodedPath(encodedPath);
        }
        mUserQuery = query;
    }

    public String makeURL() {
        // ユーザクエリの付与.
        if (mUserQuery != null) {
            // Read on each makeURL, so the provider's current queries are used, and they are
            // appended again on every call.
            final Map<String, String> query = mUserQuery.getQueries();
            if (query != null) {
                for (final Map.Entry<String, String> entry : query.entrySet()) {
                    mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return mBuilder.build().toString();
    }

    public void appendQueryLandmarkNameList(String key, List<String> landmarkNameList) {
        if (landmarkNameList == null || landmarkNameList.isEmpty()) return;

        StringBuilder builder = new StringBuilder();
        for (String landmarkName : landmarkNameList) {
            // Joins the names with dots. For example, [a, b] gives "a.b.", and the trailing dot is
            // then removed to give "a.b".
            builder.append(landmarkName).append(".");
        }
        builder.deleteCharAt(builder.length() - 1);
        mBuilder.appendQueryParameter(key, builder.toString());
    }

    public void appendQueryExtension(String extension) {
        if (extension == null) return;
        mBuilder.appendQueryParameter(QUERY_KEY_EXTENSION, extension);
    }

    public void appendQueryParameter(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    public void clearQuery() {
        mBuilder.clearQuery();
    }
}
