/*
 * Parses a JSON document whose items array holds map spots into a list of NTMapSpotParseData. It
 * then stamps the caller's coordinate unit onto the coordinates of every spot. create returns
 * either a fully prepared group or null, and the per-mesh getter filters the parsed list into a
 * new list.
 */
package com.sysazo.components.map3.options.access.loader.common.value.mapspot.parse;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.config.NTMapDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * POI情報の親要素のクラス.
 */
public class NTMapSpotParseGroup {

    /** POI情報の表示情報. */
    @SerializedName("items")
    private List<NTMapSpotParseData> mMapSpotList;

    /**
     * POI情報の親データを生成.
     * @param json 地図スポット情報を含むjson文字列
     * @return POIの親情報クラス
     */
    public static NTMapSpotParseGroup create(String json, NTMapDataType.NTCoordUnit coordsUnit) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // 座標系を元にパース後にセットするようにするため座標系のフィールドはシリアライズしない
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // Skips any field of type NTCoordUnit, but only when this Gson instance
                // serializes; the fromJson call below is not affected.
                return clazz.equals(NTMapDataType.NTCoordUnit.class);
            }

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }
        }).create();

        NTMapSpotParseGroup parseData;
        try {
            parseData = gson.fromJson(json, NTMapSpotParseGroup.class);
        } catch (Exception e) {
            // Malformed JSON or a type mismatch returns null rather than throwing an exception.
            return null;
        }

        // Valid JSON without an items key also returns null, so a returned group always has a
        // non-null list.
        if (parseData != null && parseData.mMapSpotList != null) {
            for (NTMapSpotParseData mapSpotParseData : parseData.mMapSpotList) {
                mapSpotParseData.setCoordUnit(coordsUnit);
            }
            return parseData;
        }
        return null;
    }

    /**
     * POIの表示情報を取得.
     * @return POI表示情報
     */
    public List<NTMapSpotParseData> getMapSpotList() {
        return mMapSpotList;
    }

    /**
     * メッシュを指定してスポット情報を取得.
     * @param mesh メッシュ名
     * @return スポット情報
     */
    public List<NTMapSpotParseData> getMapSpotList(String mesh) {
        if (mMapSpotList == null) {
            return null;
        }
        List<NTMapSpotParseData> list = new ArrayList<>();
        for (NTMapSpotParseData data : mMapSpotList) {
            // Each item's mesh name must be non-null. For example, with meshes "A", "B", "A" and
            // mesh "A", the result holds the first and third items in order.
            if (data.getMeshName().equals(mesh)) {
                list.add(data);
            }
        }
        return list;
    }
}
