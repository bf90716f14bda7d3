/*
 * Lists the car divisions, each pairing a string key with the string resource ID of its display
 * name.
 */
package com.sysazo.consts.cartype;

import androidx.annotation.StringRes;

import com.sysazo.local.audrive.gl.R;

/**
 * 車種区分. キーは設定に保存され、名称は車種選択の表示に使う.
 * USERS は登録したマイカー.
 */
public enum BaseCarDivision {
    /**
     * Each key spells its constant's own name, so Enum.valueOf on a key returns the same constant;
     * EXTRA_LARGE shows the car_category_special string.
     */
    USERS("USERS", R.string.car_category_users),
    MOTORCYCLE("MOTORCYCLE", R.string.car_category_motorcycle),
    LIGHT("LIGHT", R.string.car_category_light),
    STANDARD("STANDARD", R.string.car_category_standard),
    MIDDLE("MIDDLE", R.string.car_category_middle),
    LARGE("LARGE", R.string.car_category_large),
    EXTRA_LARGE("EXTRA_LARGE", R.string.car_category_special);

    private final String mKey;
    @StringRes
    private final int mNameResId;

    BaseCarDivision(final String key, @StringRes final int nameResId) {
        mKey = key;
        mNameResId = nameResId;
    }

    public String getKey() {
        return mKey;
    }

    @StringRes
    public int getNameResId() {
        return mNameResId;
    }
}
