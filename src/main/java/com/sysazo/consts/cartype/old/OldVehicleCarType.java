/*
 * Deprecated vehicle categories a user can pick. Each constant ties a base category to a register
 * key string and an int charge division. Three static lookups convert from any of these codes and
 * all fall back to UNKNOWN, so a value stored in one form can be translated into another.
 */
package com.sysazo.consts.cartype.old;

import android.content.Context;
import android.text.TextUtils;

/**
 * ユーザーが車両で選択できる自動車区分。カテゴリーを除く情報が入っている。
 */
@Deprecated
public enum OldVehicleCarType {
    /** 不明 */
    UNKNOWN(OldBaseCarType.UNKNOWN, "-1", 0),
    /** 軽自動車 */
    LIGHT(OldBaseCarType.LIGHT, "0", 1),
    /** 普通車 */
    STANDARD(OldBaseCarType.STANDARD, "1", 2),
    /** 中型車 */
    MIDDLE(OldBaseCarType.MIDDLE, "2", 3),
    /** 大型車 */
    LARGE(OldBaseCarType.LARGE, "3", 4),
    /** 特殊車 */
    EXTRA_LARGE(OldBaseCarType.EXTRA_LARGE, "4", 5);

    private OldBaseCarType mOldBaseCarType;

    /** 登録車の場合のキー */
    private String mVehicleRegisterKey;

    /** 課金区分 */
    private int mChargeDivision;

    OldVehicleCarType(OldBaseCarType oldBaseCarType, String vehicleRegisterKey, int division) {
        mOldBaseCarType = oldBaseCarType;
        mVehicleRegisterKey = vehicleRegisterKey;
        mChargeDivision = division;
    }

    /**
     * Matches on the base category key. MOTOCYCLE and REGISTERED have no entry here, so their keys
     * give UNKNOWN, as does null.
     */
    public static OldVehicleCarType fromCarTypeKey(final String carTypeKey) {
        if (carTypeKey == null) {
            return UNKNOWN;
        }
        for (OldVehicleCarType value : values()) {
            if (carTypeKey.equals(value.getCarTypeKey())) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /**
     * Charge divisions run from 0 to 5 in declaration order, so 3 gives MIDDLE. An input of 0
     * gives UNKNOWN through UNKNOWN's own entry.
     */
    public static OldVehicleCarType fromChargeDivision(int chargeDivision) {
        for (OldVehicleCarType value : values()) {
            if (value.getChargeDivision() == chargeDivision) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /**
     * Each register key is one less than its charge division; for example, "2" maps to MIDDLE,
     * whose division is 3. Null or unmatched keys give UNKNOWN.
     */
    public static OldVehicleCarType fromVehicleRegisterKey(String vehicleRegisterKey) {
        for (OldVehicleCarType value : values()) {
            if (TextUtils.equals(value.getVehicleRegisterKey(), vehicleRegisterKey)) {
                return value;
            }
        }
        return UNKNOWN;
    }

    public String getCarTypeKey() {
        return mOldBaseCarType.carTypeKey;
    }

    /**
     * The label comes from the base category's resource, so UNKNOWN shows the same text as a
     * registered car.
     */
    public String getCarTypeName(Context context) {
        return context.getString(mOldBaseCarType.nameResId);
    }

    public int getChargeDivision() {
        return mChargeDivision;
    }

    public String getVehicleRegisterKey() {
        return mVehicleRegisterKey;
    }
}
