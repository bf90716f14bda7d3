/*
 * Holds the walk-specific settings of one route section on top of NTRouteSection. These are rain,
 * stairs, elevator and escalator handling, speed with its unit, indoor search, pedestrian type, an
 * optional round-route setting and a list of enabled search priorities. Each nested enum maps to
 * an integer code through getValue and back through getName, which returns null for an unknown
 * code. The priority list is one final list that setters clear and refill rather than replace.
 * Copying goes through setSectionInfo or setSectionInfoForResult, each copying the base fields
 * first and the walk fields second.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.routesearch.route.NTWalkRouteSummary;
import com.sysazo.components.routesearch.search.NTWalkRouteSearchParam.NTWalkRouteSearchPriority;

import java.util.ArrayList;
import java.util.List;

public class NTWalkSection extends NTRouteSection {

    private static final String TAG = NTWalkSection.class.getSimpleName();

    /**
     * 歩行経路の耐雨設定の列挙値です。
     */
    public enum RainAvoidance implements HasValue {
        MUCH(0),

        STANDARD(1),
        ;

        private final int mValue;

        RainAvoidance(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        @Nullable
        public static RainAvoidance getName(int value) {
            // Linear scan over the constants; a code with no constant, such as 2 here, yields null
            // rather than an exception.
            for (RainAvoidance distance : RainAvoidance.values()) {
                if (value == distance.mValue) {
                    return distance;
                }
            }
            return null;
        }

    }

    /**
     * 歩行経路の階段使用の列挙値です。
     */
    public enum StairsAvoidance implements HasValue {
        /**
         * Codes are specific to each enum. PROHIBITION is 0 here but 3 in ElevatorPriority and
         * EscalatorPriority, and MUCH is 1 here but 0 in the other three enums, so a code only has
         * meaning together with its enum type.
         */
        PROHIBITION(0),

        MUCH(1),

        STANDARD(2),

        PRIORITY(3),
        ;

        private final int mValue;

        StairsAvoidance(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        @Nullable
        public static StairsAvoidance getName(int value) {
            // Valid codes are 0 to 3; any other code yields null.
            for (StairsAvoidance distance : StairsAvoidance.values()) {
                if (value == distance.mValue) {
                    return distance;
                }
            }
            return null;
        }

    }

    /**
     * 歩行経路のエレベータ使用の列挙値です。
     */
    public enum ElevatorPriority implements HasValue {
        MUCH(0),

        STANDARD(1),

        PRIORITY(2),

        PROHIBITION(3),
        ;

        private final int mValue;

        ElevatorPriority(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        @Nullable
        public static ElevatorPriority getName(int value) {
            // Valid codes are 0 to 3; any other code yields null.
            for (ElevatorPriority distance : ElevatorPriority.values()) {
                if (value == distance.mValue) {
                    return distance;
                }
            }
            return null;
        }

    }

    /**
     * 歩行経路のエスカレータ使用の列挙値です。
     */
    public enum EscalatorPriority implements HasValue {
        MUCH(0),

        STANDARD(1),

        PRIORITY(2),

        PROHIBITION(3),
        ;

        private final int mValue;

        EscalatorPriority(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        @Nullable
        public static EscalatorPriority getName(int value) {
            // Valid codes are 0 to 3; any other code yields null.
            for (EscalatorPriority distance : EscalatorPriority.values()) {
                if (value == distance.mValue) {
                    return distance;
                }
            }
            return null;
        }

    }

    /**
     * 歩行速度の単位の列挙値です。
     */
    public enum SpeedUnit implements HasValue {
        /**
         * 速度の単位をkmで指定します。
         */
        KILOMETER(0),

        /**
         * 速度の単位をメートルで指定します。
         */
        METER(1),
        ;

        private final int mValue;

        SpeedUnit(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        @Nullable
        public static SpeedUnit getName(int value) {
            // Valid codes are 0 for KILOMETER and 1 for METER; anything else yields null.
            for (SpeedUnit distance : SpeedUnit.values()) {
                if (value == distance.mValue) {
                    return distance;
                }
            }
            return null;
        }
    }

    /**
     * 歩行経路の歩行者の種類の列挙値です。
     */
    public enum PedestrianType implements HasValue {
        /**
         * 通常の歩行者を指定します。
         */
        NORMAL(0),

        /**
         * 手動車椅子利用者を指定します。
         */
        MANUAL_WHEELCHAIR(1),

        /**
         * 電動車椅子利用者を指定します。
         */
        ELECTRIC_WHEELCHAIR(2),

        /**
         * 弱視を指定します。
         */
        WEAK_SIGHT(3),

        /**
         * 視覚障害を指定します。
         */
        BLIND(4),

        /**
         * ベビーカー利用者を指定します。
         */
        STROLLER(5),

        /**
         * 高齢者を指定します。
         */
        ELDERLY(6),
        ;

        private final int mValue;

        PedestrianType(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        @Nullable
        public static PedestrianType getName(int value) {
            // Codes run without gaps from 0 for NORMAL to 6 for ELDERLY; anything outside that
            // range yields null.
            for (PedestrianType distance : PedestrianType.values()) {
                if (value == distance.mValue) {
                    return distance;
                }
            }
            return null;
        }

    }

    /**
     * Defaults for a new section: STANDARD for rain, stairs, elevator and escalator, speed 5 in
     * KILOMETER units, indoor search off, NORMAL pedestrian, no round route and an empty priority
     * list.
     */
    private RainAvoidance mRainAvoidance = RainAvoidance.STANDARD;

    private StairsAvoidance mStairsAvoidance = StairsAvoidance.STANDARD;

    private ElevatorPriority mElevator = ElevatorPriority.STANDARD;

    private EscalatorPriority mEscalator = EscalatorPriority.STANDARD;

    private int mSpeed = 5;

    private SpeedUnit mSpeedUnit = SpeedUnit.KILOMETER;

    /**
     * Final and created in the initializer below, so it is never null; the mutators change its
     * contents instead of reassigning it.
     */
    private final List<NTWalkRouteSearchPriority> mPriorityList;
    {
        mPriorityList = new ArrayList<>();
    }

    private boolean mIndoorEnable;

    private PedestrianType mPedestrianType = PedestrianType.NORMAL;

    /**
     * Stays null unless set through the deprecated setRoundRoute or copied from another section.
     */
    private NTWalkRoundRouteParam mRoundRoute;

    /**
     * 空のインスタンスを生成します。
     */
    public NTWalkSection() {
    }

    /**
     * コピーコンストラクタです。
     *
     * @param other コピー元のセクション
     */
    public NTWalkSection(@NonNull NTWalkSection other) {
        // Field initializers have already set the defaults; setSectionInfo then overwrites them
        // with the base and walk fields of other.
        setSectionInfo(other);
    }

    /**
     * 歩行系のセクション情報をコピーします。
     *
     * @param other コピー元の歩行セクション
     */
    private void setWalkInfo(@NonNull NTWalkSection other) {
        mRainAvoidance = other.mRainAvoidance;
        mStairsAvoidance = other.mStairsAvoidance;
        mElevator = other.mElevator;
        mEscalator = other.mEscalator;
        mSpeed = other.mSpeed;
        mSpeedUnit = other.mSpeedUnit;
        // Replaces rather than appends, so the result equals the source list whether or not this
        // section already had entries.
        if (mPriorityList != null) {
            mPriorityList.clear();
            mPriorityList.addAll(other.mPriorityList);
        }
        mIndoorEnable = other.mIndoorEnable;
        mPedestrianType = other.mPedestrianType;
        // The round-route object is shared by reference, so both sections then point to the same
        // instance.
        mRoundRoute = other.mRoundRoute;
    }

    /**
     * 歩行経路の優先条件を返却します。（非推奨）
     *
     * @return 優先条件
     * @see #getPriorityList
     */
    @Override
    @Deprecated
    public int getPriority() {
        // Maps the list to a single legacy code: one entry gives its own code, several entries
        // give -1, and an empty list gives DISTANCE's code.
        int size = mPriorityList.size();
        if (size == 1) {
            return mPriorityList.get(0).getValue();
        } else if (size > 1) {
            // setPriority turns -1 back into RECOMMEND plus DISTANCE, yet any list with two or
            // more entries reads as -1 here.
            return -1;
        }
        return NTWalkRouteSearchPriority.DISTANCE.getValue();
    }

    /**
     * 歩行経路の検索条件の設定状態を返却します。
     *
     * @param priority 優先順位
     * @return {@code true}の場合、その優先順位条件は検索に利用されます。
     * {@code false}の場合、その優先順位条件は検索に利用されません。
     */
    public boolean isEnabledPriority(@NonNull Enum priority) {
        // The cast throws ClassCastException for any enum other than NTWalkRouteSearchPriority.
        return isEnabledPriority((NTWalkRouteSearchPriority) priority);
    }

    /**
     * 歩行経路の検索条件を設定します。
     *
     * @param priority 優先順位
     * @param enable   優先順位の有効状態
     */
    public void setEnabledPriority(@NonNull Enum priority, boolean enable) {
        // Uses the same cast as isEnabledPriority(Enum), so a non-walk enum throws
        // ClassCastException.
        setEnabledPriority((NTWalkRouteSearchPriority) priority, enable);
    }

    /**
     * 歩行経路の優先条件を設定します。
     *
     * @param priority 優先条件
     * @see #setEnabledPriority
     * @see #setPriorityList
     */
    @Override
    @Deprecated
    public void setPriority(int priority) {
        mPriorityList.clear();
        // -1 restores the two-entry list [RECOMMEND, DISTANCE]; any other code becomes a one-entry
        // list through getName.
        if (priority == -1) {
            mPriorityList.add(NTWalkRouteSearchPriority.RECOMMEND);
            mPriorityList.add(NTWalkRouteSearchPriority.DISTANCE);
        } else {
            mPriorityList.add(NTWalkRouteSearchPriority.getName(priority));
        }
    }

    /**
     * 歩行経路の検索条件を設定します。
     *
     * @param priorities 優先順位
     * @see #setEnabledPriority(NTWalkRouteSearchPriority, boolean)
     */
    public void setPriorityList(@NonNull List<NTWalkRouteSearchPriority> priorities) {
        // Copies the entries into the section's own list, keeping order and duplicates. Passing
        // the list from getPriorityList leaves it empty, because clear runs before addAll.
        mPriorityList.clear();
        mPriorityList.addAll(priorities);
    }

    public List<NTWalkRouteSearchPriority> getPriorityList() {
        // Returns the live list, not a copy, so the caller's changes alter the section directly.
        return mPriorityList;
    }

    /**
     * 再探索用の条件を設定します。
     *
     * @param identifier 経路識別子
     */
    public void setRerouteSearchIdentifier(@NonNull NTWalkRouteSummary.WalkRouteIdentifier identifier) {
        mPriorityList.clear();
        // Replaces all priorities with the single priority code carried by the identifier.
        mPriorityList.add(NTWalkRouteSearchPriority.getName(identifier.getPriority()));
    }

    /**
     * 耐雨設定を返却します。
     *
     * @return 耐雨設定
     */
    @NonNull
    public RainAvoidance getRainAvoidance() {
        return mRainAvoidance;
    }

    /**
     * 階段使用設定を返却します。
     *
     * @return 階段使用設定
     */
    @NonNull
    public StairsAvoidance getStairsAvoidance() {
        return mStairsAvoidance;
    }

    /**
     * エレベータ使用設定を返却します。
     *
     * @return エレベータ使用設定
     */
    @NonNull
    public ElevatorPriority getElevator() {
        return mElevator;
    }

    /**
     * エスカレータ使用設定を返却します。
     *
     * @return エスカレータ使用設定
     */
    @NonNull
    public EscalatorPriority getEscalator() {
        return mEscalator;
    }

    /**
     * 移動速度を返却します。
     *
     * @return 移動速度
     */
    public int getSpeed() {
        return mSpeed;
    }

    /**
     * 速度の単位を返却します。
     *
     * @return 速度の単位
     */
    @NonNull
    public SpeedUnit getSpeedUnit() {
        return mSpeedUnit;
    }

    /**
     * 屋内経路も検索するかの設定値を返却します。
     *
     * @return {@code true}であれば「屋内経路も検索」を行います。
     * {@code false}であれば「屋内経路も検索」は利用しません。
     */
    public boolean isIndoorEnable() {
        return mIndoorEnable;
    }

    /**
     * 歩行者の種別を返却します。
     *
     * @return 歩行者の種別
     */
    public PedestrianType getPedestrianType() {
        return mPedestrianType;
    }

    /**
     * 回遊を返却します。（非推奨）
     *
     * @return 回遊設定
     */
    @Deprecated
    @Nullable
    public NTWalkRoundRouteParam getRoundRoute() {
        return mRoundRoute;
    }

    /**
     * 耐雨設定を設定します。
     *
     * @param rainAvoidance 耐雨設定
     */
    public void setRainAvoidance(@NonNull RainAvoidance rainAvoidance) {
        mRainAvoidance = rainAvoidance;
    }

    /**
     * 階段使用設定を設定します。
     *
     * @param stairsAvoidance 階段使用設定
     */
    public void setStairsAvoidance(@NonNull StairsAvoidance stairsAvoidance) {
        mStairsAvoidance = stairsAvoidance;
    }

    /**
     * エレベータ使用設定を設定します。
     *
     * @param elevator エレベータ使用設定
     */
    public void setElevator(@NonNull ElevatorPriority elevator) {
        mElevator = elevator;
    }

    /**
     * エスカレータ使用設定を設定します。
     *
     * @param escalator エスカレータ使用設定
     */
    public void setEscalator(@NonNull EscalatorPriority escalator) {
        mEscalator = escalator;
    }

    /**
     * 移動速度を設定します。
     *
     * @param speed 移動速度
     */
    public void setSpeed(int speed) {
        // Resets the unit to KILOMETER, so calling this after setSpeed(speed, METER) switches the
        // unit back.
        setSpeed(speed, SpeedUnit.KILOMETER);
    }

    /**
     * 移動速度を設定します。
     *
     * @param speed 移動速度
     * @param unit  速度の単位
     */
    public void setSpeed(int speed, @NonNull SpeedUnit unit) {
        mSpeed = speed;
        mSpeedUnit = unit;
    }

    /**
     * 屋内経路も検索するかの設定を行います。
     *
     * @param indoorEnable {@code true}で「屋内経路も検索」します。
     *                     {@code false}で「屋内経路も検索」しません。
     */
    public void setIndoorEnable(boolean indoorEnable) {
        mIndoorEnable = indoorEnable;
    }

    /**
     * 歩行者の種別を設定します。
     *
     * @param pedestrianType 歩行者の種別
     */
    public void setPedestrianType(PedestrianType pedestrianType) {
        mPedestrianType = pedestrianType;
    }

    /**
     * 回遊を設定します。（非推奨）
     *
     * @param roundRoute 回遊設定
     */
    @Deprecated
    public void setRoundRoute(@Nullable NTWalkRoundRouteParam roundRoute) {
        mRoundRoute = roundRoute;
    }

    @Override
    void setSectionInfoForResult(@NonNull NTRouteSection other) {
        super.setSectionInfoForResult(other);
        // other must be an NTWalkSection; any other subclass throws ClassCastException after the
        // base fields have already been copied.
        setWalkInfo((NTWalkSection) other);
    }

    @Override
    public void setSectionInfo(@NonNull NTRouteSection other) {
        super.setSectionInfo(other);
        // Same order as setSectionInfoForResult: base fields first, then the walk fields, with the
        // same NTWalkSection requirement.
        setWalkInfo((NTWalkSection) other);
    }

    @NonNull
    @Override
    public NTTransportType getTransportType() {
        // Fixed value that does not depend on any setting.
        return NTTransportType.WALK;
    }

    public boolean isEnabledPriority(@NonNull NTWalkRouteSearchPriority priority) {
        // A membership test on the list, so the order of entries does not matter here.
        return mPriorityList.contains(priority);
    }

    public void setEnabledPriority(@NonNull NTWalkRouteSearchPriority priority, boolean enable) {
        // Enabling appends only when the priority is absent, so the list keeps first-enable order
        // without duplicates. Disabling removes one occurrence through List.remove(Object).
        if (enable) {
            if (!mPriorityList.contains(priority)) {
                mPriorityList.add(priority);
            }
        } else {
            mPriorityList.remove(priority);
        }
    }

}
