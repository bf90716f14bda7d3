/*
 * Holds a list of NTMapMetaInfo entries, one per region. The list is parsed either from one JSON
 * object whose header array lists the entries, or from a list of separate JSON strings. Lookups
 * scan the list in order and return the first entry whose non-null region equals the requested
 * one. isValid reports whether at least one entry passes NTMapMetaInfo.isValid.
 */
package com.sysazo.components.map3.options.access.loader.common.value.map;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * マップデータのメタ情報のグループ
 * <p/>
 * リージョン毎にマップメタ情報を持っているイメージ
 */
public class NTMapMetaInfoGroup {

    /**
     * This field has no initializer, so JSON without header leaves it null. isValid handles null,
     * while getMetaInfo and hasRegion need it non-null.
     */
    @SerializedName("header")
    private List<NTMapMetaInfo> mMapMetaInfoList;

    public NTMapMetaInfoGroup(List<NTMapMetaInfo> mapMetaInfoList) {
        this.mMapMetaInfoList = mapMetaInfoList;
    }

    /**
     * Json文字列から自分のインスタンスを生成する
     * @param json json文字列
     * @return 生成したインスタンス
     */
    public static NTMapMetaInfoGroup create(final String json) {
        NTMapMetaInfoGroup instance = null;

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                // Any parse exception is swallowed, which leaves instance null.
                instance = gson.fromJson(json, NTMapMetaInfoGroup.class);
            } catch (Exception e) {
            }
        }

        return instance;
    }

    /**
     * Jsonリストから自分のインスタンスを生成する
     * @param jsonGroup json文字列リスト
     * @return 生成したインスタンス
     */
    public static NTMapMetaInfoGroup create(final List<String> jsonGroup) {
        // An empty list yields null; the list itself must be non-null.
        if (jsonGroup.isEmpty()) {
            return null;
        }
        NTMapMetaInfoGroup instance = null;

        Gson gson = new Gson();
        final List<NTMapMetaInfo> mapMetaInfoList = new ArrayList<>();
        try {
            // Parsing stops at the first string that throws and keeps the entries parsed before
            // it. For [ok, bad, ok] only the first entry survives. If the first string throws, the
            // list stays empty and null is returned.
            for (final String json : jsonGroup) {
                mapMetaInfoList.add(gson.fromJson(json, NTMapMetaInfo.class));
            }
        } catch (Exception e) {
        }

        if (!mapMetaInfoList.isEmpty()) {
            instance = new NTMapMetaInfoGroup(mapMetaInfoList);
        }

        return instance;
    }

    /**
     * 指定したリージョンに該当するメタ情報を取得する
     * @param region リージョン（内部IDのようなもの）
     * @return 指定したリージョンのメタ情報
     */
    public NTMapMetaInfo getMetaInfo(final String region) {
        for (final NTMapMetaInfo metaInfo : mMapMetaInfoList) {
            // The null check skips entries without a region. A null argument never matches,
            // because String.equals(null) is false.
            if (metaInfo.getRegion() != null && metaInfo.getRegion().equals(region)) {
                return metaInfo;
            }
        }
        return null;
    }

    public List<NTMapMetaInfo> getMapMetaInfoList() {
        return mMapMetaInfoList;
    }

    /**
     * 指定したリージョンがこのグループに含まれるか
     * @param region リージョン（内部IDのようなもの）
     * @return リージョンが含まれていれば{@code true}
     */
    public boolean hasRegion(final String region) {
        for (final NTMapMetaInfo metaInfo : mMapMetaInfoList) {
            // Uses the same matching rule as getMetaInfo, so hasRegion is true exactly when
            // getMetaInfo would return an entry.
            if (metaInfo.getRegion() != null && metaInfo.getRegion().equals(region)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 情報が有効か
     * @return メタ情報が無いか、全てのメタ情報が無効だった場合に{@code false}が返却される
     */
    public boolean isValid() {
        final List<Boolean> validList = new ArrayList<>();
        if(mMapMetaInfoList == null || mMapMetaInfoList.isEmpty()){
            return false;
        }
        // Example: [valid, invalid] gives one false out of two, so the group is valid, while
        // [invalid, invalid] gives two out of two and is not.
        for (final NTMapMetaInfo metaInfo : mMapMetaInfoList) {
            validList.add(metaInfo.isValid());
        }
        // 頻度解析で無効データ個数を算出する
        if (Collections.frequency(validList, false) == validList.size()) {
            // Listの総数と無効データの個数が同じであれば全データが無効
            return false;
        }
        return true;
    }

}
