/*
 * Builds a request URL from a base URL. Mesh code lists are joined with dots into one query
 * parameter, other parameters are appended directly, and a separately stored map of user
 * parameters is appended when makeURL runs. The builder keeps its state across calls, so calling
 * makeURL twice without clearQuery adds the user parameters twice. clearQuery removes the
 * builder's parameters but keeps the user map for the next makeURL.
 */
package com.sysazo.components.map3.options.access.loader.online.quadetix.internal;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NTQuadeTixUriBuilder {

    /** メッシュリストのデフォルトキー */
    private final String DEFAULT_MESH_KEY = "mesh";
    @NonNull
    private final Uri.Builder mBuilder;
    /** ユーザが追加したクエリパラメータマップ */
    @NonNull
    private final Map<String, String> mQueryParamMap;


    public NTQuadeTixUriBuilder(String url) {
        mBuilder = Uri.parse(url).buildUpon();
        mQueryParamMap = new HashMap<>();
    }

    /**
     * メッシュリストの追加
     * @param meshList 追加するメッシュリスト
     */
    public void appendQueryMeshList(List<String> meshList) {
        appendQueryMeshList(DEFAULT_MESH_KEY, meshList);
    }

    /**
     * メッシュリストの追加
     * @param name クエリ引数キー
     * @param meshList 追加するメッシュリスト
     */
    public void appendQueryMeshList(String name, List<String> meshList) {
        // A null or empty list adds no parameter at all.
        if (meshList != null && !meshList.isEmpty()) {
            StringBuilder meshBuilder = new StringBuilder();
            for (String mesh : meshList) {
                meshBuilder.append(mesh).append(".");
            }
            // Removes the trailing dot. For example, ["5339", "5340"] builds "5339.5340." and
            // becomes "5339.5340".
            meshBuilder.deleteCharAt(meshBuilder.length() - 1);

            mBuilder.appendQueryParameter(name, meshBuilder.toString());
        }
    }

    /**
     * 引数の追加
     * @param key 引数キー
     * @param value 引数バリュー
     */
    public void appendQueryParameter(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    /**
     * クエリ引数をクリア
     */
    public void clearQuery() {
        mBuilder.clearQuery();
    }

    /**
     * ユーザが追加したクエリ引数を適用する
     * @param map 引数マップ
     */
    public void appendUserQueryParams(Map<String, String> map) {
        // Replaces any map set earlier instead of merging with it. Nothing reaches the URL until
        // makeURL.
        mQueryParamMap.clear();
        mQueryParamMap.putAll(map);
    }

    /**
     * URLを生成する
     * @return 生成したURL
     */
    public String makeURL() {
        if (mQueryParamMap != null) {
            for (Map.Entry<String, String> entry : mQueryParamMap.entrySet()) {
                // HashMap iteration order is unspecified, so the order of the user parameters in
                // the URL can vary.
                mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return mBuilder.build().toString();
    }
}
