/*
 * Deprecated link from a base car category to the car type and toll segment used by route search
 * parameters. A caller looks up a constant by category key with fromCarTypeKey, then reads the two
 * int codes through the getters. Each getter returns the getValue of the stored search parameter
 * enum.
 */
package com.sysazo.consts.cartype.old;

import android.text.TextUtils;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;

@Deprecated
public enum OldSearchConditionCarType {

    /** 登録車（NT側カテゴリーなし） */
    REGISTERED(OldBaseCarType.REGISTERED, NTCarRouteSearchParam.CarType.UNDEF, NTCarRouteSearchParam.TollSegment.UNDEF),
    /** 軽二輪 */
    MOTOCYCLE(OldBaseCarType.MOTOCYCLE, NTCarRouteSearchParam.CarType.STANDARD_BIKE, NTCarRouteSearchParam.TollSegment.LIGHT),
    /** 軽自動車 */
    LIGHT(OldBaseCarType.LIGHT, NTCarRouteSearchParam.CarType.STANDARD, NTCarRouteSearchParam.TollSegment.LIGHT),
    /** 普通自動車 */
    STANDARD(OldBaseCarType.STANDARD, NTCarRouteSearchParam.CarType.STANDARD, NTCarRouteSearchParam.TollSegment.STANDARD),
    /** 中型車 */
    MIDDLE(OldBaseCarType.MIDDLE, NTCarRouteSearchParam.CarType.SPECIAL_TRUCK, NTCarRouteSearchParam.TollSegment.MIDDLE),
    /** 大型車 */
    LARGE(OldBaseCarType.LARGE, NTCarRouteSearchParam.CarType.SPECIAL_TRUCK, NTCarRouteSearchParam.TollSegment.LARGE),
    /** 特殊車 */
    EXTRA_LARGE(OldBaseCarType.EXTRA_LARGE, NTCarRouteSearchParam.CarType.SPECIAL_TRUCK, NTCarRouteSearchParam.TollSegment.SUPER_LARGE);

    /**
     * Several constants share a car type and differ only in toll segment: MIDDLE, LARGE and
     * EXTRA_LARGE all use SPECIAL_TRUCK. MOTOCYCLE and LIGHT share the LIGHT toll segment.
     */
    private final OldBaseCarType mOldBaseCarType;
    private final NTCarRouteSearchParam.CarType mSectionCarType;
    private final NTCarRouteSearchParam.TollSegment mSectionTollSegment;

    OldSearchConditionCarType(OldBaseCarType oldBaseCarType,
            NTCarRouteSearchParam.CarType sectionCarType,
            NTCarRouteSearchParam.TollSegment sectionTollSegment) {
        mOldBaseCarType = oldBaseCarType;
        mSectionCarType = sectionCarType;
        mSectionTollSegment = sectionTollSegment;
    }

    /**
     * Returns null, not a default, when nothing matches. No constant wraps OldBaseCarType.UNKNOWN,
     * so the key "UNKNOWN" and a null key both give null, while "MIDDLE" gives MIDDLE.
     */
    public static OldSearchConditionCarType fromCarTypeKey(String key) {
        for (OldSearchConditionCarType value : values()) {
            if (TextUtils.equals(value.mOldBaseCarType.carTypeKey, key)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns the int of the stored route search car type, so LIGHT and STANDARD give the same
     * value.
     */
    public int getRegulationDivision() {
        return mSectionCarType.getValue();
    }

    /**
     * MOTOCYCLE and LIGHT return the same toll segment value here.
     */
    public int getSectionTollSegment() {
        return mSectionTollSegment.getValue();
    }

}
