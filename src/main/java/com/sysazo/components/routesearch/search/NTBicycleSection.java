/*
 * Holds a bicycle route search's conditions on top of the common section data: base speed, the
 * list of search priorities, cycling space types not to be recognized, shape point data for
 * restoring a route, and car traffic avoidance priorities with a level. setSectionInfo and
 * setSectionInfoForResult copy the base data first and then the bicycle fields, and both cast
 * their argument, so the source must be an NTBicycleSection. The deprecated single-value priority
 * methods map onto the priority list. The enum sets are copied on the way in and out. The priority
 * list is returned as the live list, while the avoidance list is returned as a read-only view.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.routesearch.route.NTBicycleRouteSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * 自転車ルート探索条件クラス.
 */
public class NTBicycleSection extends NTRouteSection {

    private static final String TAG = NTBicycleSection.class.getSimpleName();

    /** 速度. */
    private int mSpeed = 13;

    /** 探索優先方針. */
    private final List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> mPriorityList = new ArrayList<>();

    /** 認識しない自転車走行空間の種別. */
    private EnumSet<NTBicycleRouteSearchParam.NTCyclingSpaceType> mUnrecognizedCyclingSpaces = EnumSet.noneOf(NTBicycleRouteSearchParam.NTCyclingSpaceType.class);

    /** 復元ルート-シェイプポイントID. */
    private String mShapePointsId;

    /** 復元ルート-復元する出発時刻方向ルート */
    private NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir mShapePointsRestoreRouteDir = NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir.NONE;

    /** 自転車レーンの車との分離状態. */
    private final List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> mCarTrafficAvoidancePriorities = new ArrayList<>();

    /** 自転車レーンの車との分離強度. */
    private int mCarTrafficAvoidanceLevel = 0;

    /**
     * Every field keeps its initializer: speed 13, empty priority and avoidance lists, no
     * unrecognized space types, restore direction NONE, and avoidance level 0.
     */
    public NTBicycleSection() {
    }

    /**
     * コピーコンストラクタ.
     *
     * @param section コピー元
     */
    public NTBicycleSection(@NonNull NTBicycleSection section) {
        // Goes through setSectionInfo, so both the base section data and the bicycle fields are
        // taken from the source.
        setSectionInfo(section);
    }

    /**
     * 自転車情報をセット.
     */
    private void setBicycleInfo(@NonNull final NTBicycleSection other) {
        // The lists are cleared before copying, so they equal the source's afterwards.
        this.mSpeed = other.mSpeed;
        if (this.mPriorityList != null) {
            this.mPriorityList.clear();
            this.mPriorityList.addAll(other.mPriorityList);
        }
        // Copied, so the two sections never share one set and a later change to one does not show
        // in the other.
        this.mUnrecognizedCyclingSpaces = EnumSet.copyOf(other.mUnrecognizedCyclingSpaces);
        this.mShapePointsId = other.mShapePointsId;
        this.mShapePointsRestoreRouteDir = other.mShapePointsRestoreRouteDir;
        this.mCarTrafficAvoidancePriorities.clear();
        this.mCarTrafficAvoidancePriorities.addAll(other.mCarTrafficAvoidancePriorities);
        this.mCarTrafficAvoidanceLevel = other.mCarTrafficAvoidanceLevel;
    }

    public void clearCarTrafficAvoidance() {
        this.mCarTrafficAvoidancePriorities.clear();
        this.mCarTrafficAvoidanceLevel = 0;
    }

    /**
     * Returns both restore fields to their initial state. setRestoreRouteShapePoints cannot do
     * this, because it ignores an empty id.
     */
    public void clearRestoreRouteShapePoints() {
        this.mShapePointsId = null;
        this.mShapePointsRestoreRouteDir = NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir.NONE;
    }

    /**
     * 探索優先方針の取得.
     *
     * @return 探索優先方針
     * @deprecated {@link #getPriorityList()}使用推奨.
     */
    @Override
    @Deprecated
    public int getPriority() {
        // Example: [FLAT] gives FLAT's value, [FLAT, SLOPE] gives -1, and an empty list gives
        // DEFAULT's value.
        final int count = this.mPriorityList.size();
        if (count == 1) {
            // １つしか設定されていない場合
            return this.mPriorityList.get(0).getValue();
        } else if (count > 1) {
            // 複数設定されている場合
            return -1;
        } else {
            // 未設定の場合
            return NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.DEFAULT.getValue();
        }
    }

    public boolean isEnabledPriority(@NonNull Enum priorityType) {
        // The cast throws ClassCastException for an enum of any other type;
        // setEnabledPriority(Enum, boolean) does the same.
        return isEnabledPriority((NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority) priorityType);
    }

    /**
     * 自転車レーンの車道との分離設定.
     *
     * @param avoidancePriorities 分離種別List
     * @param avoidanceLevel      分離設定
     */
    public void setCarTrafficAvoidance(@NonNull final List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> avoidancePriorities, @IntRange(from = 1) final int avoidanceLevel) {
        // Clearing first makes this a replacement, not an append, of the earlier priorities and
        // level.
        this.clearCarTrafficAvoidance();
        this.mCarTrafficAvoidancePriorities.addAll(avoidancePriorities);
        this.mCarTrafficAvoidanceLevel = avoidanceLevel;
    }

    public void setEnabledPriority(@NonNull Enum priorityType, boolean enabled) {
        setEnabledPriority((NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority) priorityType, enabled);
    }

    /**
     * 探索優先方針の設定.
     * <br>
     * -1を指定した場合はすべての優先方針を設定する。<br>
     *
     * @param value {@link NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority}の値
     * @deprecated {@link #setPriorityList(List)}使用推奨.
     */
    @Override
    @Deprecated
    public void setPriority(int value) {
        this.mPriorityList.clear();
        // -1 puts all seven priorities in the list, so getPriority then returns -1 again. Any
        // other value replaces the list with the one priority that getName maps it to.
        if (value == -1) {
            this.mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.FLAT);
            this.mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.DISTANCE);
            this.mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.AVENUE);
            this.mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.ALLEY);
            this.mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.SLOPE);
            this.mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.CYCLING);
            this.mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.DEFAULT);
        } else {
            this.mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.getName(value));
        }
    }

    /**
     * 再探索用の識別子が持つ探索優先方針を設定する.
     *
     * @param identifier {@link NTBicycleRouteSummary.BicycleSearchIdentifier}
     */
    public void setRerouteSearchIdentifier(@NonNull NTBicycleRouteSummary.BicycleSearchIdentifier identifier) {
        // The list ends with exactly one entry, taken from the identifier's priority value.
        this.mPriorityList.clear();
        this.mPriorityList.add(NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority.getName(identifier.getPriority()));
    }

    /**
     * 探索優先方針リストの設定.
     *
     * @param priorityList {@link NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority}
     */
    public void setPriorityList(@NonNull List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> priorityList) {
        this.mPriorityList.clear();
        this.mPriorityList.addAll(priorityList);
    }

    /**
     * ルート復元のためのシェイプポイントIdと復元方向を設定する.
     * <br>
     * シェイプポイントIdが空の場合は何もしない.
     *
     * @param shapePointsId              シェイプポイントId
     * @param shapePointsRestoreRouteDir 復元方向
     */
    public void setRestoreRouteShapePoints(@NonNull final String shapePointsId, @NonNull final NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir shapePointsRestoreRouteDir) {
        // A null or empty id leaves the earlier id and direction in place.
        if (TextUtils.isEmpty(shapePointsId)) {
            return;
        }
        this.mShapePointsId = shapePointsId;
        this.mShapePointsRestoreRouteDir = shapePointsRestoreRouteDir;
    }

    @Override
    public void setSectionInfo(@NonNull NTRouteSection section) {
        // The cast throws ClassCastException if the section is of another type; super has already
        // copied the base data by then.
        super.setSectionInfo(section);
        setBicycleInfo((NTBicycleSection) section);
    }

    @Override
    void setSectionInfoForResult(@NonNull NTRouteSection section) {
        super.setSectionInfoForResult(section);
        setBicycleInfo((NTBicycleSection) section);
    }

    /**
     * 指定された優先方針が存在するか判定する.
     *
     * @param priorityType 探索優先方針
     * @return 設定されている優先方針の場合はtrue、それ以外の場合はfalse
     */
    public boolean isEnabledPriority(@NonNull final NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority priorityType) {
        // Matches by equals on the list, so the answer does not depend on how many times the
        // priority was added.
        return this.mPriorityList.contains(priorityType);
    }

    /**
     * 自転車探索用の優先方針の設定.
     * <br>
     * 有効にする場合は指定された優先方針が存在しない場合のみ追加し、無効にする場合は削除する.
     *
     * @param priorityType 探索優先方針
     * @param enabled      優先方針を有効にする場合はtrue、そうでない場合はfalse
     */
    public void setEnabledPriority(@NonNull final NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority priorityType, final boolean enabled) {
        // Enabling adds a priority only if it is absent. Disabling uses List.remove, which drops
        // only the first match, so a duplicate added through setPriorityList would still count as
        // enabled.
        if (enabled) {
            if (!this.mPriorityList.contains(priorityType)) {
                this.mPriorityList.add(priorityType);
            }
        } else {
            this.mPriorityList.remove(priorityType);
        }
    }

    /**
     * 車道との分離種別Listの取得.
     *
     * @return 分離状態の種別List(変更不可)
     */
    @NonNull
    public List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> getCarTrafficAvoidancePriorities() {
        // A read-only view of the live list, so it reflects later changes made through this
        // section.
        return Collections.unmodifiableList(this.mCarTrafficAvoidancePriorities);
    }

    /**
     * 分離状態の種別強度.
     *
     * @return 種別Listが指す強度
     */
    public int getCarTrafficAvoidanceLevel() {
        return this.mCarTrafficAvoidanceLevel;
    }

    /**
     * 設定されている優先方針リストの取得.
     *
     * @return 優先方針リスト
     */
    public List<NTBicycleRouteSearchParam.NTBicycleRouteSearchPriority> getPriorityList() {
        // The internal list itself, so a caller's change to it changes this section's priorities.
        return mPriorityList;
    }

    /**
     * ルート復元-シェイプポイントIdの取得.
     * <br>
     * シェイプポイントIDが設定されていない場合はnull.
     *
     * @return {@link #setRestoreRouteShapePoints(String, NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir)}
     */
    @Nullable
    public String getShapePointsId() {
        return this.mShapePointsId;
    }

    /**
     * ルート復元-復元する出発時刻方向ルートの取得
     *
     * @return {@link #setRestoreRouteShapePoints(String, NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir)}
     */
    @NonNull
    public NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir getShapePointsRestoreRouteDir() {
        return this.mShapePointsRestoreRouteDir;
    }

    /**
     * 基準速度の取得.
     *
     * @return 基準速度
     */
    public int getSpeed() {
        return mSpeed;
    }

    @NonNull
    @Override
    public NTTransportType getTransportType() {
        return NTTransportType.BICYCLE;
    }

    @NonNull
    public EnumSet<NTBicycleRouteSearchParam.NTCyclingSpaceType> getUnrecognizedCyclingSpaceTypes() {
        // A copy; changing it does not change this section.
        return EnumSet.copyOf(this.mUnrecognizedCyclingSpaces);
    }

    /**
     * 基準速度の設定.<br>
     * デフォルトの値は[{@code 13}]
     *
     * @param speed 基準速度
     */
    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }

    public void setUnrecognizedCyclingSpaceTypes(@NonNull EnumSet<NTBicycleRouteSearchParam.NTCyclingSpaceType> types) {
        // Copies the argument, so later changes to the caller's set do not reach this section.
        this.mUnrecognizedCyclingSpaces = EnumSet.copyOf(types);
    }

}
