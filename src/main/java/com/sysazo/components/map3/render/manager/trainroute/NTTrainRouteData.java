package com.sysazo.components.map3.render.manager.trainroute;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 鉄道路線の情報
 *
 */
public class NTTrainRouteData {
    private String mCompanyId;

    private String mCompanyName;

    private String mRellineId;

    private String mRellineName;

    private String mRellineColor;

    private String mDepatureNodeId;

    private String mArrivalNodeId;

    private long mCourseSeqNo;


    /**
     * オブジェクトビルダーを取得する。
     *
     * @return オブジェクトビルダー
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every builder field is copied here, so later builder calls do not change an instance that
     * was already built.
     */
    private NTTrainRouteData(Builder builder) {
        mCompanyId = builder.mCompanyId;
        mCompanyName = builder.mCompanyName;
        mRellineId = builder.mRellineId;
        mRellineName = builder.mRellineName;
        mRellineColor = builder.mRellineColor;
        mDepatureNodeId = builder.mDepatureNodeId;
        mArrivalNodeId = builder.mArrivalNodeId;
        mCourseSeqNo = builder.mCourseSeqNo;
    }

    /**
     * 到着駅ノードIDを取得する。
     *
     * @return 到着駅ノードID
     */
    public String getArrivalNodeId() {
        return mArrivalNodeId;
    }

    /**
     * 会社IDを取得する。
     *
     * @return 会社ID
     */
    public String getCompanyId() {
        return mCompanyId;
    }

    /**
     * 会社名を取得する。
     *
     * @return 会社名
     */
    public String getCompanyName() {
        return mCompanyName;
    }

    /**
     * 系統シーケンスNoを取得する。
     *
     * @return 系統シーケンスNo
     */
    public long getCourseSeqNo() {
        return mCourseSeqNo;
    }

    /**
     * 出発駅ノードIDを取得する。
     *
     * @return 出発駅ノードID
     */
    public String getDepatureNodeId() {
        return mDepatureNodeId;
    }

    /**
     * ラインカラーを取得する。
     *
     * @return ラインカラー
     */
    public String getRellineColor() {
        return mRellineColor;
    }

    /**
     * 路線IDを取得する。
     *
     * @return 路線ID
     */
    public String getRellineId() {
        return mRellineId;
    }

    /**
     * 路線名を取得する。
     *
     * @return 路線名
     */
    public String getRellineName() {
        return mRellineName;
    }

    /**
     * ハッシュコードを取得する
     *
     * @return ハッシュコード
     */
    @Override
    public int hashCode() {
        // Uses only the relline ID and course sequence number, matching equals. An unset (null)
        // relline ID contributes 0.
        int result = mRellineId == null ? 0 : mRellineId.hashCode();
        // Folds the 64-bit number into 32 bits by XOR of its halves, e.g. 0x1_00000002 becomes 3.
        result ^= (int) (mCourseSeqNo ^ (mCourseSeqNo >>> 32));
        return result;
    }


    /**
     * 路線の情報を比較する。<br>
     * 路線IDと系統シーケンスNoのみを比較対象とする。
     *
     * @return true:同値 / false:異値
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof NTTrainRouteData)) {
            return false;
        }

        NTTrainRouteData regulationInfo = (NTTrainRouteData) o;
        // TextUtils.equals treats two null IDs as equal. Company, names, color and node IDs are
        // ignored, so routes differing only in those are the same.
        return TextUtils.equals(mRellineId, regulationInfo.mRellineId)
                && mCourseSeqNo == regulationInfo.mCourseSeqNo;
    }

    /**
     * Unset strings stay null and courseSeqNo stays 0. build performs no validation.
     */
    public static class Builder {
        private String mCompanyId;

        private String mCompanyName;

        private String mRellineId;

        private String mRellineName;

        private String mRellineColor;

        private String mDepatureNodeId;

        private String mArrivalNodeId;

        private long mCourseSeqNo;

        /**
         * Private, so a builder is only obtained through NTTrainRouteData.builder().
         */
        private Builder() {
        }

        /**
         * 到着駅ノードIDを設定する。
         *
         * @param arrivalNodeId 到着駅ノードID
         * @return オブジェクトビルダーのインスタンス
         */
        public Builder arrivalNodeId(String arrivalNodeId) {
            mArrivalNodeId = arrivalNodeId;
            return this;
        }

        /**
         * 鉄道路線情報を生成する。
         *
         * @return 鉄道路線情報
         */
        public NTTrainRouteData build() {
            // Each call makes a new instance from the current builder state, so one builder can
            // build several.
            return new NTTrainRouteData(this);
        }

        /**
         * 会社IDを設定する。
         *
         * @param companyId 会社ID
         * @return オブジェクトビルダーのインスタンス
         */
        public Builder companyId(String companyId) {
            mCompanyId = companyId;
            return this;
        }

        /**
         * 会社名を設定する。
         *
         * @param companyName 会社名
         * @return オブジェクトビルダーのインスタンス
         */
        public Builder companyName(String companyName) {
            mCompanyName = companyName;
            return this;
        }

        /**
         * 系統シーケンスNoを設定する。
         *
         * @param courseSeqNo 系統シーケンスNo
         * @return オブジェクトビルダーのインスタンス
         */
        public Builder courseSeqNo(long courseSeqNo) {
            mCourseSeqNo = courseSeqNo;
            return this;
        }

        /**
         * 出発駅ノードIDを設定する。
         *
         * @param depatureNodeId 出発駅ノードID
         * @return オブジェクトビルダーのインスタンス
         */
        public Builder departureNodeId(String depatureNodeId) {
            mDepatureNodeId = depatureNodeId;
            return this;
        }

        /**
         * ラインカラーを設定する。
         *
         * @param rellineColor ラインカラー
         * @return オブジェクトビルダーのインスタンス
         */
        public Builder rellineColor(String rellineColor) {
            mRellineColor = rellineColor;
            return this;
        }

        /**
         * 路線IDを設定する。
         * 
         * @param rellineId 路線ID
         * @return オブジェクトビルダーのインスタンス
         */
        public Builder rellineId(String rellineId) {
            mRellineId = rellineId;
            return this;
        }

        /**
         * 路線名を設定する。<br>
         *
         * @param rellineName 路線名
         * @return オブジェクトビルダーのインスタンス
         */
        public Builder rellineName(String rellineName) {
            mRellineName = rellineName;
            return this;
        }

    }
}
