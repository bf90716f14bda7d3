/*
 * Fixed set of off-timer durations for background navigation, each holding a string id, a count
 * and a time unit. The static helpers map ids, list positions and display texts onto one another.
 * Each helper walks values() in declaration order, so a position from getIndex or indexOf lines up
 * with the same entry in getOffTimeTextList.
 */
package com.sysazo.service.navi;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.local.audrive.gl.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * バックグラウンドのOFF時間を示す。
 *
 */
public enum BackgroundOffTime {
    /** 1時間 */
    ONE_HOUR("bg_off_one_hour", 1, TimeUnit.HOURS),
    /** 2時間 */
    TWO_HOURS("bg_off_two_hour", 2, TimeUnit.HOURS),
    /** 3時間 */
    THREE_HOURS("bg_off_three_hour", 3, TimeUnit.HOURS),
    /** 5時間 */
    FIVE_HOURS("bg_off_five_hour", 5, TimeUnit.HOURS),
    ;

    private final String id;
    private final int number;
    private final TimeUnit timeUnit;

    private BackgroundOffTime(String id, int number, TimeUnit unit) {
        this.id = id;
        this.number = number;
        this.timeUnit = unit;
    }

    /**
     * A null or unknown id matches no constant and gives null.
     */
    public static BackgroundOffTime getBackgroundOffTime(String id) {
        for (BackgroundOffTime offTime : values()) {
            if (TextUtils.equals(offTime.getId(), id)) {
                return offTime;
            }
        }
        return null;
    }

    /**
     * An unknown id gives 0, the same position as ONE_HOUR, so a missing or stale id selects the
     * first choice.
     */
    public static int getIndex(String id) {
        int index = 0;
        for (BackgroundOffTime offTime : values()) {
            if (TextUtils.equals(offTime.getId(), id)) {
                return index;
            }
            index++;
        }

        return 0;
    }

    public String getId() {
        return id;
    }

    private String getOffTimeText(Context context) {
        switch (timeUnit) {
        case HOURS:
            return context.getString(R.string.setting_navi_navi_background_timer_choices, number);
        }

        // Only HOURS has a text; a constant with any other unit would show as an empty list entry.
        return "";
    }

    public static ArrayList<String> getOffTimeTextList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        for (BackgroundOffTime offTime : values()) {
            list.add(offTime.getOffTimeText(context));
        }

        return list;
    }

    /**
     * A negative or out-of-range index, e.g. 4, gives null.
     */
    public static BackgroundOffTime indexOf(int index) {
        int i = 0;
        for (BackgroundOffTime offTime : values()) {
            if (i == index) {
                return offTime;
            }
            i++;
        }
        return null;
    }

    /**
     * E.g. THREE_HOURS gives 3 × 3,600,000 = 10,800,000 ms.
     */
    public long convertOffTimeToMills(){
        return timeUnit.toMillis(number);
    }
}
