/*
 * Keeps a per-type badge counter as an int in the "app_info" preference file, one key per
 * BadgeType, and reads a missing key as 0.
 */
package com.sysazo.badge;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sysazo.util.SharedPrefsHelper;

public class AppBadgeUtils {

    private static final String BADGE_INFO_FILE_NAME = "app_info";

    /**
     * Each constant names the preference key its count is stored under, and getTotalBadgeCount
     * sums over every constant.
     */
    public enum BadgeType {

        NOTICE("notice_badge_info"),
        REGULATION("regulation_badge_info");

        private final String prefKey;

        BadgeType(String prefKey) {
            this.prefKey = prefKey;
        }
    }

    /**
     * Adds each type's stored count, so notice 2 and regulation 3 give 5.
     */
    private static int getTotalBadgeCount(@NonNull final Context context) {
        int totalCount = 0;
        for (BadgeType type : BadgeType.values()) {
            totalCount += SharedPrefsHelper.getIntPreference(context, BADGE_INFO_FILE_NAME, type.prefKey, 0);
        }
        return totalCount;
    }

    public static void incrementBadgeCount(@NonNull final Context context, @NonNull final BadgeType type) {
        getTotalBadgeCount(context);
        final int badgeCount = SharedPrefsHelper.getIntPreference(context, BADGE_INFO_FILE_NAME, type.prefKey, 0);
        // A key that was never written reads as 0, so the first increment stores 1.
        SharedPrefsHelper.setIntPreference(context, BADGE_INFO_FILE_NAME, type.prefKey, badgeCount + 1);
    }

    public static int getBadgeCount(@NonNull final Context context, @NonNull final BadgeType type) {
        return SharedPrefsHelper.getIntPreference(context, BADGE_INFO_FILE_NAME, type.prefKey, 0);
    }
}
