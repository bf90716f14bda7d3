/*
 * Parses landmark metadata JSON with Gson into a serial and a map of named placement entries, and
 * keeps the original JSON text alongside them. createFromJson is the only way to build an
 * instance. Equality, hashing and isValid depend solely on the serial, so two instances with the
 * same serial count as the same metadata even when their placements differ.
 */
package com.sysazo.components.map3.options.access.loader.common.value.landmark;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.parse.NTLandmarkPlacementParseData;

import java.util.HashMap;
import java.util.Map;

/**
 * ランドマークメタデータ情報
 */
public class NTLandmarkMetaInfo {

    /** データのシリアル */
    @SerializedName("serial")
    private String mSerial = null;

    /**
     * Filled from the placement object and keyed by its property names. It starts as an empty map,
     * so JSON without placement leaves it empty rather than null.
     */
    @SerializedName("placement")
    private Map<String, NTLandmarkPlacementParseData> mPlacements = new HashMap<>();

    /** json情報 */
    private String mMetaJson = null;

    /**
     * Gson instantiates through this no-argument constructor, which lets the field initializers
     * above supply the defaults.
     */
    private NTLandmarkMetaInfo() {
    }

    /**
     * メタデータのファクトリメソッド
     * @param landmarkJson メタデータのjson
     * @return ランドマークメタデータ情報
     */
    public static NTLandmarkMetaInfo createFromJson(final String landmarkJson) {
        if (TextUtils.isEmpty(landmarkJson)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            // A parse error, or any other exception, is caught below and turned into a null
            // result. This includes an exception raised on the next line when Gson yields no
            // object.
            NTLandmarkMetaInfo info = gson.fromJson(landmarkJson, NTLandmarkMetaInfo.class);
            // The raw text is stored after parsing, which overwrites anything Gson might have set
            // on this field.
            info.mMetaJson = landmarkJson;
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof NTLandmarkMetaInfo)) {
            return false;
        }
        final NTLandmarkMetaInfo mapMetaInfo = (NTLandmarkMetaInfo) o;
        return TextUtils.equals(mSerial, mapMetaInfo.getSerial());
    }

    @Override
    public int hashCode() {
        return mSerial == null ? 0 : mSerial.hashCode();
    }

    /** ランドマークエリアメタ情報のjsonを取得する */
    public String getMetaJson() {
        return mMetaJson;
    }

    /**
     * ランドマークエリアメタ情報のPlacementを取得する
     * @return ランドマークエリアメタ情報のPlacement情報
     */
    public  Map<String, NTLandmarkPlacementParseData> getPlacements(){
        return mPlacements;
    }
    /**
     * ランドマークエリアmetaデータのシリアルを取得する
     * @return シリアル
     */
    public String getSerial() {
        return mSerial;
    }

    /**
     * データが有効かどうか
     * @return シリアルが登録されていれば有効データと判別する
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(mSerial)) {
            return false;
        }
        return true;
    }

}
