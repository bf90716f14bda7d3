/*
 * Adds up the distance moved between location updates and keeps a weekly total, in metres, in
 * shared preferences. The first accepted fix starts a session, and each later fix adds one step's
 * distance. Once a minute has passed since the session began, saveMileage adds the session total
 * to the stored sum and resets the session. It first zeroes the sum if a Monday 00:00 lies between
 * the last save and now. getMileageText reads the stored metres and shows them as kilometres with
 * one decimal.
 */
package com.sysazo.contents.action.mileage;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.navi.setting.NaviSetting;
import com.sysazo.util.SharedPrefsHelper;

import java.math.BigDecimal;
import java.util.Calendar;

public class MileageOfWeekHandler {

    /**
     * The preferences file that holds both MILEAGE_OF_WEEK keys.
     */
    private static String prefName = "pref_name_mileage_of_week";

    private static MileageOfWeekHandler instance = null;

    /**
     * Static and set only by the first getInstance call; a null context there leaves it null.
     */
    private static Context appContext = null;

    private long startTime = -1L;

    private NTGeoLocation lastLocation = null;

    /**
     * Metres moved since the last reset; saveMileage adds this to the stored total.
     */
    private int accumulatedMileage = 0;

    public static MileageOfWeekHandler getInstance(Context context) {
        if (instance == null) {
            instance = new MileageOfWeekHandler(context);
        }
        return instance;
    }

    private MileageOfWeekHandler(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
    }

    private void accumulateDistance(NTGeoLocation currentLocation) {
        // Distance in metres.
        final int distance = NTLocationUtil.getDistance(lastLocation, currentLocation);
        // 1000m以上の移動距離は加算しない
        if (distance < 1000) {
            // A jump of 1000 m or more between two fixes adds nothing. For example, steps of 250 m
            // and then 1200 m add only 250.
            accumulatedMileage += distance;
        }
    }

    /**
     * 週を跨ぐかどうかをチェック
     */
    private boolean isWeekBoundaryCrossed(long timeA, long timeB) {
        // -1 means nothing has been saved yet, so the first save never clears the total.
        if (timeA == -1) {
            return false;
        }

        final Calendar weekHead = Calendar.getInstance();
        weekHead.setTimeInMillis(timeB);

        final int dayOfWeek = weekHead.get(Calendar.DAY_OF_WEEK); // dayOfWeekはSunday=1からSaturday=7
        if (dayOfWeek == Calendar.SUNDAY) { // 日曜の場合
            weekHead.add(Calendar.DAY_OF_MONTH, -6);
        } else {
            weekHead.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - dayOfWeek); // 月曜始まりなので日曜を起点とせず引き算している
        }
        // Setting the time to midnight makes weekHead Monday 00:00:00.000 of timeB's week in the
        // default time zone. For example, a Wednesday (4) moves 2 - 4 = -2 days.
        weekHead.set(Calendar.HOUR_OF_DAY, 0);
        weekHead.set(Calendar.MINUTE, 0);
        weekHead.set(Calendar.SECOND, 0);
        weekHead.set(Calendar.MILLISECOND, 0);

        final Calendar calA = Calendar.getInstance();
        calA.setTimeInMillis(timeA);
        final int A = calA.compareTo(weekHead);

        final Calendar calB = Calendar.getInstance();
        calB.setTimeInMillis(timeB);
        final int B = calB.compareTo(weekHead);

        // Both comparisons are strict. A last save on Sunday 23:00 and now on Monday 08:00 gives
        // true; two times on the same Tuesday give false; timeB exactly at weekHead gives false.
        return A < 0  &&  B > 0;
    }

    private void reset() {
        startTime = -1L;
        lastLocation = null;
        accumulatedMileage = 0;
    }

    /**
     * メートルをキロメートルに変換
     */
    private double toKilometers(int distance) {
        // Rounds half-up to one decimal: 1250 m gives 1.3 and 1249 m gives 1.2.
        return new BigDecimal(distance).divide(new BigDecimal("1000"), 1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public String getMileageText() {
        return String.valueOf(toKilometers(SharedPrefsHelper.getIntPreference(appContext, prefName, MILEAGE_OF_WEEK.PREF_KEY_MILEAGE.toString(), 0)));
    }


    /**
     * 現在地の更新タイミングごとにコールすること
     */
    public void onLocationUpdate(NTGeoLocation currentLocation, boolean isMockLocation) {
        // Nothing is collected unless the navi log setting is enabled; it is checked on every
        // update.
        if (!NaviSetting.getInstance(appContext).isNaviNavilogEnabled()) {
            return;
        }

        if (currentLocation == null) {
            return;
        }
        if (isMockLocation) {
            return;
        }

        // The first fix only starts the session and records the position; no distance is added
        // yet.
        if (startTime == -1L) {
            startTime = System.currentTimeMillis();
            lastLocation = currentLocation;
            return;
        }

        accumulateDistance(currentLocation);

        // A save happens once at least 60 seconds have passed since the session start. saveMileage
        // resets startTime, so the next fix starts a new session.
        if (Math.abs(System.currentTimeMillis() - startTime) >= 60000L) {
            saveMileage();
        }

        lastLocation = currentLocation;
    }

    /**
     * 累計距離の保存
     */
    public void saveMileage() {
        // Read, add and write back: the stored total plus accumulatedMileage, zeroed first when a
        // week boundary has been crossed.
        int saveMileage = SharedPrefsHelper.getIntPreference(appContext, prefName, MILEAGE_OF_WEEK.PREF_KEY_MILEAGE.toString(), 0);
        long saveTimeStamp = SharedPrefsHelper.getLongPreference(appContext, prefName, MILEAGE_OF_WEEK.PREF_KEY_LAST_TIME_STAMP.toString(), -1L);
        long currentTimeStamp = System.currentTimeMillis();

        if (isWeekBoundaryCrossed(saveTimeStamp, currentTimeStamp)) {
            saveMileage = 0;
        }

        SharedPrefsHelper.setIntPreference(appContext, prefName, MILEAGE_OF_WEEK.PREF_KEY_MILEAGE.toString(), saveMileage + accumulatedMileage);
        // The save time is stored and used as timeA in the next week-boundary check.
        SharedPrefsHelper.setLongPreference(appContext, prefName, MILEAGE_OF_WEEK.PREF_KEY_LAST_TIME_STAMP.toString(), currentTimeStamp);
        reset();
    }

    public enum MILEAGE_OF_WEEK {
        PREF_KEY_LAST_TIME_STAMP,
        PREF_KEY_MILEAGE
    }

}
