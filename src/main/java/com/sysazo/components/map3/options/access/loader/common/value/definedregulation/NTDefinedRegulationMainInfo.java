/*
 * Gson maps a one-mesh defined regulation JSON onto a list of Regulation entries, each with
 * category, type, road and time attributes, an optional displacement range, a label point and line
 * coordinates. createFromJson is the entry point, and the getters for lines and regulations return
 * empty lists for missing JSON arrays, so callers can iterate without null checks.
 */
package com.sysazo.components.map3.options.access.loader.common.value.definedregulation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.sysazo.components.map3.config.NTMapDataType;

import java.util.Collections;
import java.util.List;

/**
 * 1 メッシュ分の指定規制. 要求した日時に有効な規制だけが返る.
 * 座標は [経度, 緯度] のミリ秒.
 */
public class NTDefinedRegulationMainInfo {

    /** 二輪の排気量の範囲(cc). 無い側は null. */
    public static class Displacement {
        /**
         * Integer rather than int, so a bound absent from the JSON stays null instead of becoming
         * 0.
         */
        @SerializedName("min")
        private Integer mMin;
        @SerializedName("max")
        private Integer mMax;

        @Nullable
        public Integer getMin() {
            return mMin;
        }

        @Nullable
        public Integer getMax() {
            return mMax;
        }
    }

    /** 規制 1 件 */
    public static class Regulation {
        @SerializedName("category")
        private NTMapDataType.NTDefinedRegulationCategory mCategory;
        @SerializedName("category_name")
        private String mCategoryName;
        @SerializedName("category_sub_name")
        private String mCategorySubName;
        @SerializedName("type")
        private NTMapDataType.NTDefinedRegulationType mType;
        @SerializedName("type_name")
        private String mTypeName;
        /**
         * Primitive fields such as this one stay 0 when the key is missing from the JSON.
         */
        @SerializedName("road_type")
        private int mRoadType;
        @SerializedName("holiday_pattern")
        private NTMapDataType.NTDefinedRegulationHolidayPattern mHolidayPattern;
        @SerializedName("time_pattern")
        private int mTimePattern;
        @SerializedName("displacement")
        private Displacement mDisplacement;
        @SerializedName("label")
        private List<Integer> mLabel;
        /**
         * Nested as line, then point within the line, then the coordinate pair.
         */
        @SerializedName("lines")
        private List<List<List<Integer>>> mLines;

        /** 不明なカテゴリは null */
        @Nullable
        public NTMapDataType.NTDefinedRegulationCategory getCategory() {
            return mCategory;
        }

        public String getCategoryName() {
            return mCategoryName;
        }

        public String getCategorySubName() {
            return mCategorySubName;
        }

        /** 不明な種別は null */
        @Nullable
        public NTMapDataType.NTDefinedRegulationType getType() {
            return mType;
        }

        public String getTypeName() {
            return mTypeName;
        }

        public int getRoadType() {
            return mRoadType;
        }

        @Nullable
        public NTMapDataType.NTDefinedRegulationHolidayPattern getHolidayPattern() {
            return mHolidayPattern;
        }

        public int getTimePattern() {
            return mTimePattern;
        }

        /** 二輪の排気量条件. 無い場合は null */
        @Nullable
        public Displacement getDisplacement() {
            return mDisplacement;
        }

        /** ラベル位置 [経度, 緯度]. 無い場合は null */
        @Nullable
        public List<Integer> getLabel() {
            return mLabel;
        }

        /** 規制区間の線. 線ごとに [経度, 緯度] の列 */
        @NonNull
        public List<List<List<Integer>>> getLines() {
            // Returns the shared empty list when the key was absent; that list is immutable, so
            // callers must not add to it.
            return mLines != null ? mLines : Collections.<List<List<Integer>>>emptyList();
        }
    }

    @SerializedName("regulations")
    private List<Regulation> mRegulations;

    /**
     * JSON から生成する. 空文字や解析できない JSON は null.
     */
    @Nullable
    public static NTDefinedRegulationMainInfo createFromJson(String json) {
        // Null and empty input return null before any Gson instance is created.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Only JsonParseException is caught; JsonSyntaxException is a subclass of it, so
            // malformed syntax also returns null.
            return new Gson().fromJson(json, NTDefinedRegulationMainInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @NonNull
    public List<Regulation> getRegulations() {
        // Same empty-list fallback as Regulation.getLines, here for a missing "regulations" key.
        return mRegulations != null ? mRegulations : Collections.<Regulation>emptyList();
    }
}
