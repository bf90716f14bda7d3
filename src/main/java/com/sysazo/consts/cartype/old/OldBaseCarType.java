/*
 * Deprecated base vehicle categories. Each constant pairs a string key, equal to its constant
 * name, with a string resource id for its label, and the other old car type enums match against
 * carTypeKey.
 */
package com.sysazo.consts.cartype.old;

import com.sysazo.local.audrive.gl.R;

@Deprecated
public enum OldBaseCarType {

    /**
     * UNKNOWN and REGISTERED share the same label resource.
     */
    UNKNOWN("UNKNOWN", R.string.car_category_users),
    MOTOCYCLE("MOTOCYCLE", R.string.car_category_motorcycle),
    LIGHT("LIGHT", R.string.car_category_light),
    STANDARD("STANDARD", R.string.car_category_standard),
    MIDDLE("MIDDLE", R.string.car_category_middle),
    LARGE("LARGE", R.string.car_category_large),
    EXTRA_LARGE("EXTRA_LARGE", R.string.car_category_special),
    REGISTERED("REGISTERED", R.string.car_category_users),
    ;

    public final String carTypeKey;
    public final int nameResId;

    OldBaseCarType(String carTypeKey, int nameResId) {
        this.carTypeKey = carTypeKey;
        this.nameResId = nameResId;
    }
}
