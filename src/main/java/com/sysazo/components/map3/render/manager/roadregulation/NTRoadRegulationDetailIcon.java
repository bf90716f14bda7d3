package com.sysazo.components.map3.render.manager.roadregulation;

/**
 * 交通規制表示用のアイコンクラス.
 */
public class NTRoadRegulationDetailIcon {

    /** 利用するリソースID.*/
    private Integer mResId;
    /** 日付有無.*/
    private Boolean mHasDate;

    /**
     * 該当するデータかどうかを取得する.
     *
     * @param regulationData 交通規制データ
     * @return trueで該当
     */
    boolean isTarget(NTRoadRegulationData regulationData) {
        // An icon built without imageResource or hasData never matches. The caller then falls back
        // to its default resource.
        if (mResId == null) {
            return false;
        }
        if (mHasDate == null) {
            return false;
        }

        // "Has a date" means only that the time range is present. The date range is not checked.
        boolean hasDate = regulationData.getTimeRange() != null;
        return mHasDate == hasDate;
    }

    /**
     * コンストラクタ.
     *
     * @param resId リソースID
     * @param hasDate 日付有無
     */
    private NTRoadRegulationDetailIcon(Integer resId, Boolean hasDate) {
        mResId = resId;
        mHasDate = hasDate;
    }

    /**
     * ビルダーを取得.
     *
     * @return ビルダー
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 画像リソースIDを取得.
     *
     * @return 画像リソースID
     */
    int getImageResource() {
        // Unboxes mResId. Callers use this only after isTarget returned true, which guarantees it
        // is non-null.
        return mResId;
    }

    /**
     * 交通規制用アイコンを生成するための簡易ビルダークラス.
     */
    public static final class Builder {

        /** 利用するリソースID.*/
        private Integer mResId;
        /** 日付有無.*/
        private Boolean mHasDate = null;

        /**
         * コンストラクタ.
         */
        public Builder() {
            // nop.
        }

        /**
         * コンストラクタ.
         *
         * @param builder ビルダー
         */
        public Builder(Builder builder) {
            // Copies both fields, so one builder can serve as a template for several icons.
            mResId = builder.mResId;
            mHasDate = builder.mHasDate;
        }

        /**
         * アイコンを生成.
         *
         * @return アイコン
         */
        public NTRoadRegulationDetailIcon build() {
            return new NTRoadRegulationDetailIcon(mResId, mHasDate);
        }

        /**
         * 日付有無を設定.
         *
         * @param hasDate 日付有無
         * @return ビルダー
         */
        public Builder hasData(boolean hasDate) {
            // Sets the date flag compared against the presence of a time range in isTarget.
            mHasDate = hasDate;
            return this;
        }

        /**
         * 画像リソースIDを設定.
         *
         * @param resId リソースID
         * @return ビルダー
         */
        public Builder imageResource(int resId) {
            mResId = resId;
            return this;
        }

    }

}
