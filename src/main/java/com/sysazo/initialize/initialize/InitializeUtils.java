/*
 * Records, reads and clears the set of initialization types stored in app_info preferences, and
 * defines the type and task enums. recordInitializeTypes adds type strings to the stored set based
 * on the previously installed version. InitializeTaskQueue and InitializeMigration read that set
 * to choose their tasks and conversions. The queue writes null once all tasks are done.
 */
package com.sysazo.initialize.initialize;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.util.SharedPrefsHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 初期化処理のユーティリティクラス
 */
public class InitializeUtils {

    /**
     * 初期化タイプ情報格納用キー
     */
    private static final String KEY_INITIALIZE_SET = "pref_key_initialize_set";

    /**
     * 予め定義した初期化処理に必要なデータタイプ
     */
    public enum InitializeType {
        NONE(""),
        FIRST_INSTALL("first"),
        UPDATE_V4("v4"),
        UPDATE_V5("v5"),
        UPDATE_V6_REALTIME_REROUTE("v6_realtime_reroute"),
        UPDATE_V6_MAP_TRAFFIC_INFO_PROBE("v6_map_traffic_info_probe");

        /**
         * The string stored in preferences for this type; getType maps a stored string back to the
         * enum.
         */
        private String mType;

        InitializeType(String type) {
            mType = type;
        }

        /**
         * Compares the string with each constant's stored value. "v5" gives UPDATE_V5, and any
         * unmatched string gives NONE.
         */
        static InitializeType getType(String typeString) {
            for (InitializeType type : InitializeType.values()) {
                if (TextUtils.equals(typeString, type.mType)) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /**
     * タスク種別
     */
    public enum TaskType {
        CATEGORY,
        USER_DATA,
        USER_STATUS,
        STARTUP_INFO,
        BILLING_RESTORE,
        UUID,
        XUL,
        SETTING_V4,
        SETTING_V5,
        SETTING_V6_14
    }

    /**
     * 直前にインストールされていたバージョンから、必要な初期化タイプを記録する。
     *
     * @param context           コンテキスト
     * @param installedVersions 直前にインストールされていたバージョン
     * @param latestVersionCode 未使用
     */
    public static void recordInitializeTypes(Context context, List<Integer> installedVersions, List<Integer> latestVersionCode) {
        // Adds to whatever set is already stored, so types from earlier updates build up until the
        // task queue clears them.
        Set<String> initializeParams = loadInitializeTypes(context);
        if (initializeParams == null) {
            initializeParams = new HashSet<>();
        }
        // 以前のバージョン情報がない場合は初回インストールとみなす
        if (installedVersions == null || installedVersions.size() < 3 || installedVersions.get(0) == 0) {
            initializeParams.add(InitializeType.FIRST_INSTALL.mType);
            saveInitializeTypes(context, initializeParams);
            return;
        }

        // 直前に更新していたバージョンがv4以前
        if (installedVersions.get(0) > 0 && installedVersions.get(0) <= 4) {
            initializeParams.add(InitializeType.UPDATE_V4.mType);
        }

        // 直前に更新していたバージョンがv5
        if (installedVersions.get(0) == 5) {
            initializeParams.add(InitializeType.UPDATE_V5.mType);
        }

        // For example, 6.8.x records the reroute type and 6.9.x does not; the size check above
        // guarantees the second part exists.
        if (InitializeMigration.isRealtimeRerouteVersion(installedVersions)) {
            initializeParams.add(InitializeType.UPDATE_V6_REALTIME_REROUTE.mType);
        }

        if (InitializeMigration.isTrafficProbeVersion(installedVersions)) {
            initializeParams.add(InitializeType.UPDATE_V6_MAP_TRAFFIC_INFO_PROBE.mType);
        }
        saveInitializeTypes(context, initializeParams);
    }

    /**
     * 初期化の実行が必要かどうかの判別用データを読み出す
     *
     * @return 判別用データ
     */
    static Set<String> loadInitializeTypes(Context context) {
        if (context == null) {
            return null;
        }
        // Returns null when the key has never been written, which callers treat the same as an
        // empty set.
        return SharedPrefsHelper.getStringSetPreference(context, "app_info", KEY_INITIALIZE_SET, null);
    }

    static void saveInitializeTypes(Context context, Set<String> initialize) {
        if (context == null) {
            return;
        }
        // The set is written under the same app_info key that loadInitializeTypes reads, so later
        // readers see these types.
        SharedPrefsHelper.setStringSetPreference(context, "app_info", KEY_INITIALIZE_SET, initialize);
    }
}
