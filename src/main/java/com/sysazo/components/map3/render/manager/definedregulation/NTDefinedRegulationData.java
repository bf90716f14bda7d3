/*
 * An immutable value object describing one defined traffic regulation: its category and names,
 * type id and name, target road type, holiday and time patterns, validity span, display span and
 * bike displacement range. Instances are made only through the nested Builder, whose build()
 * copies each builder field into a new object. There are no setters afterwards. Builder defaults
 * apply to anything not set: the type id is CLOSED, the road type is ORDINARY, the time pattern is
 * 0, and every other field is null. Callers reading a built object must therefore allow for null
 * values in all but those three fields.
 */
package com.sysazo.components.map3.render.manager.definedregulation;

import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationCategory;
import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationHolidayPattern;
import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficRoadType;
import com.sysazo.components.map3.type.NTMapDateSpan;
import com.sysazo.components.map3.type.HolidayDateSpan;

public class NTDefinedRegulationData {

    private NTDefinedRegulationCategory mRegulationCategoryType;
    private String mRegulationCategoryName;
    private String mRegulationCategorySubName;
    private NTDefinedRegulationType mRegulationTypeId;
    private String mRegulationTypeName;
    private NTTrafficRoadType mRoadType;
    private NTDefinedRegulationHolidayPattern mHolidayPattern;
    /**
     * A plain int whose values are not interpreted here. It stays 0 unless timePattern() was
     * called on the builder.
     */
    private int mTimePattern;
    /**
     * This is the regulation's validity span, kept apart from mDisplayDateSpan, which uses a
     * different span type for display.
     */
    private HolidayDateSpan mDateSpan;
    private NTMapDateSpan mDisplayDateSpan;
    /**
     * This stays null unless the builder was given a range.
     */
    private NTBikeDisplacementRange mDisplacementRange;

    /**
     * Equivalent to new Builder(). Both entry points are public.
     */
    public static Builder builder() {
        return new NTDefinedRegulationData.Builder();
    }

    /**
     * Private, so Builder.build is the only way to get an instance. Fields are assigned by
     * reference, so mutable values such as the date spans are shared with the builder, not
     * deep-copied.
     */
    private NTDefinedRegulationData(Builder builder) {
        mRegulationCategoryType = builder.mRegulationCategoryType;
        mRegulationCategoryName = builder.mRegulationCategoryName;
        mRegulationCategorySubName = builder.mRegulationCategorySubName;
        mRegulationTypeId = builder.mRegulationTypeId;
        mRegulationTypeName = builder.mRegulationTypeName;
        mRoadType = builder.mRoadType;
        mHolidayPattern = builder.mHolidayPattern;
        mTimePattern = builder.mTimePattern;
        mDateSpan = builder.mDateSpan;
        mDisplayDateSpan = builder.mDisplayDateSpan;
        mDisplacementRange = builder.mDisplacementRange;
    }

    /**
     * 規制カテゴリタイプを取得します。
     *
     * @return 交通規制カテゴリ
     */
    public NTDefinedRegulationCategory getRegulationCategoryType() {
        return mRegulationCategoryType;
    }

    /**
     * 交通規制カテゴリ名を取得します。
     *
     * @return 交通規制カテゴリ名
     */
    public String getRegulationCategoryName() {
        return mRegulationCategoryName;
    }

    /**
     * 交通規制カテゴリサブ名を取得します。
     *
     * @return 交通規制カテゴリサブ名
     */
    public String getRegulationCategorySubName() {
        return mRegulationCategorySubName;
    }

    /**
     * 規制種別IDを取得します。
     *
     * @return 規制種別ID
     */
    public NTDefinedRegulationType getRegulationTypeId() {
        return mRegulationTypeId;
    }

    /**
     * 規制種別名を取得します。
     *
     * @return 規制種別名
     */
    public String getRegulationTypeName() {
        return mRegulationTypeName;
    }

    /**
     * 規制対象道路区分を取得します。
     *
     * @return 規制対象道路区分
     */
    public NTTrafficRoadType getRoadType() {
        return mRoadType;
    }

    /**
     * 日・祝日の取り扱いパターンを取得します。
     *
     * @return 日・祝日の取り扱いパターン
     */
    public NTDefinedRegulationHolidayPattern getHolidayType() {
        return mHolidayPattern;
    }

    /**
     * 規制情報の「時間」のパターンを取得します。
     *
     * @return 時間パターン
     */
    public int getTimePattern() {
        return mTimePattern;
    }

    /**
     * 規制有効時間区分を取得します。
     *
     * @return 規制有効時間区分
     */
    public HolidayDateSpan getDateSpan() {
        return mDateSpan;
    }

    /**
     * 規制表示用区間区分を取得します。
     *
     * @return 規制表示用区間区分
     */
    public NTMapDateSpan getDisplayDateSpan() {
        return mDisplayDateSpan;
    }

    /**
     * 変位範囲を取得します。
     *
     * @return 変位範囲
     */
    public NTBikeDisplacementRange getDisplacementRange() {
        return mDisplacementRange;
    }

    public static final class Builder {

        /**
         * Any field not set stays null, except the three fields below that have explicit defaults.
         */
        private NTDefinedRegulationCategory mRegulationCategoryType = null;
        private String mRegulationCategoryName = null;
        private String mRegulationCategorySubName = null;
        /**
         * Used when regulationTypeId() is never called. Calling it with null overrides this
         * default with null.
         */
        private NTDefinedRegulationType mRegulationTypeId = NTDefinedRegulationType.CLOSED;
        private String mRegulationTypeName = null;
        /**
         * ORDINARY is used when roadType() is never called.
         */
        private NTTrafficRoadType mRoadType = NTTrafficRoadType.ORDINARY;
        private NTDefinedRegulationHolidayPattern mHolidayPattern = null;
        /**
         * There is no initializer, so Java's int default of 0 applies.
         */
        private int mTimePattern;
        private HolidayDateSpan mDateSpan = null;
        private NTMapDateSpan mDisplayDateSpan = null;
        private NTBikeDisplacementRange mDisplacementRange = null;

        public Builder() {
        }

        /**
         * Each call takes a snapshot of the builder's current values. Later setter calls on the
         * same builder change only objects built afterwards.
         */
        public NTDefinedRegulationData build() {
            return new NTDefinedRegulationData(this);
        }

        /**
         * Each setter stores its argument without any checks and returns this, so calls can be
         * chained before build().
         */
        public Builder regulationCategoryType(NTDefinedRegulationCategory type) {
            mRegulationCategoryType = type;
            return this;
        }

        public Builder regulationCategoryName(String name) {
            mRegulationCategoryName = name;
            return this;
        }

        public Builder regulationCategorySubName(String name) {
            mRegulationCategorySubName = name;
            return this;
        }

        public Builder regulationTypeId(NTDefinedRegulationType id) {
            mRegulationTypeId = id;
            return this;
        }

        public Builder regulationTypeName(String name) {
            mRegulationTypeName = name;
            return this;
        }

        public Builder roadType(NTTrafficRoadType type) {
            mRoadType = type;
            return this;
        }

        public Builder holidayPattern(NTDefinedRegulationHolidayPattern pattern) {
            mHolidayPattern = pattern;
            return this;
        }

        public Builder timePattern(int pattern) {
            mTimePattern = pattern;
            return this;
        }

        public Builder dateSpan(HolidayDateSpan dateSpan) {
            mDateSpan = dateSpan;
            return this;
        }

        public Builder displayDateSpan(NTMapDateSpan displayDateSpan) {
            mDisplayDateSpan = displayDateSpan;
            return this;
        }

        public Builder displacementRange(NTBikeDisplacementRange range) {
            mDisplacementRange = range;
            return this;
        }
    }

}
