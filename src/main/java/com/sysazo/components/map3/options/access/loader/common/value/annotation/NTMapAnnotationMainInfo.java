/*
 * Parses UTF-8 JSON bytes with Gson into an annotation root object and wraps it. createFromData
 * returns null when the input is null, is empty, fails to decode or parse, or parses to null.
 * createEmpty returns one shared instance built around a freshly constructed root.
 */
package com.sysazo.components.map3.options.access.loader.common.value.annotation;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.NTMapAnnotationRootData;

/**
 * アノテーション情報の保持クラス。
 */
public class NTMapAnnotationMainInfo {

    /**
     * Every caller of createEmpty gets this same instance, so its root data is shared across all
     * of them.
     */
    private static final NTMapAnnotationMainInfo EMPTY_MAIN_INFO =
            new NTMapAnnotationMainInfo(new NTMapAnnotationRootData());

    @NonNull
    private final NTMapAnnotationRootData mAnnotationRoot;

    private NTMapAnnotationMainInfo(@NonNull NTMapAnnotationRootData annotationData) {
        mAnnotationRoot = annotationData;
    }

    /**
     * jsonデータからMainInfoを生成する。
     */
    public static NTMapAnnotationMainInfo createFromData(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        Gson gson = new Gson();
        NTMapAnnotationRootData rootData;
        try {
            String json = new String(data, "UTF-8");
            rootData = gson.fromJson(json, NTMapAnnotationRootData.class);
        } catch (Exception e) {
            return null;
        }

        return rootData == null ? null : new NTMapAnnotationMainInfo(rootData);
    }

    public static NTMapAnnotationMainInfo createEmpty() {
        return EMPTY_MAIN_INFO;
    }

    public NTMapAnnotationRootData getAnnotationRoot() {
        return mAnnotationRoot;
    }
}
