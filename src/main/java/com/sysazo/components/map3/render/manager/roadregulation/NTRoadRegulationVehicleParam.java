/*
 * Immutable set of vehicle values used for road regulation checks: car type, toll road type,
 * length, width, height, weight, maximum load and a dangerous goods flag. Instances are compared
 * by value: equals checks all eight fields, and hashCode XORs them together, so equal objects
 * always hash equally. The copy constructor copies every field. NTRoadRegulationCondition uses it
 * to hold its own instance.
 */
package com.sysazo.components.map3.render.manager.roadregulation;

import androidx.annotation.NonNull;

/**
 * 車両パラメータクラス.
 */
public class NTRoadRegulationVehicleParam {

    /** 車種種別.*/
    private final int mCarType;
    /** 有料道路種別.*/
    private final int mTollType;
    /** 車長.*/
    private final int mLength;
    /** 車幅.*/
    private final int mWidth;
    /** 車高.*/
    private final int mHeight;
    /** 車重量.*/
    private final int mWeight;
    /** 最大積載量.*/
    private final int mMaxLoad;
    /** 危険物の有無.*/
    private final Boolean mHasDangerousGoods;

    /**
     * コンストラクタ.
     *
     * @param carType 車種
     * @param tollType 有料道路種別
     * @param length 車長
     * @param width 車幅
     * @param height 車高
     * @param weight 車重量
     * @param maxLoad 最大積載量
     * @param hasDangerousGoods 危険物積載フラグ
     */
    public NTRoadRegulationVehicleParam(int carType, int tollType, int length,
                                        int width, int height, int weight, int maxLoad, boolean hasDangerousGoods) {
        mCarType = carType;
        mTollType = tollType;
        mLength = length;
        mWidth = width;
        mHeight = height;
        mWeight = weight;
        mMaxLoad = maxLoad;
        // The boolean argument is autoboxed, so this field is never null, which the equals and
        // hashCode calls on it rely on.
        mHasDangerousGoods = hasDangerousGoods;
    }

    @Override
    public boolean equals(Object obj) {
        // The null check is redundant with instanceof, which is already false for null.
        if (obj == null || !(obj instanceof NTRoadRegulationVehicleParam)) {
            return false;
        }

        // The cast makes overload resolution pick the private typed equals below.
        return equals((NTRoadRegulationVehicleParam) obj);
    }

    private boolean equals(@NonNull NTRoadRegulationVehicleParam param) {
        // Every field must match. A single differing field, such as height 380 versus 381, makes
        // the objects unequal.
        return mCarType == param.mCarType
                && mTollType == param.mTollType
                && mLength == param.mLength
                && mWidth == param.mWidth
                && mHeight == param.mHeight
                && mWeight == param.mWeight
                && mMaxLoad == param.mMaxLoad
                && mHasDangerousGoods.equals(param.mHasDangerousGoods);
    }

    /**
     * コンストラクタ.
     *
     * @param vehicleParm 車両パラメータ
     */
    public NTRoadRegulationVehicleParam(NTRoadRegulationVehicleParam vehicleParm) {
        // Reads the other instance's private fields directly. A null argument throws
        // NullPointerException.
        mCarType = vehicleParm.mCarType;
        mTollType = vehicleParm.mTollType;
        mLength = vehicleParm.mLength;
        mWidth = vehicleParm.mWidth;
        mHeight = vehicleParm.mHeight;
        mWeight = vehicleParm.mWeight;
        mMaxLoad = vehicleParm.mMaxLoad;
        mHasDangerousGoods = vehicleParm.mHasDangerousGoods;
    }

    /**
     * 車種を取得.
     *
     * @return 車種
     */
    public int getCarType() {
        return mCarType;
    }

    /**
     * 車高を取得.
     *
     * @return 車高
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * 車長を取得.
     *
     * @return 車長
     */
    public int getLength() {
        return mLength;
    }

    /**
     * 最大積載量を取得.
     *
     * @return 最大積載量
     */
    public int getMaxLoad() {
        return mMaxLoad;
    }

    /**
     * 有料道路種別を取得.
     *
     * @return 有料道路種別
     */
    public int getTollType() {
        return mTollType;
    }

    /**
     * 車重量を取得.
     *
     * @return 車重量
     */
    public int getWeight() {
        return mWeight;
    }

    /**
     * 車幅を取得.
     *
     * @return 車幅
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * 危険物の積載情報を取得.
     *
     * @return trueで有
     */
    public boolean hasDangerousGoods() {
        // Unboxes the stored Boolean.
        return mHasDangerousGoods;
    }

    @Override
    public int hashCode() {
        // Because XOR does not depend on which field holds a value, objects with swapped values
        // collide. For example, length 5 and width 3 hash the same as length 3 and width 5.
        // Equality is unaffected.
        return (mCarType) ^
                (mTollType) ^
                (mLength) ^
                (mWidth) ^
                (mHeight) ^
                (mWeight) ^
                (mMaxLoad) ^
                (mHasDangerousGoods.hashCode());
    }
}
