/*
 * Holds the vehicle description (car type, length, max load) that car-limited turn restrictions
 * are checked against. Its value equality covers all three fields.
 */
package com.sysazo.components.map3.render.manager.turnrestriction;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType;

public class NTTurnRestrictionVehicleParam {

    /**
     * 車両タイプ
     */
    private final NTMapDataType.NTTurnRestrictionCarType mCarType;

    /**
     * 車両の長さ
     */
    private final int mLength;

    /**
     * 車両の積載量
     */
    private final int mMaxLoad;

    public NTTurnRestrictionVehicleParam(final NTMapDataType.NTTurnRestrictionCarType carType, final int length, final int maxLoad) {
        mCarType = carType;
        mLength = length;
        mMaxLoad = maxLoad;
    }

    /**
     * Copies all three fields of another instance.
     */
    public NTTurnRestrictionVehicleParam(@NonNull NTTurnRestrictionVehicleParam param) {
        mCarType = param.mCarType;
        mLength = param.mLength;
        mMaxLoad = param.mMaxLoad;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if ((object instanceof NTTurnRestrictionVehicleParam)) {
            return equals((NTTurnRestrictionVehicleParam) object);
        }
        return false;
    }

    public boolean equals(@NonNull NTTurnRestrictionVehicleParam param) {
        // The car type is compared by reference, and length and load by value.
        return mCarType == param.mCarType && mLength == param.mLength && mMaxLoad == param.mMaxLoad;
    }

    public NTMapDataType.NTTurnRestrictionCarType getCarType() {
        return mCarType;
    }

    public int getLength() {
        return mLength;
    }

    public int getMaxLoad() {
        return mMaxLoad;
    }

    @Override
    public int hashCode() {
        // Equal instances XOR to the same hash; the car type must be non-null here.
        return mCarType.getValue() ^ mLength ^ mMaxLoad;
    }

}
