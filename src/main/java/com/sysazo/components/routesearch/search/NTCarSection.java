/*
 * Holds the car-specific route search conditions of one route section on top of the base section
 * fields: priorities, avoidance and toll options, an optional vehicle spec, road ID sets, per-via
 * and destination priorities, speed limits, electricity consumption and trace links. The nested
 * enums convert each option to and from an int code, and CarSpecBuilder collects vehicle values
 * before build() returns a separate NTCarSpec. Copying lets the superclass copy its part first,
 * then setCarInfo refills this section's own collections. The via-spot overrides keep
 * mViaIndividualPriorities at one slot per via spot, and updateMainNetTime snapshots the current
 * main net time.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.routesearch.route.NTCarRouteSummary;
import com.sysazo.components.routesearch.route.NTRouteSpot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 車のセクションです。
 */
public class NTCarSection extends NTRouteSection {

    private static final String TAG = NTCarSection.class.getSimpleName();

    /**
     * 渋滞回避方法
     */
    public enum JamAvoidance implements NTRouteSection.HasValue {
        /** デフォルト */
        DEFAULT(0),
        /** 回避しない */
        NONE(1),
        /** かなり回避 */
        MUCH(2);

        /**
         * Int code for this option. The constants are declared with 0, 1 and 2 in order, but
         * getName compares this field, not ordinal(), so the codes may be changed independently of
         * declaration order.
         */
        private final int mValue;

        JamAvoidance(int value) {
            mValue = value;
        }

        /**
         * Reverse lookup by a linear scan of values(). For example getName(2) returns MUCH and
         * getName(7) returns null, which is why setRerouteSearchIdentifier checks the result
         * before using it.
         */
        public static JamAvoidance getName(int value) {
            for(JamAvoidance sense: values()) {
                if(value == sense.getValue()) {
                    return sense;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 登録道優先度
     */
    public enum PersonalRoad implements NTRouteSection.HasValue {
        /** 使用しない */
        UNUSED(0),
        /** 普通に優先 */
        NORMAL(1),
        /** かなり優先 */
        MUCH(2);

        private final int mValue;

        PersonalRoad(int value) {
            mValue = value;
        }

        /**
         * Same scan as JamAvoidance.getName: 1 maps to NORMAL, and any code outside 0..2 gives
         * null.
         */
        public static PersonalRoad getName(int value) {
            for(PersonalRoad sense: values()) {
                if(value == sense.getValue()) {
                    return sense;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 広域優先
     */
    public enum WidePriority implements NTRouteSection.HasValue {
        /** 広域優先しない */
        NONE(0),
        /** ある程度広域優先 */
        STANDARD(1),
        /** かなり広域優先 */
        ACTIVELY(2);

        private final int mValue;

        WidePriority(int value) {
            mValue = value;
        }

        /**
         * Returns NONE for 0, STANDARD for 1, ACTIVELY for 2 and null for any other code.
         */
        public static WidePriority getName(int value) {
            for(WidePriority sense: values()) {
                if(value == sense.getValue()) {
                    return sense;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 未保証道路の規制
     */
    public enum UnwarrantedRoadRestriction implements NTRouteSection.HasValue {
        /** 強く規制 */
        STRONG(0),
        /** 弱く規制 */
        WEAK(1),
        /** 規制しない **/
        NONE(2);

        /**
         * Here 0 is the strongest setting (STRONG) and 2 is NONE. That is the reverse of
         * JamAvoidance, where NONE is 1 and MUCH is 2, so codes must not be compared across these
         * enums as if they were one shared scale.
         */
        private final int mValue;

        UnwarrantedRoadRestriction(int value) {
            mValue = value;
        }

        /**
         * getName(1) gives WEAK, and unmatched codes give null.
         */
        public static UnwarrantedRoadRestriction getName(int value) {
            for(UnwarrantedRoadRestriction args: values()) {
                if(value == args.getValue()) {
                    return args;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 30km/h 徐行区間推奨
     */
    public enum Zone30Restriction implements NTRouteSection.HasValue {
        /** 走行しない */
        NONE(0),
        /** 通常推奨 */
        STANDARD(1),
        /** 特別推奨 */
        ACTIVELY(2);

        private final int mValue;

        Zone30Restriction(int value) {
            mValue = value;
        }

        /**
         * Maps 0..2 to NONE, STANDARD and ACTIVELY; anything else, such as -1, gives null.
         */
        public static Zone30Restriction getName(int value) {
            for (Zone30Restriction args: values()) {
                if(value == args.getValue()) {
                    return args;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 踏切考慮
     */
    public enum RailCrossingConsideration implements NTRouteSection.HasValue {
        /** 踏切を考慮しない */
        NONE(0),
        /** 踏切の待ち時間を考慮する */
        REQUIRED_TIME(1),
        /** 踏切通過を回避する */
        AVOIDANCE(2);

        private final int mValue;

        RailCrossingConsideration(int value) {
            mValue = value;
        }

        @NonNull
        public static RailCrossingConsideration getName(int value) {
            for (RailCrossingConsideration args: values()) {
                if(value == args.getValue()) {
                    return args;
                }
            }
            // Unlike the other lookups in this class, an unknown code falls back to NONE instead
            // of null, which is what allows the @NonNull mark. For example getName(9) reads as not
            // considering crossings.
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 車スペックのビルダークラス
     */
    public static final class CarSpecBuilder {

        /**
         * Working spec that every setter writes into. It is never handed out directly, because
         * build() returns a copy, so the builder can keep changing after build() without altering
         * specs it already produced.
         */
        private final NTCarSpec spec;

        public CarSpecBuilder() {
            super();
            spec = new NTCarSpec();
        }

        /**
         * The flag is stored, but build() does not test it, so a builder on which only this setter
         * was called still builds null.
         */
        public CarSpecBuilder setHasDangerousGoods(boolean dangerousGoods) {
            spec.mHasDangerousGoods = dangerousGoods;
            return this;
        }

        /**
         * 排気量を設定します。
         *
         * @param value 排気量 1～10000 範囲外の値は無視される
         */
        public CarSpecBuilder setDisplacement(@IntRange(from = 1, to = 10000) int value) {
            // Out-of-range values are dropped silently and the previous value stays. For example
            // setDisplacement(0) leaves -1 (unset), while setDisplacement(660) stores 660. The
            // other dimension setters have no such check.
            if (1 <= value && 10000 >= value) {
                spec.mDisplacement = value;
            }
            return this;
        }

        /**
         * Any int is stored as given. Passing INVALID_VALUE (-1) marks the height unset again, and
         * because build() tests for values above -1, a 0 counts as set.
         */
        public CarSpecBuilder setHeight(int value) {
            spec.mHeight = value;
            return this;
        }

        public CarSpecBuilder setLength(int value) {
            spec.mLength = value;
            return this;
        }

        public CarSpecBuilder setMaxLoad(int value) {
            spec.mMaxLoad = value;
            return this;
        }

        public CarSpecBuilder setWeight(int value) {
            spec.mWeight = value;
            return this;
        }

        public CarSpecBuilder setWidth(int value) {
            spec.mWidth = value;
            return this;
        }

        /**
         * @return 車スペックオブジェクト。全ての値が未設定状態であればnull。
         */
        @Nullable
        public NTCarSpec build() {
            // Returns a new NTCarSpec only if at least one numeric field is above -1. For example,
            // calling only setWidth(170) gives a spec with width 170 and all other fields -1.
            // Calling nothing, or only setHasDangerousGoods(true), gives null, which setCarSpec
            // treats as no spec.
            return (spec.mHeight > -1 || spec.mWeight > -1 || spec.mWidth > -1
                    || spec.mMaxLoad > -1 || spec.mLength > -1 || spec.mDisplacement > -1) ?
                    new NTCarSpec(spec) : null;
        }
    }

    /**
     * 車スペックの情報
     */
    public static class NTCarSpec implements Serializable {

        /** 車スペック値の初期値。未設定を表す。 */
        public static final int INVALID_VALUE = -1;

        /** 高さ デフォルト値は未設定 */
        private int mHeight = INVALID_VALUE;
        /** 重さ デフォルト値は未設定 */
        private int mWeight = INVALID_VALUE;
        /** 幅 デフォルト値は未設定 */
        private int mWidth = INVALID_VALUE;
        /** 最大積載量 デフォルト値は未設定 */
        private int mMaxLoad = INVALID_VALUE;
        /** 排気量 デフォルト値は未設定 */
        private int mDisplacement = INVALID_VALUE;
        /** 長さ デフォルト値は未設定 */
        private int mLength = INVALID_VALUE;
        /** 危険物積載フラグ デフォルト値は false*/
        private boolean mHasDangerousGoods;

        /**
         * コンストラクタ
         */
        NTCarSpec() {}

        /**
         * コンストラクタ<br>
         * 値のコピーを行う
         *
         * @param nCarSpec コピー元
         */
        NTCarSpec(@NonNull NTCarSpec nCarSpec) {
            // Every field is a primitive, so the new spec shares no state with the source. build()
            // and setCarInfo rely on this to hand out independent snapshots.
            mHeight = nCarSpec.mHeight;
            mWeight = nCarSpec.mWeight;
            mWidth = nCarSpec.mWidth;
            mMaxLoad = nCarSpec.mMaxLoad;
            mLength = nCarSpec.mLength;
            mDisplacement = nCarSpec.mDisplacement;
            mHasDangerousGoods = nCarSpec.mHasDangerousGoods;
        }

        /**
         * 排気量を取得します。<br>
         * INVALID_VALUEの場合、未設定
         * @return 排気量
         */
        public int getDisplacement() {
            return mDisplacement;
        }

        /**
         * 高さを取得します。<br>
         * INVALID_VALUEの場合、未設定
         * @return 高さ
         */
        public int getHeight() {
            return mHeight;
        }

        /**
         * 長さを取得します。<br>
         * INVALID_VALUEの場合、未設定
         * @return 長さ
         */
        public int getLength() {
            return mLength;
        }

        /**
         * 最大積載量を取得します。<br>
         * INVALID_VALUEの場合、未設定
         * @return 最大積載量
         */
        public int getMaxLoad() {
            return mMaxLoad;
        }

        /**
         * 重さを取得します。<br>
         * INVALID_VALUEの場合、未設定
         * @return 重さ
         */
        public int getWeight() {
            return mWeight;
        }

        /**
         * 幅を取得します。<br>
         * INVALID_VALUEの場合、未設定
         * @return 幅
         */
        public int getWidth() {
            return mWidth;
        }

        /**
         * 危険物積載フラグを返します。
         */
        public boolean hasDangerousGoods() {
            return mHasDangerousGoods;
        }
    }

    /** 車種 デフォルト値は標準 */
    private NTCarRouteSearchParam.CarType mCarType = NTCarRouteSearchParam.CarType.STANDARD;
    /** 有料区間選択 デフォルト値は標準 */
    private NTCarRouteSearchParam.TollSegment mTollSegment = NTCarRouteSearchParam.TollSegment.STANDARD;
    /**
     * Snapshot of mCurrentMainNetTime taken by updateMainNetTime. Apart from that it changes only
     * when another section is copied in through setCarInfo, and it is null until then.
     */
    private Date mMainNetTime;
    /**
     * Written by the package-private setCurrentMainNetTime and by copying. updateMainNetTime
     * copies it into mMainNetTime.
     */
    private Date mCurrentMainNetTime;
    /**
     * Null means no vehicle spec. NTCarSpec has no public setters, so a stored spec changes only
     * when it is replaced through setCarSpec or setCarInfo.
     */
    @Nullable
    private NTCarSpec mCarSpec;
    private Date mTrafficTime;
    /**
     * Ordered list of search priorities, owned by this section and changed in place.
     * setEnabledPriority keeps entries unique, but setPriorityList copies its argument exactly as
     * given, duplicates included.
     */
    private final List<NTCarRouteSearchParam.NTCarRouteSearchPriority> mPriorityList = new ArrayList<>();
    /** 探索深度 */
    private int mDepth = 0;
    /** 国道抜け道率 */
    private int mEnableByway = 0;
    /** 渋滞回避 デフォルト値はデフォルト */
    private JamAvoidance mJamAvoidance = JamAvoidance.DEFAULT;
    /** 登録道優先度 デフォルト値は使用しない */
    private PersonalRoad mAlways = PersonalRoad.UNUSED;
    /** スマートIC考慮 デフォルト値は選択しない */
    private boolean mSmartIC;
    /** ETC利用 デフォルト値は選択しない */
    private boolean mETC;
    /** フェリー選択 デフォルト値は選択しない */
    private boolean mFerry;
    /** タンデム考慮 デフォルト値は選択しない */
    private boolean mTandem;
    /** 直進優先 デフォルト値は 0 */
    private int mForceStraight = 0;
    /** 燃費考慮 デフォルト値は 0 */
    private int mFuel = 0;
    /** 料金所ID */
    private int mTollGateID = -1;
    /** 有料道路ID */
    private int mTollRoadID = -1;
    /** 広域優先 デフォルト値はしない */
    private WidePriority mWidePriority = WidePriority.NONE;
    /** 未保証道路の規制 デフォルト値は強く規制 */
    private UnwarrantedRoadRestriction mUnwarrantedRoadRestriction = UnwarrantedRoadRestriction.STRONG;
    /** 30km/h 徐行区間推奨 デフォルト値は走行しない */
    private Zone30Restriction mZone30Restriction = Zone30Restriction.NONE;
    /** 使用道路IDセット */
    private final Set<Integer> mUsedRoadIdSet = new HashSet<>();
    /** 未使用道路IDセット */
    private final Set<Integer> mUnusedRoadIdSet = new HashSet<>();
    /** リンク付加情報 */
    private final EnumSet<NTCarRouteSearchParam.NTCarRouteAdditionalInfo> mCarRouteAdditionalInfo = EnumSet.noneOf(NTCarRouteSearchParam.NTCarRouteAdditionalInfo.class);
    /** 休憩間隔 */
    private NTCarRouteSearchParam.RestSpan mRestSpan = NTCarRouteSearchParam.RestSpan.NONE;
    /** 目的地個別優先条件 デフォルト値は未設定 */
    private NTCarRouteSearchParam.NTCarRouteSearchPriority mDestIndividualPriority;
    /** 経由地個別優先条件(Index:Priority) デフォルト値は未設定 */
    private final List<NTCarRouteSearchParam.NTCarRouteSearchPriority> mViaIndividualPriorities = new LinkedList<>();
    /** 車速 デフォルト値は-1 */
    private int mVehicleSpeed = -1;
    /** 経路復元用の形状点ID */
    private String mShapePointsId;
    /** 経路復元用の経路指定 */
    private NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir mShapePointsRestoreRouteDir = NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir.NONE;
    /** 道路アラート */
    @Nullable
    private NTCarRoadAlert mRoadAlert;
    /** 高速道路の最高速度 */
    private int mExpressMaxSpeed = 0;

    /** 一般道路の最高速度 */
    private int mOrdinaryMaxSpeed = 0;

    /** 踏切考慮 デフォルト値は考慮しない */
    private RailCrossingConsideration mRailCrossingConsideration = RailCrossingConsideration.NONE;

    /** 経路検索判定モード デフォルト値は標準 */
    private NTCarRouteSearchParam.RouteVariationMode mRouteVariationMode = NTCarRouteSearchParam.RouteVariationMode.DEFAULT;
    /** 経路再現性パラメータ */
    protected int mRerouteReproducibility = 100;

    /** 各優先条件に対するパラメータ追加情報 */
    private final Map<NTCarRouteSearchParam.NTCarRouteSearchPriority, NTCarRouteSearchPriorityAddInfo> mPriorityAddInfoMap = new HashMap<>();

    /** 路駐回避 デフォルト値は回避しない */
    private NTCarRouteSearchParam.StreetParkingAvoidance mStreetParkingAvoidance = NTCarRouteSearchParam.StreetParkingAvoidance.NONE;

    /** 電費考慮 WLTCモード別でのEC値 */
    private final Map<NTCarRouteSearchParam.ElectricityConsumptionWltcMode, Integer> mElectricityConsumptions = new HashMap<>();

    /** ETCのみ考慮の一般道路回避 デフォルト値はfalse */
    private boolean mETCOnlyTollgateAvoidance;

    /** リンク属性情報 */
    private final List<NTRouteTraceLink> mRouteTraceLinks = new ArrayList<>();

    /** ナビ開始時のベース探索での経由地に無料区間を含めるかを設定*/
    private boolean mIsIncludeUnwarrantedRoadsInOriginalRoute;

    /** ビギナーモードの有効設定 */
    private boolean mIsBeginnerModeEnable;

    /**
     * コンストラクタ
     */
    public NTCarSection() {
    }

    /**
     * コンストラクタ
     *
     * 値のコピーを行う
     *
     * @param src コピー元
     */
    public NTCarSection(@NonNull NTCarSection src) {
        // Field initializers have already run, so the collections are empty when setSectionInfo
        // fills them from src. The base part is copied first, then setCarInfo runs.
        setSectionInfo(src);
    }

    @Override
    void setSectionInfoForResult(@NonNull NTRouteSection section) {
        // The superclass copies the base fields first, then the car fields are copied the same way
        // as in setSectionInfo.
        super.setSectionInfoForResult(section);

        // The cast throws ClassCastException if a section of another transport type is passed in.
        NTCarSection carSection = (NTCarSection) section;
        setCarInfo(carSection);
    }

    @Override
    public void setSectionInfo(@NonNull NTRouteSection section) {
        super.setSectionInfo(section);

        // As in setSectionInfoForResult, a non-car section fails here with ClassCastException, but
        // only after the superclass has already copied its part.
        NTCarSection carSection = (NTCarSection) section;
        setCarInfo(carSection);
    }

    /**
     * 車セクションの値を設定
     *
     * @param section コピー元
     */
    private void setCarInfo(@NonNull NTCarSection section) {
        // Enum, boolean and int fields are assigned directly from the source.
        mJamAvoidance = section.mJamAvoidance;
        mAlways = section.mAlways;

        mSmartIC = section.mSmartIC;
        mETC = section.mETC;
        mFerry = section.mFerry;
        mTandem = section.mTandem;

        mForceStraight = section.mForceStraight;
        mFuel = section.mFuel;
        mTollGateID = section.mTollGateID;
        mTollRoadID = section.mTollRoadID;
        // Date references here and for the main net times below are assigned, not cloned, so this
        // section and the source point at the same Date objects. updateMainNetTime is the only
        // place that clones one.
        mTrafficTime = section.mTrafficTime;

        mCarType = section.mCarType;

        mTollSegment = section.mTollSegment;

        mMainNetTime = section.mMainNetTime;
        mCurrentMainNetTime = section.mCurrentMainNetTime;

        // Cleared before copying, so the list ends up equal to the source's.
        mPriorityList.clear();
        mPriorityList.addAll(section.mPriorityList);

        // When the source has a spec, it is copied into a new NTCarSpec. When the source's spec is
        // null, this branch is skipped and this section keeps its current spec.
        if(section.mCarSpec != null) {
            // CarSpecコピー
            mCarSpec = new NTCarSpec(section.mCarSpec);
        }

        mWidePriority = section.mWidePriority;
        mUnwarrantedRoadRestriction = section.mUnwarrantedRoadRestriction;
        mZone30Restriction = section.mZone30Restriction;

        // Each owned collection is cleared and refilled instead of reassigned, because the fields
        // are final and the getters hand these same instances to callers.
        mUsedRoadIdSet.clear();
        mUsedRoadIdSet.addAll(section.mUsedRoadIdSet);
        mUnusedRoadIdSet.clear();
        mUnusedRoadIdSet.addAll(section.mUnusedRoadIdSet);
        mCarRouteAdditionalInfo.clear();
        mCarRouteAdditionalInfo.addAll(section.mCarRouteAdditionalInfo);
        mRestSpan = section.mRestSpan;
        // 目的地個別優先条件
        mDestIndividualPriority = section.mDestIndividualPriority;
        // 経由地個別優先条件（コピー元の後方の経由地分を引き継ぐ）
        mViaIndividualPriorities.clear();
        // Aligns the source's per-via priorities to the end of its list. Example: the source has 3
        // via spots with priorities [A, B, C] and this section has 2, so diff is 1 and the loop
        // copies B and C. This requires getViaSpotCount() here to be no larger than the source's,
        // and the source list to hold one entry per via spot. Otherwise get() receives an
        // out-of-range index and throws IndexOutOfBoundsException.
        final int diff = section.getViaSpotCount() - getViaSpotCount();
        for (int i = 0; i < getViaSpotCount(); i++) {
            mViaIndividualPriorities.add(section.mViaIndividualPriorities.get(diff + i));
        }
        mDepth = section.mDepth;
        mEnableByway = section.mEnableByway;
        mIsBeginnerModeEnable = section.mIsBeginnerModeEnable;

        mExpressMaxSpeed = section.mExpressMaxSpeed;
        mOrdinaryMaxSpeed = section.mOrdinaryMaxSpeed;

        mVehicleSpeed = section.mVehicleSpeed;
        // The road alert object is shared with the source, not copied.
        mRoadAlert = section.mRoadAlert;

        mShapePointsId = section.mShapePointsId;
        mShapePointsRestoreRouteDir = section.mShapePointsRestoreRouteDir;

        mRailCrossingConsideration = section.mRailCrossingConsideration;
        mRouteVariationMode = section.mRouteVariationMode;
        mRerouteReproducibility = section.mRerouteReproducibility;

        // パラメータ追加情報
        mPriorityAddInfoMap.clear();
        // The map gets new entries, but the NTCarRouteSearchPriorityAddInfo values are the same
        // objects as in the source.
        mPriorityAddInfoMap.putAll(section.mPriorityAddInfoMap);

        // [路駐回避]
        mStreetParkingAvoidance = section.mStreetParkingAvoidance;

        // [電費考慮]
        mElectricityConsumptions.clear();
        mElectricityConsumptions.putAll(section.mElectricityConsumptions);

        // [ETCのみ考慮]
        mETCOnlyTollgateAvoidance = section.mETCOnlyTollgateAvoidance;

        // リンク属性情報
        mRouteTraceLinks.clear();
        // The trace link objects themselves are shared with the source; only the list is rebuilt.
        mRouteTraceLinks.addAll(section.mRouteTraceLinks);

        // ナビ開始時のベース探索での経由地に無料区間を含めるかを設定
        mIsIncludeUnwarrantedRoadsInOriginalRoute = section.mIsIncludeUnwarrantedRoadsInOriginalRoute;
    }

    /**
     * 優先条件を取得
     *
     * @deprecated {@link #getPriorityList()}を使用してください。
     */
    @Deprecated
    @Override
    public int getPriority() {
        // Legacy single-int view of the priority list. VARIATION_ROUTE anywhere in the list, or
        // more than one entry, gives -1. Exactly one entry gives its code, and an empty list gives
        // DEFAULT's code. For example [EXPRESS] returns EXPRESS's code, while the three entries
        // set by setPriority(-1) read back as -1.
        if (mPriorityList.contains(NTCarRouteSearchParam.NTCarRouteSearchPriority.VARIATION_ROUTE)) {
            return -1;
        }
        int size = mPriorityList.size();
        if (size == 1) {
            return mPriorityList.get(0).getValue();
        } else if (size > 1) {
            return -1;
        }
        return NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT.getValue();
    }

    /**
     * 優先条件を設定。-1の場合は DEFAULT, EXPRESS, FREE を設定する。
     *
     * @param priority 優先条件
     * @deprecated {@link #setPriorityList(List)}を使用してください。
     */
    @Deprecated
    @Override
    public void setPriority(int priority) {
        // The old list is always discarded, so this replaces entries and never adds to them.
        mPriorityList.clear();
        // -1 is the legacy marker for several priorities. It expands to DEFAULT, EXPRESS and FREE
        // in that order, which matches the -1 that getPriority reports for any list with more than
        // one entry.
        if (priority == -1) {
            mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.DEFAULT);
            mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.EXPRESS);
            mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.FREE);
        } else {
            // Any other code is looked up in NTCarRouteSearchPriority and stored as the only
            // entry, whatever getName returns for it.
            mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(priority));
        }
    }

    /**
     * 経路探索の優先条件リストを取得
     *
     * @return 優先条件リスト
     */
    public List<NTCarRouteSearchParam.NTCarRouteSearchPriority> getPriorityList() {
        // Returns the live internal list, so changes a caller makes to it change this section's
        // search conditions directly.
        return mPriorityList;
    }

    /**
     * 経路探索の優先条件リストを設定
     *
     * @param priorityList 優先条件リスト
     */
    public void setPriorityList(@NonNull List<NTCarRouteSearchParam.NTCarRouteSearchPriority> priorityList) {
        // Clears first and then copies, so passing the list returned by getPriorityList() itself
        // leaves the list empty.
        mPriorityList.clear();
        mPriorityList.addAll(priorityList);
    }

    /**
     * リルート探索の識別情報から優先条件、探索深度、渋滞回避、国道抜け道率を設定
     *
     * @param identifier 探索識別情報
     */
    public void setRerouteSearchIdentifier(@NonNull NTCarRouteSummary.CarSearchIdentifier identifier) {
        // Replaces the whole priority list with the single priority carried by the identifier,
        // dropping any others.
        mPriorityList.clear();
        mPriorityList.add(NTCarRouteSearchParam.NTCarRouteSearchPriority.getName(identifier.getPriority()));
        // Depth and byway rate are taken as raw ints with no range checks. Apart from copying,
        // this method is the only writer of mDepth and mEnableByway.
        mDepth = identifier.getDepth();
        // An unknown jam-avoidance code makes getName return null. In that case the current
        // setting is kept instead of being overwritten.
        JamAvoidance jamAvoidance = JamAvoidance.getName(identifier.getJamAvoidance());
        if (jamAvoidance != null) {
            setJamAvoidance(jamAvoidance);
        }
        mEnableByway = identifier.getEnableByway();
    }

    /**
     * priorityが有効かどうかを返します。
     *
     * @param priority 優先条件
     * @return true:有効 / false:無効
     */
    public boolean isEnabledPriority(@NonNull Enum priority) {
        // The cast throws ClassCastException for an enum of any other type; this overload only
        // adapts callers that hold a plain Enum.
        return isEnabledPriority((NTCarRouteSearchParam.NTCarRouteSearchPriority) priority);
    }

    /**
     * priorityが有効かどうかを返します。
     *
     * @param priority 優先条件
     * @return true:有効 / false:無効
     */
    public boolean isEnabledPriority(@NonNull NTCarRouteSearchParam.NTCarRouteSearchPriority priority) {
        // Membership test on the list, so its order and any duplicates do not affect the answer.
        return mPriorityList.contains(priority);
    }

    /**
     * priorityの有効フラグを設定します。
     *
     * @param priority 優先条件
     * @param enabled  考慮する/しない
     */
    public void setEnabledPriority(@NonNull Enum priority, boolean enabled) {
        setEnabledPriority((NTCarRouteSearchParam.NTCarRouteSearchPriority) priority, enabled);
    }

    /**
     * priorityの有効フラグを設定します。
     *
     * @param priority 優先条件
     * @param enabled  考慮する/しない
     */
    public void setEnabledPriority(@NonNull NTCarRouteSearchParam.NTCarRouteSearchPriority priority, boolean enabled) {
        if (enabled) {
            // The contains check keeps the list free of duplicates when enabling, and a newly
            // enabled priority goes to the end.
            if (!mPriorityList.contains(priority)) {
                mPriorityList.add(priority);
            }
        } else {
            // List.remove(Object) drops only the first matching entry, so a priority duplicated
            // through setPriorityList stays enabled after one call.
            mPriorityList.remove(priority);
        }
    }

    /**
     * 渋滞回避方法を取得
     *
     * @return JamAvoidance列挙体
     */
    @NonNull
    public JamAvoidance getJamAvoidance() {
        return mJamAvoidance;
    }

    /**
     * 渋滞回避方法を設定
     *
     * @param jamAvoidance JamAvoidance列挙体
     */
    public void setJamAvoidance(@NonNull JamAvoidance jamAvoidance) {
        mJamAvoidance = jamAvoidance;
    }

    /**
     * 登録道優先度を取得
     *
     * @return PersonalRoad列挙体 デフォルト値は使用しない
     */
    @NonNull
    public PersonalRoad getAlways() {
        return mAlways;
    }

    /**
     * 登録道優先度を設定
     *
     * @param always PersonalRoad列挙体
     */
    public void setAlways(@NonNull PersonalRoad always) {
        mAlways = always;
    }

    /**
     * スマートIC考慮を取得 デフォルト値は選択しない
     *
     * @return 選択する:true/選択しない:false
     */
    public boolean getSmartIC() {
        return mSmartIC;
    }

    /**
     * スマートIC考慮を設定
     *
     * @param smartIC 選択する:true/選択しない:false
     */
    public void setSmartIC(boolean smartIC) {
        mSmartIC = smartIC;
    }

    /**
     * ETC利用を取得 デフォルト値は選択しない
     *
     * @return 選択する:true/選択しない:false
     */
    public boolean getETC() {
        return mETC;
    }

    /**
     * ETC利用を設定
     *
     * @param ETC 選択する:true/選択しない:false
     */
    public void setETC(boolean ETC) {
        mETC = ETC;
    }

    /**
     * フェリー選択を取得 デフォルト値は選択しない
     *
     * @return 選択する:true/選択しない:false
     */
    public boolean getFerry() {
        return mFerry;
    }

    /**
     * フェリー選択を設定
     *
     * @param ferry 選択する:true/選択しない:false
     */
    public void setFerry(boolean ferry) {
        mFerry = ferry;
    }

    /**
     * タンデム考慮を取得 デフォルト値は未選択
     */
    public boolean getTandem() {
        return mTandem;
    }

    /**
     * タンデム考慮を設定
     */
    public void setTandem(boolean tandem) {
        mTandem = tandem;
    }

    /**
     * 直進考慮を取得 デフォルト値は 0
     *
     * @return 直進考慮
     */
    public int getForceStraight() {
        return mForceStraight;
    }

    /**
     * 直進考慮を設定
     *
     * @param forceStraight 直進考慮
     */
    public void setForceStraight(int forceStraight) {
        mForceStraight = forceStraight;
    }

    /**
     * 燃費考慮を取得 デフォルト値は 0
     *
     * @return 燃費考慮
     */
    public int getFuel() {
        return mFuel;
    }

    /**
     * 燃費考慮を設定
     *
     * @param fuel 燃費考慮
     */
    public void setFuel(int fuel) {
        mFuel = fuel;
    }

    /**
     * 料金所IDを取得 デフォルト値は-1
     *
     * @return 料金所ID
     */
    public int getTollGateID() {
        return mTollGateID;
    }

    /**
     * 有料道路IDを取得 デフォルト値は-1
     *
     * @return 有料道路ID
     */
    public int getTollRoadID() {
        return mTollRoadID;
    }

    /**
     * 料金所ID、有料道路IDを設定
     *
     * @param tollGateID 料金所ID
     * @param tollRoadID 有料道路ID
     */
    public void setTollID(int tollGateID, int tollRoadID) {
        // Gate and road IDs are always set as a pair, and -1 is the initial value of both.
        mTollGateID = tollGateID;
        mTollRoadID = tollRoadID;
    }

    /**
     * 渋滞考慮による到着時間差詳細設定日時を取得
     *
     * @return Date
     */
    @Nullable
    public Date getTrafficTime() {
        return mTrafficTime;
    }

    /**
     * 渋滞考慮による到着時間詳細設定日時を設定
     *
     * @param trafficTime 日時
     */
    public void setTrafficTime(@Nullable Date trafficTime) {
        mTrafficTime = trafficTime;
    }

    /**
     * 車種を取得 デフォルト値は標準
     *
     * @return CarType列挙体
     */
    @NonNull
    public NTCarRouteSearchParam.CarType getCarType() {
        return mCarType;
    }

    /**
     * 車種を設定
     *
     * @param carType CarType列挙体
     */
    public void setCarType(@NonNull NTCarRouteSearchParam.CarType carType) {
        mCarType = carType;
    }

    /**
     * 有料区間選択を取得 デフォルト値は標準
     *
     * @return TollSegment列挙体
     */
    @NonNull
    public NTCarRouteSearchParam.TollSegment getTollSegment() {
        return mTollSegment;
    }

    /**
     * 有料区間選択を設定
     *
     * @param tollSegment TollSegment列挙体
     */
    public void setTollSegment(@NonNull NTCarRouteSearchParam.TollSegment tollSegment) {
        mTollSegment = tollSegment;
    }

    /**
     * メインネット時刻を取得
     *
     * @return メインネット時刻
     */
    @Nullable
    Date getMainNetTime() {
        return mMainNetTime;
    }

    /**
     * カレントメインネット時刻を取得
     *
     * @return カレントメインネット時刻
     */
    @Nullable
    Date getCurrentMainNetTime() {
        return mCurrentMainNetTime;
    }

    /**
     * カレントメインネット時刻を設定
     *
     * @param currentMainNetTime カレントメインネット時刻
     */
    void setCurrentMainNetTime(@Nullable Date currentMainNetTime) {
        // Package-private. The value reaches mMainNetTime only after updateMainNetTime runs.
        mCurrentMainNetTime = currentMainNetTime;
    }

    /**
     * 車スペックを取得
     *
     * @return NTCarSpec 未設定の場合はnull。
     */
    @Nullable
    public NTCarSpec getCarSpec() {
        return mCarSpec;
    }

    /**
     * 車スペックを設定<br>
     * 車スペックの変更をする際は、{@link NTCarSection.CarSpecBuilder#build()}を使用して作ること。
     * 未設定にしたい場合は、引数にnullを設定すること。
     *
     * @param carSpec 車スペック
     */
    public void setCarSpec(@Nullable NTCarSpec carSpec) {
        // Stored as given, without a copy, and null clears the spec.
        mCarSpec = carSpec;
    }

    /**
     * 広域優先を取得 デフォルト値はしない
     */
    @NonNull
    public WidePriority getWidePriority() {
        return mWidePriority;
    }

    /**
     * 広域優先を設定
     *
     * @param widePriority WidePriority列挙体
     */
    public void setWidePriority(@NonNull WidePriority widePriority) {
        mWidePriority = widePriority;
    }

    /**
     * 未保証道路の規制を取得 デフォルト値は強く規制
     */
    @NonNull
    public UnwarrantedRoadRestriction getUnwarrantedRoadRestriction() {
        return mUnwarrantedRoadRestriction;
    }

    /**
     * 未保証道路の規制を設定
     *
     * @param restriction UnwarrantedRoadRestriction列挙体
     */
    public void setUnwarrantedRoadRestriction(@NonNull UnwarrantedRoadRestriction restriction) {
        mUnwarrantedRoadRestriction = restriction;
    }

    /**
     * 30km/h 徐行区間推奨を取得 デフォルト値は走行しない
     */
    @NonNull
    public Zone30Restriction getZone30Restriction() {
        return mZone30Restriction;
    }

    /**
     * 30km/h 徐行区間推奨を設定
     *
     * @param restriction Zone30Restriction列挙体
     */
    public void setZone30Restriction(@NonNull Zone30Restriction restriction) {
        mZone30Restriction = restriction;
    }

    /**
     * 使用道路IDセットを取得
     */
    @NonNull
    public Set<Integer> getUsedRoadIdSet() {
        // Live set: changes made through it change the search conditions.
        return mUsedRoadIdSet;
    }

    /**
     * 使用道路IDセットを設定
     *
     * @param roadIdSet 道路IDコレクション (デフォルトは指定なし)
     */
    public void setUsedRoadIdSet(@NonNull Collection<Integer> roadIdSet) {
        // Clears before adding, so passing the set from getUsedRoadIdSet() itself ends with an
        // empty set. Duplicate IDs in the collection collapse into one.
        clearUsedRoadIdSet();
        mUsedRoadIdSet.addAll(roadIdSet);
    }

    /**
     * 使用道路IDセットに道路IDを追加
     *
     * @param roadIds 使用道路ID
     */
    public void addUsedRoadIdSet(int... roadIds) {
        // Each int is boxed to Integer, and IDs already present are ignored by the set.
        for (int roadId : roadIds) {
            mUsedRoadIdSet.add(roadId);
        }
    }

    /**
     * 使用道路IDセットから道路IDを削除
     *
     * @param roadIds 使用道路ID
     */
    public void removeUsedRoadIdSet(int... roadIds) {
        for (int roadId : roadIds) {
            // Set has no remove(int), so roadId is boxed and removed by value; an ID that is not
            // present is ignored.
            mUsedRoadIdSet.remove(roadId);
        }
    }

    /**
     * 使用道路IDセットをクリア
     */
    public void clearUsedRoadIdSet() {
        mUsedRoadIdSet.clear();
    }

    /**
     * 未使用道路IDセットを取得
     */
    @NonNull
    public Set<Integer> getUnusedRoadIdSet() {
        // Live set, like getUsedRoadIdSet. The used and unused sets are independent, and nothing
        // here stops an ID from being in both.
        return mUnusedRoadIdSet;
    }

    /**
     * 未使用道路IDセットを設定
     *
     * @param roadIdSet 道路IDコレクション (デフォルトは指定なし)
     */
    public void setUnusedRoadIdSet(@NonNull Collection<Integer> roadIdSet) {
        // Clear-then-add, so the same rule as setUsedRoadIdSet applies when its own set is passed
        // back in.
        clearUnusedRoadIdSet();
        mUnusedRoadIdSet.addAll(roadIdSet);
    }

    /**
     * 未使用道路IDセットに道路IDを追加
     *
     * @param roadIds 未使用道路ID
     */
    public void addUnusedRoadIdSet(int... roadIds) {
        for (int roadId : roadIds) {
            mUnusedRoadIdSet.add(roadId);
        }
    }

    /**
     * 未使用道路IDセットから道路IDを削除
     *
     * @param roadIds 未使用道路ID
     */
    public void removeUnusedRoadIdSet(int... roadIds) {
        for (int roadId : roadIds) {
            mUnusedRoadIdSet.remove(roadId);
        }
    }

    /**
     * 未使用道路IDセットをクリア
     */
    public void clearUnusedRoadIdSet() {
        mUnusedRoadIdSet.clear();
    }

    /**
     * リンク属性情報有効フラグを設定
     * <p>
     * 指定の値のみを有効にし、それ以外は削除されます。
     * </p>
     *
     * @param infos リンク属性情報有効フラグ
     */
    public void setEnabledRouteAdditionalInfo(@NonNull EnumSet<NTCarRouteSearchParam.NTCarRouteAdditionalInfo> infos) {
        // Replaces instead of merging: every flag that is not in infos is dropped.
        clearEnabledRouteAdditionalInfo();
        mCarRouteAdditionalInfo.addAll(infos);
    }

    /**
     * リンク属性情報有効フラグを追加
     *
     * @param infos リンク属性情報有効フラグ
     */
    public void addEnabledRouteAdditionalInfo(@NonNull Enum[] infos) {
        // The array itself is cast, so its runtime type must be NTCarRouteAdditionalInfo[]. A
        // plain Enum[] holding the right constants still throws ClassCastException.
        addEnabledRouteAdditionalInfo((NTCarRouteSearchParam.NTCarRouteAdditionalInfo[]) infos);
    }

    /**
     * リンク属性情報有効フラグを追加
     *
     * @param infos リンク属性情報有効フラグ
     */
    public void addEnabledRouteAdditionalInfo(@NonNull NTCarRouteSearchParam.NTCarRouteAdditionalInfo... infos) {
        // Null elements are skipped, and EnumSet ignores constants that are already present.
        for (NTCarRouteSearchParam.NTCarRouteAdditionalInfo info : infos) {
            if (info != null) {
                mCarRouteAdditionalInfo.add(info);
            }
        }
    }

    /**
     * リンク属性情報有効フラグを削除
     *
     * @param infos リンク属性情報有効フラグ
     */
    public void removeEnabledRouteAdditionalInfo(@NonNull Enum[] infos) {
        // Same array cast rule as addEnabledRouteAdditionalInfo(Enum[]).
        removeEnabledRouteAdditionalInfo((NTCarRouteSearchParam.NTCarRouteAdditionalInfo[]) infos);
    }

    /**
     * リンク属性情報有効フラグを削除
     *
     * @param infos リンク属性情報有効フラグ
     */
    public void removeEnabledRouteAdditionalInfo(@NonNull NTCarRouteSearchParam.NTCarRouteAdditionalInfo... infos) {
        for (NTCarRouteSearchParam.NTCarRouteAdditionalInfo info : infos) {
            if (info != null) {
                mCarRouteAdditionalInfo.remove(info);
            }
        }
    }

    /**
     * リンク属性情報有効フラグをクリア
     */
    public void clearEnabledRouteAdditionalInfo() {
        mCarRouteAdditionalInfo.clear();
    }

    /**
     * リンク属性情報有効フラグを取得
     *
     * @return リンク属性情報有効フラグ
     */
    public @NonNull EnumSet<NTCarRouteSearchParam.NTCarRouteAdditionalInfo> getEnabledRouteAdditionalInfo() {
        // Returns the live EnumSet, not a copy.
        return mCarRouteAdditionalInfo;
    }

    /**
     * 休憩間隔を設定
     *
     * @param restSpan 休憩間隔
     */
    public void setRestSpan(@NonNull NTCarRouteSearchParam.RestSpan restSpan) {
        mRestSpan = restSpan;
    }

    /**
     * 休憩間隔を取得 デフォルト値はなし
     */
    @NonNull
    public NTCarRouteSearchParam.RestSpan getRestSpan() {
        return mRestSpan;
    }

    /**
     * 目的地個別優先条件を設定
     *
     * @param priority 優先条件
     */
    public void setDestinationIndividualPriority(@NonNull Enum priority) {
        // Cast adapter like the other Enum overloads; an enum of the wrong type throws
        // ClassCastException.
        setDestinationIndividualPriority((NTCarRouteSearchParam.NTCarRouteSearchPriority) priority);
    }

    /**
     * 目的地個別優先条件を設定
     *
     * @param priority 優先条件
     */
    public void setDestinationIndividualPriority(@NonNull NTCarRouteSearchParam.NTCarRouteSearchPriority priority) {
        mDestIndividualPriority = priority;
    }

    /**
     * 目的地個別優先条件を取得 デフォルト値は未設定
     */
    @Nullable
    public Enum getDestinationIndividualPriority() {
        // Returns the same value as getDestinationIndividualPriority_2, typed as Enum. Null means
        // no destination-specific priority.
        return getDestinationIndividualPriority_2();
    }

    /**
     * 目的地個別優先条件を取得 デフォルト値は未設定
     */
    @Nullable
    public NTCarRouteSearchParam.NTCarRouteSearchPriority getDestinationIndividualPriority_2() {
        return mDestIndividualPriority;
    }

    /**
     * 目的地個別優先条件設定を解除します。
     */
    public void removeDestinationIndividualPriority() {
        // Returns to the initial unset state, which is null; no default priority object is put in
        // its place.
        mDestIndividualPriority = null;
    }

    /**
     * 経由地個別優先条件を設定する。<br>
     * index が経由地の範囲外の場合は設定しない。
     *
     * @param priority 優先条件
     * @param index 経由地に対するIndex
     * @return 設定された場合は true/失敗した場合は false
     */
    public boolean setViaIndividualPriority(@NonNull Enum priority, @IntRange(from = 0) int index) {
        return setViaIndividualPriority((NTCarRouteSearchParam.NTCarRouteSearchPriority) priority, index);
    }

    /**
     * 経由地個別優先条件を設定する。<br>
     * index が経由地の範囲外の場合は設定しない。
     *
     * @param priority 優先条件
     * @param index 経由地に対するIndex
     * @return 設定された場合は true/失敗した場合は false
     */
    public boolean setViaIndividualPriority(@NonNull NTCarRouteSearchParam.NTCarRouteSearchPriority priority, @IntRange(from = 0) int index) {
        // Bounds are checked against the priority list, which the via-spot overrides keep the same
        // size as the via spots. Example: with 2 via spots, index 2 returns false and nothing
        // changes, while index 1 overwrites the second slot. A negative index is not checked here
        // and makes LinkedList.set throw.
        if (mViaIndividualPriorities.size() <= index) {
            return false;
        }
        mViaIndividualPriorities.set(index, priority);
        return true;
    }

    /**
     * 経由地個別優先条件を取得 デフォルト値は未設定
     *
     * @param index 経由地に対するIndex
     */
    @Nullable
    public Enum getViaIndividualPriority(@IntRange(from = 0) int index) {
        return getViaIndividualPriority_2(index);
    }

    /**
     * 経由地個別優先条件を取得 デフォルト値は未設定
     *
     * @param index 経由地に対するIndex
     */
    @Nullable
    public NTCarRouteSearchParam.NTCarRouteSearchPriority getViaIndividualPriority_2(@IntRange(from = 0) int index) {
        // An out-of-range index and a slot that was never set both give null, so the result alone
        // cannot tell them apart.
        return mViaIndividualPriorities.size() <= index ? null : mViaIndividualPriorities.get(index);
    }

    /**
     * 経由地個別優先条件設定を解除します。<br>
     * index が経由地の範囲外の場合は何もしない。
     *
     * @param index 経由地に対するIndex
     * @return 解除された場合はtrue/失敗した場合はfalse
     */
    public boolean removeViaIndividualPriority(@IntRange(from = 0) int index) {
        if (mViaIndividualPriorities.size() <= index) {
            return false;
        }
        // The slot is set to null instead of being removed, so the indices of later via spots stay
        // aligned.
        mViaIndividualPriorities.set(index, null);
        return true;
    }

    /**
     * 経由地個別優先条件設定をすべて解除します。
     */
    public void clearAllViaIndividualPriorities() {
        // Keeps the list size at one slot per via spot and only nulls each slot.
        final int size = mViaIndividualPriorities.size();
        for (int i = 0; i < size; i++) {
            mViaIndividualPriorities.set(i, null);
        }
    }

    /**
     * 車速を取得 デフォルト値は-1
     *
     * @return 車速
     */
    public int getVehicleSpeed() {
        return mVehicleSpeed;
    }

    /**
     * 車速を設定
     *
     * @param vehicleSpeed 車速
     */
    public void setVehicleSpeed(int vehicleSpeed) {
        mVehicleSpeed = vehicleSpeed;
    }

    /**
     * 設定した探索深度を返す
     *
     * @return 探索深度
     */
    public int getDepth() {
        return mDepth;
    }

    /**
     * 設定した国道抜け道率を返す
     *
     * @return 国道抜け道率
     */
    public int getEnableByway() {
        return mEnableByway;
    }

    /**
     * 経路復元用の形状点ID
     * @return shapePointsId
     */
    @Nullable
    public String getShapePointsId() {
        return mShapePointsId;
    }

    /**
     * 経路復元用の形状点IDと経路指定を設定する。
     * shapePointsIdが空の場合は何もしない。
     * @param shapePointsId shapePointsのId
     * @param shapePointsRestoreRouteDir 経路指定
     */
    public void setRestoreRouteShapePoints(@NonNull String shapePointsId, @NonNull NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir shapePointsRestoreRouteDir) {
        // TextUtils.isEmpty is true for null and for an empty string. In either case both the ID
        // and the direction are left unchanged, so a direction is never stored without an ID.
        if(TextUtils.isEmpty(shapePointsId)) {
            return;
        }
        this.mShapePointsId = shapePointsId;
        this.mShapePointsRestoreRouteDir = shapePointsRestoreRouteDir;
    }

    /**
     * 経路復元用の経路の指定をクリア
     */
    public void clearRestoreRouteShapePoints() {
        // Resets both fields together to the state of a new section: a null ID and direction NONE.
        this.mShapePointsId = null;
        this.mShapePointsRestoreRouteDir = NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir.NONE;
    }

    /**
     * 経路復元用の経路指定を取得
     * @return 経路指定
     */
    @NonNull
    public NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir getShapePointsRestoreRouteDir() {
        return mShapePointsRestoreRouteDir;
    }

    /**
     * 道路アラートを設定。不正な値の場合は設定しない。
     *
     * @param roadAlert 道路アラート
     */
    public void setRoadAlert(@Nullable NTCarRoadAlert roadAlert) {
        // A non-null alert that fails isValid() is ignored and the previous alert is kept. Null is
        // accepted and clears the alert.
        if (roadAlert != null && !roadAlert.isValid()) {
            return;
        }

        this.mRoadAlert = roadAlert;
    }

    /**
     * 道路アラートを取得
     *
     * @return 道路アラート
     */
    @Nullable
    public NTCarRoadAlert getRoadAlert() {
        return mRoadAlert;
    }

    /**
     * 高速道路の最高速度を設定
     *
     * @param expressMaxSpeed 高速道路の最高速度
     */
    public void setExpressMaxSpeed(@IntRange(from = 0) int expressMaxSpeed) {
        // Stored without a range check; the initial value is 0.
        mExpressMaxSpeed = expressMaxSpeed;
    }

    /**
     * 高速道路の最高速度を取得
     */
    public int getExpressMaxSpeed() {
        return mExpressMaxSpeed;
    }

    /**
     * ビギナーモードの有効状態を設定
     *
     * @param enable 有効状態
     */
    public void setBeginnerModeEnable(boolean enable) {
        mIsBeginnerModeEnable = enable;
    }

    /**
     * Returns the flag set by setBeginnerModeEnable; it is false until set or copied.
     */
    public boolean isBeginnerModeEnable() {
        return mIsBeginnerModeEnable;
    }

    /**
     * 一般道路の最高速度を設定
     *
     * @param ordinaryMaxSpeed 一般道路の最高速度
     */
    public void setOrdinaryMaxSpeed(@IntRange(from = 0) int ordinaryMaxSpeed) {
        // Stored without a range check, like setExpressMaxSpeed.
        mOrdinaryMaxSpeed = ordinaryMaxSpeed;
    }

    /**
     * 一般道路の最高速度を取得
     *
     * @return int
     */
    public int getOrdinaryMaxSpeed() {
        return mOrdinaryMaxSpeed;
    }

    /**
     * 踏切考慮を設定
     *
     * @param railCrossingConsideration 踏切考慮情報
     */
    public void setRailCrossingConsideration(@NonNull RailCrossingConsideration railCrossingConsideration) {
        mRailCrossingConsideration = railCrossingConsideration;
    }

    /**
     * 踏切考慮を取得
     *
     * @return RailCrossingConsideration 踏切考慮情報
     */
    @NonNull
    public RailCrossingConsideration getRailCrossingConsideration() {
        return mRailCrossingConsideration;
    }

    /**
     * 経路検索判定モードの設定
     *
     * @param routeVariationMode 経路検索判定モード
     */
    public void setRouteVariationMode(@NonNull NTCarRouteSearchParam.RouteVariationMode routeVariationMode) {
        mRouteVariationMode = routeVariationMode;
    }

    /**
     * 経路検索判定モードの取得
     */
    @NonNull
    public NTCarRouteSearchParam.RouteVariationMode getRouteVariationMode() {
        return mRouteVariationMode;
    }

    /**
     * 経路再現性パラメータの設定。負の値は無視される。
     *
     * @param rerouteReproducibility 経路再現性パラメータ
     */
    public void setRerouteReproducibility(@IntRange(from = 0) int rerouteReproducibility) {
        // Negative values are dropped and the old value stays (100 initially), while 0 is
        // accepted.
        if(rerouteReproducibility >= 0){
            mRerouteReproducibility = rerouteReproducibility;
        }
    }

    /**
     * 経路再現性パラメータの取得
     */
    public int getRerouteReproducibility() {
        return mRerouteReproducibility;
    }

    /**
     * パラメータの追加情報を設定します。
     *
     * @param priority 追加情報を保持する対象のパラメータ
     * @param info 追加情報
     */
    public void setRouteSearchPriorityAddInfo(@NonNull NTCarRouteSearchParam.NTCarRouteSearchPriority priority,
                                              @NonNull NTCarRouteSearchPriorityAddInfo info) {
        // Holds one info per priority: put replaces any earlier info for the same priority. The
        // info is kept even when that priority is not in the priority list.
        mPriorityAddInfoMap.put(priority, info);
    }

    /**
     * パラメータの追加情報を、パラメータを指定して取得します。
     *
     * @param priority 取得したい追加情報を保持する対象のパラメータ
     * @return 追加情報、対象のパラメータに追加情報が設定されていない場合は null
     */
    @Nullable
    public NTCarRouteSearchPriorityAddInfo getRouteSearchPriorityAddInfo(@NonNull NTCarRouteSearchParam.NTCarRouteSearchPriority priority) {
        return mPriorityAddInfoMap.get(priority);
    }

    /**
     * パラメータに設定されている追加情報を、全て解除します。
     */
    public void clearAllRouteSearchPriorityAddInfo() {
        mPriorityAddInfoMap.clear();
    }

    /**
     * パラメータに設定されている追加情報を、パラメータを指定して解除します。
     *
     * @param priority 追加情報を保持する対象のパラメータ
     * @return 追加情報を消した場合は true、対象のパラメータに追加情報が設定されていなかった場合は false
     */
    public boolean removeRouteSearchPriorityAddInfo(@NonNull NTCarRouteSearchParam.NTCarRouteSearchPriority priority) {
        // Map.remove returns the previous value, so true means an entry existed and has been
        // removed.
        return mPriorityAddInfoMap.remove(priority) != null;
    }

    /**
     * 路駐回避を取得 デフォルト値は回避しない
     *
     * @return 路駐回避
     */
    @NonNull
    public NTCarRouteSearchParam.StreetParkingAvoidance getStreetParkingAvoidance() {
        return mStreetParkingAvoidance;
    }

    /**
     * 路駐回避を設定
     *
     * @param streetParkingAvoidance 路駐回避
     */
    public void setStreetParkingAvoidance(@NonNull NTCarRouteSearchParam.StreetParkingAvoidance streetParkingAvoidance) {
        mStreetParkingAvoidance = streetParkingAvoidance;
    }

    /**
     * 指定したWLTCモードに対する電費を取得します。<br>
     * @param wltcMode WLTCモード
     * @return 電費 未設定の場合は -1
     */
    public int getElectricityConsumption(@NonNull NTCarRouteSearchParam.ElectricityConsumptionWltcMode wltcMode) {
        // containsKey is checked first because get would return null for a missing mode, and
        // unboxing that null to int would throw NullPointerException.
        if (mElectricityConsumptions.containsKey(wltcMode)) {
            return mElectricityConsumptions.get(wltcMode);
        }
        return -1;
    }

    /**
     * 指定したWLTCモードに対する電費を設定します。負の値は無視されます。<br>
     * @param wltcMode WLTCモード
     * @param ecValue 電費
     */
    public void setElectricityConsumption(@NonNull NTCarRouteSearchParam.ElectricityConsumptionWltcMode wltcMode, @IntRange (from = 0) int ecValue) {
        // Because negatives are never stored, the -1 from getElectricityConsumption always means
        // not set. Example: set(mode, -5) stores nothing and the getter still returns -1;
        // set(mode, 120) then makes it return 120.
        if (ecValue >= 0) {
            mElectricityConsumptions.put(wltcMode, ecValue);
        }
    }

    /**
     * 設定されたすべてのWLTCモードに対する電費をクリアします。<br>
     */
    public void clearAllElectricityConsumption() {
        mElectricityConsumptions.clear();
    }

    /**
     * 指定したWLTCモードに対する電費をクリアします。<br>
     * @param wltcMode WLTCモード
     */
    public void clearElectricityConsumption(@NonNull NTCarRouteSearchParam.ElectricityConsumptionWltcMode wltcMode) {
        mElectricityConsumptions.remove(wltcMode);
    }

    /**
     * ETCのみ考慮の一般道路回避を取得 デフォルト値はfalse
     */
    public boolean isETCOnlyTollgateAvoidance() {
        return mETCOnlyTollgateAvoidance;
    }

    /**
     * ETCのみ考慮の一般道路回避を設定
     */
    public void setETCOnlyTollgateAvoidance(boolean tollgateAvoidance) {
        this.mETCOnlyTollgateAvoidance = tollgateAvoidance;
    }

    /**
     * ナビ開始時のベース探索での経由地に無料区間を含めるかを取得
     */
    public boolean isIncludeUnwarrantedRoadsInOriginalRoute() {
        return mIsIncludeUnwarrantedRoadsInOriginalRoute;
    }

    /**
     * ナビ開始時のベース探索での経由地に無料区間を含めるかを設定
     */
    public void setIncludeUnwarrantedRoadsInOriginalRoute(boolean includeUnwarrantedRoadsInOriginalRoute) {
        mIsIncludeUnwarrantedRoadsInOriginalRoute = includeUnwarrantedRoadsInOriginalRoute;
    }

    /**
     * リンク属性情報を設定
     *
     * @param linkTypes リンク属性情報
     */
    public void setRouteTraceLinks(@NonNull List<NTRouteTraceLink> linkTypes) {
        // Replaces the list contents in place. The list is final, so the view handed out by
        // getRouteTraceLinks reflects the new contents.
        mRouteTraceLinks.clear();
        mRouteTraceLinks.addAll(linkTypes);
    }

    /**
     * リンク属性情報を追加
     *
     * @param linkTypes リンク属性情報
     */
    public void addRouteTraceLink(@NonNull NTRouteTraceLink... linkTypes) {
        // Appends in argument order after any existing links.
        Collections.addAll(mRouteTraceLinks, linkTypes);
    }

    /**
     * リンク属性情報をクリア
     */
    public void clearRouteTraceLinks() {
        mRouteTraceLinks.clear();
    }

    /**
     * リンク属性情報を取得する
     *
     * @return リンク属性情報
     */
    @NonNull
    public List<NTRouteTraceLink> getRouteTraceLinks() {
        // Read-only view over the live list. Later changes to this section show through it, and
        // writing through it throws UnsupportedOperationException.
        return Collections.unmodifiableList(mRouteTraceLinks);
    }

    @Override
    public void addViaSpot(@NonNull NTRouteSpot routeSpot) {
        // Every via-spot change is mirrored so that mViaIndividualPriorities stays index-aligned
        // with the superclass's via spots. A new spot starts with no individual priority.
        super.addViaSpot(routeSpot);
        mViaIndividualPriorities.add(null);
    }

    @Override
    public void addViaSpot(int index, @NonNull NTRouteSpot routeSpot) {
        super.addViaSpot(index, routeSpot);
        // Inserted at the same index, so later priorities shift along with their spots. If
        // super.addViaSpot throws, this line is not reached and the priority list is untouched.
        mViaIndividualPriorities.add(index, null);
    }

    @Override
    public boolean removeViaSpot(int index) {
        // The priority slot is removed only when the superclass reports that a spot was actually
        // removed, so a failed removal leaves both lists unchanged.
        if (super.removeViaSpot(index)) {
            // index is an int, so this calls List.remove(int) and removes by position, not by
            // value.
            mViaIndividualPriorities.remove(index);
            return true;
        }
        return false;
    }

    @Override
    public void clearViaSpot() {
        // Clearing both lists keeps them aligned at size 0.
        super.clearViaSpot();
        mViaIndividualPriorities.clear();
    }

    @Override
    @NonNull
    public NTTransportType getTransportType() {
        // Fixed to CAR for every instance.
        return NTTransportType.CAR;
    }

    /**
     * カレントメインネット時刻の複製をメインネット時刻に設定する。
     */
    void updateMainNetTime() {
        // A null current time leaves the previous main net time in place.
        if (mCurrentMainNetTime != null) {
            // Cloned so that later changes to the current Date object do not change the stored
            // main net time.
            mMainNetTime = (Date) mCurrentMainNetTime.clone();
        }
    }

}
