/*
 * Maps the member "info" cookie to a status enum or a course label, and forwards member, mileage,
 * registration-date and install-age events to the analytics libraries. MemberStateManager calls
 * the package-private reporters after a status check response. Nothing here keeps state: every
 * value is read fresh from the cookie, the mileage singleton or the stored install date.
 */
package com.sysazo.util.member;

import android.content.Context;
import android.text.TextUtils;

import analytics.AnalyticsHub;

import analytics2.NamedValue;

import app.startup.StartupAnalytics;

import com.sysazo.contents.action.mileage.MileageInformationHelper;

import install.InstallInfoProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MemberAnalyticsUtils {
    public enum StatusType {
        NONE, FREE, STANDARD_PRO, AU_1DAY, AU_1WEEK, SYSAZO
    }

    @Deprecated
    public static StatusType getStatusType(Context context) {
        // A missing cookie becomes "" so the switch cannot throw. That case and any code not
        // listed below both end as NONE.
        String info = getMemberInfo(context);
        switch (info == null ? "" : info) {
            case "0":
                return StatusType.FREE;
            case "2":
                return StatusType.STANDARD_PRO;
            case "4":
                return StatusType.AU_1DAY;
            case "5":
                return StatusType.AU_1WEEK;
            case "D":
                return StatusType.SYSAZO;
        }
        return StatusType.NONE;
    }

    @Deprecated
    public static String getMemberInfo(Context context) {
        return MemberCookieUtils.getInfo(context);
    }

    /**
     * ユーザ登録状態が変化したことをAnalyticsに通知
     *
     * @param context 　　　　 　ユーザ登録状態が変わった場所のcontext
     * @param isMemberChanged 　ユーザ登録状態に変化があったか
     */
    static void applyMemberState(Context context, boolean isMemberChanged) {
        StartupAnalytics.checkMemberInfoChange(context, isMemberChanged);
    }

    /**
     * マイレージ登録状態をAnalyticsに送信する
     */
    static void reportMileageStatus() {
        // Reads whatever the mileage singleton holds right now, so it must run after the singleton
        // has been updated from a response.
        boolean isMember = MileageInformationHelper.getInstance().isMember();
        AnalyticsHub.sendCustomDimensions(new NamedValue("マイレージ登録", isMember ? "完了" : "未完了"));
    }

    static void setRegistrationDates(Context context, String registDate, String cancelDate) {
        AnalyticsHub.sendRegistCancel(context, registDate, cancelDate);
    }

    /**
     * インストール日時からの経過日数に応じたイベントを送信する
     */
    static void logInstallInfoChange(Context context) {
        // Three buckets: 0 days, 1 to 7 days, and more than 7. A negative count sends nothing; it
        // comes from a missing or unparseable date, or from an install time more than a day ahead
        // of the clock. For example, 36 hours since install gives 1, which is logged as the
        // within-7 event.
        long daysSince = daysSinceRegistration(context);
        if (daysSince < 0) {
            return;
        }
        if (daysSince == 0) {
            com.sysazo.firebase.common.analytics.AnalyticsLogger.logEventBundle("install_info_change_0", null);
        } else if (0 < daysSince && daysSince <= 7) {
            com.sysazo.firebase.common.analytics.AnalyticsLogger.logEventBundle("install_info_change_in_7", null);
        } else {
            com.sysazo.firebase.common.analytics.AnalyticsLogger.logEventBundle("install_info_change_7_over", null);
        }
    }

    private static int daysSinceRegistration(Context context) {
        Calendar now = Calendar.getInstance();
        String registDateString = InstallInfoProvider.getInstallDate(context);
        if (TextUtils.isEmpty(registDateString)) {
            return -1;
        }
        Calendar installed = Calendar.getInstance();
        try {
            // Parses with the device's default time zone and locale. A string the pattern cannot
            // parse gives -1.
            installed.setTime(new SimpleDateFormat("yyyyMMddHHmm").parse(registDateString));
        } catch (ParseException e) {
            return -1;
        }
        // Counts whole days by integer division, truncated toward zero. So 8 days 23 hours gives
        // 8, and an install time less than a day in the future gives 0, not -1.
        return (int) ((now.getTimeInMillis() - installed.getTimeInMillis()) / (1000 * 60 * 60 * 24));
    }

    @Deprecated
    public static String getCourseName(Context context) {
        // Uses the same codes as getStatusType, except that "0" and any unknown or missing value
        // all fall to the last label.
        String info = getMemberInfo(context);
        if (TextUtils.equals(info, "2")) {
            return "315円コース";
        } else if (TextUtils.equals(info, "4")) {
            return "95円コース";
        } else if (TextUtils.equals(info, "5")) {
            return "1weekコース";
        } else if (TextUtils.equals(info, "D")) {
            return "会員状態";
        } else {
            return "無し";
        }
    }
}
