/*
 * Holds the summary of a car route: fuel, toll total, per-road toll details, the search
 * conditions, and the byway sections. Most fields are bound to JSON keys through Gson annotations,
 * and the setters and addChargeDetail fill the rest. getIdentifier copies priority and index
 * together with depth, jam avoidance and byway setting into a CarSearchIdentifier, so routes found
 * under different conditions get distinct keys. ChargeDetail owns an optional list of EtcDetail
 * entries that is created on first add.
 */
package com.sysazo.components.routesearch.route;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.sysazo.components.routesearch.search.NTTransportType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 車経路のサマリー情報格納用クラス.<br>
 */
@SuppressLint("ParcelCreator")
public class NTCarRouteSummary extends NTRouteSummary {

    private static final String TAG = NTCarRouteSummary.class.getSimpleName();

    /**
     * The constructor sets this to -1, which stays until setGasoline or deserialized data replaces
     * it.
     */
    @SerializedName("Fuel")
    private double mGasoline;
    @SerializedName("Depth")
    private int mDepth;
    @SerializedName("JamAvoidance")
    private int mJamAvoidance;
    @SerializedName("EnableByway")
    private int mEnableByway;
    /**
     * Like the fuel value, the constructor starts this at -1 rather than 0.
     */
    @SerializedName("Tolls")
    private int mCharge;
    /**
     * This list is final and created in the constructor, so addChargeDetail and
     * clearChargeDetailList change it in place and never replace it.
     */
    @SerializedName("TollsDetail")
    private final List<ChargeDetail> mChargeDetailList;
    /**
     * No setter is shown, so this list is filled only from the "Byways" key and may stay null.
     */
    @SerializedName("Byways")
    private List<BywayDiffPathSection> mBywayDiffPathSectionList;

    /**
     * Routeのサマリー情報格納用クラスの構築
     */
    public NTCarRouteSummary(CreateFrom from) {
        super(from);
        // The charge list must exist before addChargeDetail can be called; the byway list is left
        // null.
        mChargeDetailList = new ArrayList<>();
        mGasoline = -1;
        mCharge = -1;
        // Set after super so the car value wins over anything the base constructor assigned.
        mTransport = NTTransportType.CAR.getValue();
    }

    /**
     * バイパス案内の差分経路情報を取得します.
     *
     * @return バイパス案内の差分経路のリスト
     * （バイパス案内の差分経路の設定を行っていない場合はnull）
     */
    @Nullable
    public List<BywayDiffPathSection> getBywayDiffPathSectionList() {
        // A null list and an empty list both give null, so callers need to check only for null;
        // otherwise they get a read-only view that still reflects the stored list.
        if (mBywayDiffPathSectionList == null || mBywayDiffPathSectionList.isEmpty()) {
            return null;
        }
        return Collections.unmodifiableList(mBywayDiffPathSectionList);
    }

    /**
     * 路線ごとの高速料金情報のリスト返します.<br>
     *
     * @return 路線ごとの高速料金情報のリスト
     * （路線ごとの高速料金情報が無い場合null）
     */
    @Nullable
    public List<ChargeDetail> getChargeDetailList() {
        // As with byways, an empty list reports null; a non-empty list is returned directly, so
        // changes a caller makes to it change this summary.
        if (mChargeDetailList == null || mChargeDetailList.size() == 0) {
            return null;
        }
        return mChargeDetailList;
    }

    /**
     * この経路が何回目の探索結果かを表す優先度と経路のインデックス番号を取得します.
     *
     * <p>経路の探索条件を表す幅と深さ、渋滞考慮、バイパス案内も考慮し、優先度と経路のインデックス番号から経路を一意に特定する識別IDを取得します。</p>
     *
     * @return 自動車経路の識別ID
     */
    @Override
    @NonNull
    public CarSearchIdentifier getIdentifier() {
        // Including the three search-condition fields means two routes with equal priority and
        // index but a different depth, jam setting or byway setting give identifiers that are not
        // equal.
        return new CarSearchIdentifier(mPriority, mIndex, mDepth, mJamAvoidance, mEnableByway);
    }

    /**
     * Uses the two-argument ChargeDetail constructor, so the new entry has no ETC details until
     * addEtcDetail or setEtcDetails is called on it.
     */
    public void addChargeDetail(String roadName, int charge) {
        mChargeDetailList.add(new ChargeDetail(roadName, charge));
    }

    public void clearChargeDetailList() {
        // After this, getChargeDetailList returns null until a new detail is added.
        mChargeDetailList.clear();
    }

    public int getCharge() {
        return mCharge;
    }

    public double getGasoline() {
        return mGasoline;
    }

    public void setCharge(int charge) {
        mCharge = charge;
    }

    public void setDepth(int depth) {
        mDepth = depth;
    }

    public void setEnableByway(int enableByway) {
        mEnableByway = enableByway;
    }

    public void setGasoline(double gasoline) {
        mGasoline = gasoline;
    }

    public void setJamAvoidance(int jamAvoidance) {
        mJamAvoidance = jamAvoidance;
    }

    /**
     * This is a non-static inner class, so each instance is tied to the summary that created it;
     * that is why addChargeDetail can construct it directly.
     */
    public class ChargeDetail {
        @SerializedName("Road")
        private String mName;
        @SerializedName("Sum")
        private int mCharge;
        @SerializedName("EtcDetail")
        private List<EtcDetail> mEtcDetails;

        /**
         * Defaults give an empty name, a zero total and no ETC list.
         */
        ChargeDetail() {
            mName = "";
            mCharge = 0;
            mEtcDetails = null;
        }

        private ChargeDetail(String name, int toll) {
            mEtcDetails = null;
            mName = name;
            mCharge = toll;
        }

        ChargeDetail(String name, String officialName, int charge, List<EtcDetail> etcDetails) {
            mName = name;
            mCharge = charge;
            mEtcDetails = etcDetails;
        }

        /**
         * @return 合計料金 [円]
         */
        public int getCharge() {
            return mCharge;
        }

        /**
         * @return 道路名に紐づくETC割引々通行料金詳細情報
         */
        public List<EtcDetail> getEtcDetails() {
            return mEtcDetails;
        }

        /**
         * @return 道路名
         */
        public String getName() {
            return mName;
        }

        /**
         * 道路名に紐づくETC割引々通行料金詳細情報を設定します.
         *
         * @param etcDetails 道路名に紐づくETC割引々通行料金詳細情報
         */
        public void setEtcDetails(List<EtcDetail> etcDetails) {
            mEtcDetails = etcDetails;
        }

        /**
         * 道路名に紐づくETC割引々ありなし料金を格納します.
         *
         * @param tollType 道路名に紐づくETC割引あり，なしを表す文字列
         * @param charge   道路名に紐づく通行料金 [円]
         */
        public void addEtcDetail(String tollType, int charge) {
            // The list is made on first use, so getEtcDetails returns null until this or
            // setEtcDetails has supplied entries.
            if (mEtcDetails == null) {
                mEtcDetails = new ArrayList<>();
            }
            mEtcDetails.add(new EtcDetail(tollType, charge));
        }
    }

    /**
     * Static, unlike ChargeDetail, so it can be built without a summary instance.
     */
    public static class EtcDetail {
        @SerializedName("TollType")
        private String mTollType;
        @SerializedName("Sum")
        private int mCharge;

        EtcDetail() {
            mTollType = "";
            mCharge = 0;
        }

        EtcDetail(String tollType, int charge) {
            mTollType = tollType;
            mCharge = charge;
        }

        /**
         * @return 道路名に紐づく通行料金 [円]
         */
        public int getCharge() {
            return mCharge;
        }

        /**
         * @return 道路名に紐づくETC割引の有無
         */
        public String getTollType() {
            return mTollType;
        }
    }

    /**
     * 経路を特定するのに必要な情報を表すクラス
     */
    public static final class CarSearchIdentifier extends RouteSearchIdentifier {

        @SerializedName("Depth")
        private final int mDepth;
        @SerializedName("JamAvoidance")
        private final int mJamAvoidance;
        @SerializedName("EnableByway")
        private final int mEnableByway;

        /**
         * The bypass argument is stored as the byway setting that equals, hashCode and
         * getEnableByway use.
         */
        CarSearchIdentifier(int priority, int index, int depth, int jamAvoidance, int bypass) {
            super(priority, index);
            mDepth = depth;
            mJamAvoidance = jamAvoidance;
            mEnableByway = bypass;
        }

        /**
         * All five fields must match for two identifiers to be equal, and the instanceof check
         * rejects bicycle identifiers.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CarSearchIdentifier)) {
                return false;
            }

            CarSearchIdentifier targetIdentifier = (CarSearchIdentifier) o;
            if (mPriority != targetIdentifier.mPriority) {
                return false;
            }
            if (mIndex != targetIdentifier.mIndex) {
                return false;
            }
            if (mDepth != targetIdentifier.mDepth) {
                return false;
            }
            if (mJamAvoidance != targetIdentifier.mJamAvoidance) {
                return false;
            }
            if (mEnableByway != targetIdentifier.mEnableByway) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the fields in the same order as equals; for example, priority 1, index 0,
            // depth 2, jam 0 and byway 1 give 528, 16368, 507410, 15729710 and then 487621011, and
            // larger inputs wrap around in int arithmetic.
            int result = 17;
            result = 31 * result + mPriority;
            result = 31 * result + mIndex;
            result = 31 * result + mDepth;
            result = 31 * result + mJamAvoidance;
            result = 31 * result + mEnableByway;
            return result;
        }

        /**
         * 単一リンクで可能な探索範囲を取得します.
         *
         * @return 単一リンクで可能な探索範囲
         */
        public int getDepth() {
            return mDepth;
        }

        /**
         * バイパス案内設定を取得します.
         *
         * @return バイパス案内設定
         */
        public int getEnableByway() {
            return mEnableByway;
        }

        /**
         * 渋滞考慮設定を取得します.
         *
         * @return 渋滞考慮設定
         */
        public int getJamAvoidance() {
            return mJamAvoidance;
        }
    }


    /**
     * バイパス案内の差分経路に関する情報格納用クラス.
     */
    public static class BywayDiffPathSection {

        /**
         * Both sections come only from the "Base" and "Byway" keys, since this class has no
         * setters.
         */
        @SerializedName("Base")
        private PathSection mBaseSection;
        @SerializedName("Byway")
        private PathSection mBywaySection;

        /**
         * バイパス案内の本線区間の情報を取得します.
         *
         * @return バイパス案内の本線区間の情報
         */
        @NonNull
        public PathSection getBaseSection() {
            return mBaseSection;
        }


        /**
         * バイパス案内のバイパス区間の情報を取得します.
         *
         * @return バイパス案内のバイパス区間の情報
         */
        @NonNull
        public PathSection getBywaySection() {
            return mBywaySection;
        }

    }


    /**
     * 経路のサブセクション情報格納用クラス.
     */
    public static class PathSection {

        /**
         * Link indices count positions in the route's passed-link order; with subRouteIndex they
         * point to a stretch inside one sub-route.
         */
        @SerializedName("BeginLink")
        private int mBeginLinkIndex;
        @SerializedName("EndLink")
        private int mEndLinkIndex;
        @SerializedName("SubRouteIndex")
        private int mSubRouteIndex;
        /**
         * This is the time needed to reach the start of this section, not the time spent inside
         * it.
         */
        @SerializedName("TransitTime")
        private int mTransitTime;

        /**
         * 現在のサブセクションの始点の通過リンクの順に対するインデックスを取得します.
         *
         * @return 現在のサブセクションの始点の通過リンクの順に対するインデックス
         */
        public int getBeginLinkIndex() {
            return mBeginLinkIndex;
        }

        /**
         * 現在のサブセクションの終点の通過リンクの順に対するインデックスを取得します.
         *
         * @return 現在のサブセクションの終点の通過リンクの順に対するインデックス
         */
        public int getEndLinkIndex() {
            return mEndLinkIndex;
        }

        /**
         * 現在のサブセクションのサブ経路のインデックスを取得します.
         *
         * @return 現在のサブセクションのサブ経路のインデックス
         */
        public int getSubRouteIndex() {
            return mSubRouteIndex;
        }

        /**
         * このセクション始点までの所要時間を取得します.
         *
         * @return セクション始点までの所要時間
         */
        public int getTransitTime() {
            return mTransitTime;
        }

    }

}
