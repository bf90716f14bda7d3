/*
 * Applies setting conversions for the initialization types that were recorded at update time.
 * Among those types, only the realtime reroute type triggers any work, through SettingConverter.
 * The two version checks are used by InitializeUtils when it decides which types to record.
 */
package com.sysazo.initialize.initialize;

import android.content.Context;

import com.sysazo.setting.SettingConverter;

import java.util.List;
import java.util.Set;

/**
 * アップデート時の設定移行処理
 */
public class InitializeMigration {

    public static void migrateSettings(Context context) {
        if (context == null) {
            return;
        }

        Set<String> initializeParams =
                InitializeUtils.loadInitializeTypes(context);
        if (initializeParams == null || initializeParams.size() < 1) {
            return;
        }

        for (String typeString : initializeParams) {
            InitializeUtils.InitializeType type = InitializeUtils.InitializeType.getType(typeString);
            // getType returns NONE for an unknown or null string, never null, so this switch
            // cannot fail on a missing value.
            switch (type) {
                case UPDATE_V6_REALTIME_REROUTE:
                    convertRerouteSettings(context);
                    break;
                case UPDATE_V6_MAP_TRAFFIC_INFO_PROBE:
                    break;
                case UPDATE_V4:
                case UPDATE_V5:
                case FIRST_INSTALL:
                case NONE:
                    break;
            }
        }
    }

    public static boolean isRealtimeRerouteVersion(List<Integer> versions) {
        // Needs at least two elements, which the caller guarantees by checking for three. For
        // example, 5.x.x gives true, 6.8.x gives true and 6.9.x gives false.
        return versions.get(0) < 6 ||
                versions.get(0) == 6 && versions.get(1) <= 8;
    }

    public static boolean isTrafficProbeVersion(List<Integer> versions) {
        // Returns false for every input, so the traffic probe type is never recorded.
        return false;
    }

    private static void convertRerouteSettings(Context context) {
        SettingConverter converter = new SettingConverter(context);
        converter.migrateRerouteSettings();
    }
}
