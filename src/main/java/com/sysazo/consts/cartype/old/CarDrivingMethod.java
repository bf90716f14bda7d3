/*
 * Deprecated lookup from an integer drive layout key to a constant holding its short display
 * label.
 */
package com.sysazo.consts.cartype.old;

@Deprecated
public enum CarDrivingMethod {
    /** 未定義 */
    UNDEFINE(0, ""),
    /** 前輪駆動 */
    FRONT_ENGINE_FRONT_DRIVE(1, "FF"),
    /** 後輪駆動 */
    FRONT_ENGINE_REAR_DRIVE(2, "FR"),
    /** MR */
    MIDSHIP_ENGINE_REAR_DRIVE(3, "MR"),
    /** RR */
    REAR_ENGINE_REAR_DRIVE(4, "RR"),
    /** 4WD */
    FOUR_WHEEL_DRIVE(5, "4WD");

    private final int mKey;
    private final String mName;

    CarDrivingMethod(int key, String name) {
        mKey = key;
        mName = name;
    }

    /**
     * Scans all constants for an equal key. Any key outside 0 to 5, such as -1 or 6, returns
     * UNDEFINE, whose name is the empty string.
     */
    public static CarDrivingMethod fromKey(int key) {
        for (CarDrivingMethod drivingMethod : values()) {
            if (drivingMethod.mKey == key) {
                return drivingMethod;
            }
        }
        return UNDEFINE;
    }

    public String getName() {
        return mName;
    }

}
