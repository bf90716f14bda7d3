/*
 * Builds map spot request URLs from one mutable Uri.Builder parsed from the base URL. Callers
 * clear the query, append each parameter, and then call makeUrl, which adds the fixed datum
 * parameter last and returns the string. Values go through Uri.Builder.appendQueryParameter, which
 * encodes them. Because the builder keeps its state between calls, each clear-append-make sequence
 * must finish before the next one starts.
 */
package com.sysazo.components.map3.options.access.loader.online.mapspot.internal;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.config.NTMapDataType;

import java.util.List;
import java.util.Map;

/**
 * マップスポット取得リクエスト用のURIビルダー.
 *
 */
public class NTMapSpotUriBuilder {

    private static final String URL_PARAM_MESH = "mesh";
    private static final String URL_PARAM_TAG = "tag";
    private static final String URL_PARAM_PRODUCT = "product";
    private static final String URL_PARAM_COORD_UNIT = "coord-unit";

    /** 測地系 (問答無用で固定値を設定する) */
    private static final String URL_PARAM_DATUM = "datum";
    private static final String URL_PARAM_DATUM_VALUE = "tokyo";

    private final Uri.Builder mBuilder;

    /**
     * コンストラクタ.
     *
     * @param requestUrl リクエストURL
     */
    public NTMapSpotUriBuilder(@NonNull String requestUrl) {
        // buildUpon keeps any query already present in requestUrl, but the first clearQuery call
        // removes it.
        mBuilder = Uri.parse(requestUrl).buildUpon();
    }

    /**
     * クエリのリセットを行う.
     */
    public void clearQuery() {
        mBuilder.clearQuery();
    }

    /**
     * URIを生成して返す.
     *
     * @return 生成したURI
     */
    public String makeUrl() {
        // datum is appended on every call, so calling makeUrl twice without clearQuery in between
        // would add it twice.
        mBuilder.appendQueryParameter(URL_PARAM_DATUM, URL_PARAM_DATUM_VALUE);
        return mBuilder.build().toString();
    }

    /**
     * クエリにメッシュ名を指定する.
     *
     * @param meshNameList メッシュ名リスト
     */
    public void appendQueryMeshList(List<String> meshNameList) {
        if (meshNameList == null || meshNameList.isEmpty()) return;

        // Example: ["a", "b"] builds "a.b." and the trailing period is then removed, giving "a.b";
        // the list is non-empty here, so there is always a period to remove.
        StringBuilder stringBuilder = new StringBuilder();
        for (String meshName : meshNameList) {
            stringBuilder.append(meshName).append('.');
        }
        // ピリオド削除.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        mBuilder.appendQueryParameter(URL_PARAM_MESH, stringBuilder.toString());
    }

    /**
     * タグリストの指定を行う.
     *
     * @param tagList タグリスト
     */
    public void appendQueryTagList(List<String> tagList) {
        if (tagList == null || tagList.isEmpty()) return;

        StringBuilder stringBuilder = new StringBuilder();
        for (String tag : tagList) {
            stringBuilder.append(tag).append('.');
        }
        // ピリオド削除.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        mBuilder.appendQueryParameter(URL_PARAM_TAG, stringBuilder.toString());
    }

    /**
     * プロダクトの指定を行う.
     *
     * @param product プロダクト
     */
    public void appendQueryProduct(String product) {
        // A null or empty product adds no product parameter.
        if (TextUtils.isEmpty(product)) return;

        mBuilder.appendQueryParameter(URL_PARAM_PRODUCT, product);
    }

    /**
     * 座標単位の指定を行う.
     *
     * @param coordUnit 座標単位
     */
    public void appendQueryCoordUnit(NTMapDataType.NTCoordUnit coordUnit) {
        if (coordUnit == null) return;

        // The unit's getName() value is what the server receives as coord-unit.
        mBuilder.appendQueryParameter(URL_PARAM_COORD_UNIT, coordUnit.getName());
    }

    /**
     * 任意クエリの指定を行う.
     *
     * @param optionalQueryMap 任意クエリマップ
     */
    public void appendOptionalQueryMap(@Nullable Map<String, String> optionalQueryMap) {
        if (optionalQueryMap == null || optionalQueryMap.isEmpty()) return;

        for (String key : optionalQueryMap.keySet()) {
            // Each entry becomes its own query parameter, in the map's iteration order, after the
            // fixed parameters.
            mBuilder.appendQueryParameter(key, optionalQueryMap.get(key));
        }
    }

}
