/*
 * Builds an annotation API request URL by parsing a base URL into one Android Uri.Builder, to
 * which callers append mesh lists, a language code and any other parameters. The builder keeps its
 * state between calls, so clearQuery must run before each new request or parameters pile up.
 * makeURL appends the QueryProvider's queries last and returns the string.
 */
package com.sysazo.components.map3.options.access.loader.online.annotation.domestic.internal;

import android.net.Uri;

import app.http.QueryProvider;

import java.util.List;
import java.util.Map;

/**
 * 国内地図アノテーションリクエストパラメータを作成するビルダー。
 */
public class NTDomesticMapAnnotationUriBuilder {

    /**
     * Parameter key used by the single-argument appendQueryMeshList.
     */
    private final String DEFAULT_MESH_KEY = "mesh";

    private final Uri.Builder mBuilder;

    private final QueryProvider mUserQuery;

    private static final String LANG_KEY = "lang";

    /**
     * コンストラクタ.
     *
     * @param url       アノテーションAPIへのパス.
     * @param userQuery ライブラリ利用者が設定するQueryProvider.
     */
    public NTDomesticMapAnnotationUriBuilder(String url, QueryProvider userQuery) {
        // Parsed once here; every append and clear below changes this same builder.
        mBuilder = Uri.parse(url).buildUpon();
        mUserQuery = userQuery;
    }

    /**
     * メッシュリストをセットする.
     *
     * @param cacheMeshList メッシュリスト.
     */
    public void appendQueryMeshList(List<String> cacheMeshList) {
        appendQueryMeshList(DEFAULT_MESH_KEY, cacheMeshList);
    }

    /**
     * リクエストパラメータを追加したURLを作成する.
     *
     * @return リクエストパラメータ追加したURL.
     */
    public String makeURL() {
        if (mUserQuery != null) {
            Map<String, String> userQueries = mUserQuery.getQueries();
            if (userQueries != null) {
                // The user queries go into the builder itself, so calling makeURL twice without
                // clearQuery adds them twice. appendQueryParameter adds a pair and never replaces
                // an existing key.
                for (Map.Entry<String, String> entry : userQueries.entrySet()) {
                    mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return mBuilder.build().toString();
    }

    /**
     * セットしたキーのパラメータにメッシュIDを'.'区切りで追加する.
     *
     * @param key       追加するキー.
     * @param meshList  メッシュリスト.
     */
    public void appendQueryMeshList(String key, List<String> meshList) {
        // A null or empty list adds no parameter, so the request never carries an empty mesh key.
        if (meshList == null || meshList.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (String s : meshList) {
            sb.append(s);
            sb.append(".");
        }
        // Drops the trailing separator. For example, ["m1","m2"] builds "m1.m2." and then "m1.m2".
        // The list is non-empty here, so there is always a dot to remove.
        sb.deleteCharAt(sb.length()-1);
        mBuilder.appendQueryParameter(key, sb.toString());
    }

    /**
     * パラメータに言語指定を追加する.
     *
     * @param languageCode 言語コード.
     */
    public void appendQueryLanguageParam(String languageCode) {
        mBuilder.appendQueryParameter(LANG_KEY, languageCode);
    }

    /**
     * パラメータを追加する.
     *
     * @param key   追加するキー.
     * @param value 追加するキーに対する値.
     *
     */
    public void appendQueryParameter(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    /**
     * リクエストパラメータをクリアする.
     */
    public void clearQuery() {
        // Also removes user queries added by an earlier makeURL.
        mBuilder.clearQuery();
    }
}
