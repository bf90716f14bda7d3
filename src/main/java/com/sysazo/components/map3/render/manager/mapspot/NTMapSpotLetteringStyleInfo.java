/*
 * Describes how a spot label is drawn: a style per label type, plus an optional bounding-box
 * margin, zoom range, priority and grouping option, created through Builder. Optional fields stay
 * null until set, so overwrite can tell set values from unset ones, while the getters substitute
 * defaults for margin and priority. overwrite lays another style over this one and returns a new
 * object without changing either input.
 */
package com.sysazo.components.map3.render.manager.mapspot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.HashMap;
import java.util.Map;

/**
 * ラベルのスタイル情報
 */
public class NTMapSpotLetteringStyleInfo {

    /**
     * Values the getters return when priority or margin was never set.
     */
    private static final int DEFAULT_PRIORITY = 0;
    private static final float DEFAULT_BBOX_MARGIN = 0.0f;

    @NonNull
    private Map<NTMapDataType.NTMapSpotLetteringLabelType, NTMapSpotLetteringLabelStyle> mLabelStyleMap;

    /**
     * Boxed so that null means "not set"; overwrite copies only non-null values from the overlaid
     * style.
     */
    private Float mBoundingBoxMargin;

    private NTZoomRange mZoomRange;

    private Integer mPriority;

    private NTMapSpotLetteringGroupingOption mGroupingOption;

    public float getBoundingBoxMargin() {
        return mBoundingBoxMargin == null ? DEFAULT_BBOX_MARGIN : mBoundingBoxMargin;
    }

    public int getPriority() {
        return mPriority == null ? DEFAULT_PRIORITY : mPriority;
    }

    @Nullable
    public NTMapSpotLetteringGroupingOption getGroupingOption() {
        return mGroupingOption;
    }

    @Nullable
    public NTMapSpotLetteringLabelStyle getLabelStyle(NTMapDataType.NTMapSpotLetteringLabelType key) {
        return mLabelStyleMap.get(key);
    }

    @Nullable
    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    /**
     * Starts from a copy of this, merges each label type present in either map, then takes each
     * optional field from info when info sets it. Example: this {DEFAULT: a, margin 2} overlaid
     * with {DEFAULT: b, priority 3} gives {DEFAULT: a merged with b, margin 2, priority 3}.
     */
    @NonNull
    NTMapSpotLetteringStyleInfo overwrite(NTMapSpotLetteringStyleInfo info) {
        NTMapSpotLetteringStyleInfo ret = new NTMapSpotLetteringStyleInfo(this);
        // A null info yields a plain copy.
        if (info == null) {
            return ret;
        }

        // Walks every enum value, so label types present only in info are added to the result too.
        for (NTMapDataType.NTMapSpotLetteringLabelType key : NTMapDataType.NTMapSpotLetteringLabelType.values()) {
            if (ret.mLabelStyleMap.containsKey(key) || info.mLabelStyleMap.containsKey(key)) {
                NTMapSpotLetteringLabelStyle style = overwriteLabelStyle(ret.mLabelStyleMap.get(key), info.mLabelStyleMap.get(key));
                ret.mLabelStyleMap.put(key, style);
            }
        }

        if (info.mBoundingBoxMargin != null) {
            ret.mBoundingBoxMargin = info.mBoundingBoxMargin;
        }
        if (info.mZoomRange != null) {
            ret.mZoomRange = info.mZoomRange;
        }
        if (info.mPriority != null) {
            ret.mPriority = info.mPriority;
        }
        if (info.mGroupingOption != null) {
            ret.mGroupingOption = info.mGroupingOption;
        }

        return ret;
    }

    /**
     * When either style is null the other is returned; when both exist, the overwrite style is
     * merged onto the base.
     */
    private NTMapSpotLetteringLabelStyle overwriteLabelStyle(NTMapSpotLetteringLabelStyle baseStyle, NTMapSpotLetteringLabelStyle overwriteStyle) {
        if (overwriteStyle == null) {
            return baseStyle;
        } else if (baseStyle == null) {
            return overwriteStyle;
        } else {
            return baseStyle.overwrite(overwriteStyle);
        }
    }

    private NTMapSpotLetteringStyleInfo(Builder builder) {
        // Uses the builder's own map object.
        mLabelStyleMap = builder.mLabelStyleMap;
        mBoundingBoxMargin = builder.mBoundingBoxMargin;
        mZoomRange = builder.mZoomRange;
        mPriority = builder.mPriority;
        mGroupingOption = builder.mGroupingOption;
    }

    private NTMapSpotLetteringStyleInfo(NTMapSpotLetteringStyleInfo info) {
        // Copies the map so that merging into the result does not change this instance's map; the
        // style values inside it are shared.
        mLabelStyleMap = new HashMap<NTMapDataType.NTMapSpotLetteringLabelType, NTMapSpotLetteringLabelStyle>(info.mLabelStyleMap);
        mBoundingBoxMargin = info.mBoundingBoxMargin;
        mZoomRange = info.mZoomRange;
        mPriority = info.mPriority;
        mGroupingOption = info.mGroupingOption;
    }

    @NonNull
    public static Builder builder() {
        return new Builder();
    }


    public static class Builder {
        @NonNull
        private Map<NTMapDataType.NTMapSpotLetteringLabelType, NTMapSpotLetteringLabelStyle> mLabelStyleMap;

        private Float mBoundingBoxMargin;

        private NTZoomRange mZoomRange;

        private Integer mPriority;

        private NTMapSpotLetteringGroupingOption mGroupingOption;

        /**
         * Every optional field starts as null, meaning unset.
         */
        private Builder() {
            mLabelStyleMap = new HashMap<NTMapDataType.NTMapSpotLetteringLabelType, NTMapSpotLetteringLabelStyle>();
            mBoundingBoxMargin = null;
            mZoomRange = null;
            mPriority = null;
            mGroupingOption = null;
        }

        /**
         * ラベルのスタイルを{@link NTMapDataType.NTMapSpotLetteringLabelType#DEFAULT}の種別として設定します.
         *
         * @param labelStyle ラベルのスタイル
         */
        public Builder labelStyle(NTMapSpotLetteringLabelStyle labelStyle) {
            // Shorthand that stores the style under the DEFAULT label type.
            labelStyle(NTMapDataType.NTMapSpotLetteringLabelType.DEFAULT, labelStyle);
            return this;
        }

        /**
         * ラベルのスタイルを設定します.
         *
         * @param key ラベルの種別
         * @param labelStyle ラベルのスタイル
         */
        public Builder labelStyle(NTMapDataType.NTMapSpotLetteringLabelType key, NTMapSpotLetteringLabelStyle labelStyle) {
            // A second call with the same key replaces the earlier style.
            mLabelStyleMap.put(key, labelStyle);
            return this;
        }

        /**
         * Boxed into a Float, so any explicit value, even 0, counts as set and wins in overwrite:
         * for example, bboxMargin(0) laid over a margin of 2 gives 0.
         */
        public Builder bboxMargin(float margin) {
            mBoundingBoxMargin = margin;
            return this;
        }

        /**
         * ズームレベルを設定します.
         *
         * @param zoomRange ズームレベル範囲
         */
        public Builder zoomRange(NTZoomRange zoomRange) {
            mZoomRange = zoomRange;
            return this;
        }

        /**
         * 優先度を設定します.
         *
         * @param priority 優先度
         */
        public Builder priority(int priority) {
            mPriority = priority;
            return this;
        }

        /**
         * グルーピング情報を設定します.
         *
         * @param groupingOption グルーピング情報
         */
        public Builder groupingOption(NTMapSpotLetteringGroupingOption groupingOption) {
            this.mGroupingOption = groupingOption;
            return this;
        }

        public NTMapSpotLetteringStyleInfo build() {
            return new NTMapSpotLetteringStyleInfo(this);
        }

    }
}
