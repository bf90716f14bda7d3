/*
 * Builds an annotation request URL by appending query parameters to a parsed base URL in call
 * order. The pairs from the supplied QueryProvider are added when makeURL runs. The builder is
 * kept between calls, so parameters pile up until clearQuery removes them.
 */
package com.sysazo.components.map3.options.access.loader.online.annotation.world.internal;

import android.net.Uri;

import app.http.QueryProvider;

import java.util.List;
import java.util.Map;

public class NTMapAnnotationUriBuilder {

    private static final String LANG_KEY = "lang";
    private static final String WORLDWIDE_KEY = "worldwide";
    private final String DEFAULT_MESH_KEY = "mesh";
    private static final String PREFER_DEFAULT_KEY = "prefer-default";

    private final Uri.Builder mBuilder;
    private final QueryProvider mUserQuery;

    public NTMapAnnotationUriBuilder(final String url, final QueryProvider provider) {
        mBuilder = Uri.parse(url).buildUpon();
        mUserQuery = provider;
    }

    /**
     * メッシュリスト指定
     */
    public void appendQueryMeshList(List<String> meshList) {
        // Sends the joined list under the "mesh" key.
        appendQueryMeshList(DEFAULT_MESH_KEY, meshList);
    }

    /**
     * URL作成
     */
    public String makeURL() {
        if (mUserQuery != null) {
            // These pairs go into the same builder, so calling makeURL again without clearQuery
            // appends them a second time.
            final Map<String, String> map = mUserQuery.getQueries();
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return mBuilder.build().toString();
    }

    /**
     * メッシュリスト指定
     */
    public void appendQueryMeshList(String meshKey, List<String> meshList) {
        // A null or empty list adds no parameter, and this guard keeps deleteCharAt from running
        // on an empty builder.
        if (meshList == null || meshList.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String mesh : meshList) {
            sb.append(mesh).append(".");
        }
        // Drops the trailing dot: ["a", "b", "c"] builds "a.b.c." and becomes "a.b.c".
        sb.deleteCharAt(sb.length() - 1);
        mBuilder.appendQueryParameter(meshKey, sb.toString());
    }

    /**
     * 言語指定
     *
     * @param language 言語コード
     */
    public void appendQueryLanguageParam(String language) {
        // Repeated calls add more lang parameters; they do not replace the first one.
        mBuilder.appendQueryParameter(LANG_KEY, language);
    }

    /**
     * クエリを追加
     */
    public void appendQueryParameter(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    /**
     * デフォルト言語のデータを優先
     */
    public void appendQueryPreferDefaultParam(boolean enable) {
        mBuilder.appendQueryParameter(PREFER_DEFAULT_KEY, Boolean.toString(enable));
    }

    /**
     * ワールドワイド指定
     *
     * @param isWorldWide ワールドワイドかどうか
     */
    public void appendQueryWorldwideParam(boolean isWorldWide) {
        // Writes "true" or "false", the same text the prefer-default parameter gets.
        mBuilder.appendQueryParameter(WORLDWIDE_KEY, Boolean.valueOf(isWorldWide).toString());
    }

    public void clearQuery() {
        mBuilder.clearQuery();
    }
}
