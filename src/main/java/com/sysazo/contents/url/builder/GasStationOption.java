/*
 * Pairs each gas station filter's query value with a string resource for its label; getText
 * resolves the label through a Context, and fromParam maps a received query value back to its
 * constant.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.audrive.gl.R;

public enum GasStationOption {
    // 24時間営業
    OPEN_24_HOUR("always_open", R.string.gasstation_option_open_24_hours),
    // 車検対応
    INSPECTION("inspection", R.string.gasstation_option_inspection),
    // シャワー
    SHOWER("shower", R.string.gasstation_option_shower),
    // トラック向けの洗車機あり
    TRUCK_CARWASH("truck_carwash", R.string.gasstation_option_truck_carwash),
    // AdBlue対応
    ADBLUE("adblue", R.string.gasstation_option_adblue),
    ;

    private final String mParam;
    private final int mText;

    private GasStationOption(String param, int text) {
        mParam = param;
        mText = text;
    }

    public String getParam() {
        return mParam;
    }

    public String getText(Context context) {
        return context.getString(mText);
    }

    /**
     * Scans every constant with TextUtils.equals, so a null or unknown param returns null rather
     * than throwing; adblue gives ADBLUE.
     */
    public static GasStationOption fromParam(String param) {
        for (GasStationOption option : GasStationOption.values()) {
            if (TextUtils.equals(option.getParam(), param)) {
                return option;
            }
        }
        return null;
    }
}
