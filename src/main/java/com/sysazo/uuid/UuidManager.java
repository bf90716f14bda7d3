/*
 * Finds or creates the app's UUID, keeps it in memory and in this app's content provider, and ties
 * it to the device it was made on. The lookup order is cache, then own provider, then the default
 * preference, and only then a new value. A value found in the provider is regenerated when the
 * stored device name or ANDROID_ID no longer match the current device. The joined UUIDs from other
 * matching packages are cached separately by updateUuid and initUuid. Lookup and device-info
 * methods are synchronized on the class; the all-UUID cache is written without that lock.
 */
package com.sysazo.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * uuidの取得、保存を行うクラス
 * <p/>
 * UUIDは自アプリのProviderに保存し、com.navitimeの他アプリのProviderからも取得する。
 */
public class UuidManager {

    /** 保存に使用するSharedPrefsのUUIDのキー */
    private static final String PREF_UUID = "preference_uuid";

    /** 端末のデバイス名称を保存しておくためのキー */
    private static final String PREF_DEVICE_NAME = "preference_device_name";

    /** AndroidIdを保存しておくためのキー */
    private static final String PREF_ANDROID_ID = "preference_android_id";

    /**
     * 連携に使用するサービスプロバイダ
     */
    static ServiceProvider provider = ServiceProvider.Sysazo;

    /**
     * Once non-empty, it is returned on every later call without reading any store, even if the
     * provider or the device changes.
     */
    private static String cachedUuid = null;
    /**
     * Null until updateUuid or initUuid has run; after that it holds the comma-joined string from
     * UuidProvider, or "" when integration is off.
     */
    private static String cachedAllUuids = null;

    /**
     * 新しくUUIDを生成する
     */
    private static String generateUuid(final String dvc) {
        // String.valueOf turns a null dvc into "null". The remainder keeps at most the last ten
        // digits of the millisecond clock, and the random UUID adds 32 hex digits once hyphens are
        // stripped; the strip also removes any hyphen in dvc.
        final StringBuilder result = new StringBuilder(String.valueOf(dvc));
        result.append(System.currentTimeMillis() % 10000000000L);
        result.append(UUID.randomUUID().toString());
        final String rawUuid = result.toString().replace("-", "");
        return rawUuid;
    }

    public static synchronized String resolveUuid(final Context context, final String dvc, final boolean isdvcfix) {
        // cache hit
        if (TextUtils.isEmpty(cachedUuid) == false) {
            return cachedUuid;
        }

        // Provider
        String localUuid = UuidProvider.getUuidFromOwnProvider(context);
        // Null means the own provider returned no cursor or an empty UUID. The preference value,
        // or a new one, is then written to the provider. The preference itself is never updated
        // here, and this path makes no device check.
        if (localUuid == null) {
            // Preference
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            localUuid = pref.getString(PREF_UUID, "");
            if (TextUtils.isEmpty(localUuid)) {
                localUuid = generateUuid(dvc);
            }
            UuidProvider.saveUuidToProvider(context, localUuid);
            saveDeviceInfo(context);
        } else if (isdvcfix) {
            if (isSameDevice(context)) {
                // 端末情報が未保存なら保存する
                if (!hasStoredDeviceInfo(context)) {
                    saveDeviceInfo(context);
                }
            } else {
                // 端末が同一でないなら、新しく生成する
                localUuid = generateUuid(dvc);
                UuidProvider.saveUuidToProvider(context, localUuid);
                saveDeviceInfo(context);
            }
        }
        cachedUuid = localUuid;
        return localUuid;
    }

    /**
     * ANDROID_ID、及びDEVICEが保存されているか否か
     */
    private static synchronized boolean hasStoredDeviceInfo(final Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final String savedDeviceName = pref.getString(PREF_DEVICE_NAME, "");
        final String savedAndroidId = pref.getString(PREF_ANDROID_ID, "");
        // Both keys must be non-empty; one without the other counts as not stored.
        return (TextUtils.isEmpty(savedDeviceName) == false) && (TextUtils.isEmpty(savedAndroidId) == false);
    }

    /**
     * UUIDをpreferenceに保存する
     */
    public static void saveUuidPreference(final Context context, final String uuid) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously. This is the value resolveUuid falls back to when its own
        // provider is empty.
        pref.edit().putString(PREF_UUID, uuid).commit();
    }

    /**
     * DEVICE_NAME, ANDROID_IDが既に保存された同一端末か否か
     */
    public static synchronized boolean isSameDevice(final Context context) {
        // 保存されていないなら差異の確認は不可能なので常にsameDeviceとする
        if (hasStoredDeviceInfo(context) == false) {
            return true;
        }

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final String deviceName = pref.getString(PREF_DEVICE_NAME, "");
        final String androidId = pref.getString(PREF_ANDROID_ID, "");

        final String currentDeviceName = Build.DEVICE;
        final String currentAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Both values must match; a change in either the device name or the ANDROID_ID returns
        // false.
        if (TextUtils.equals(deviceName, currentDeviceName) && TextUtils.equals(androidId, currentAndroidId)) {
            return true;
        }
        return false;
    }

    /**
     * UUIDを取得し、連携アプリのUUID一覧を更新する
     */
    public static void updateUuid(final Context context, final String dvc, final boolean fixDvc) {
        // Unlike getUuid, this also refreshes cachedAllUuids, which queries every matching package
        // on each call.
        resolveUuid(context, dvc, fixDvc);
        refreshCachedUuids(context);
    }

    private static synchronized void saveDeviceInfo(final Context context) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_DEVICE_NAME, Build.DEVICE);
        editor.putString(PREF_ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        editor.commit();
    }

    /**
     * UUID取得・連携のエントリポイント
     */
    public static synchronized String getUuid(final Context context, final String dvc) {
        return resolveUuid(context, dvc, true);
    }

    public static String getCachedAllUuids() {
        return cachedAllUuids;
    }

    public static void setProvider(final ServiceProvider service) {
        UuidManager.provider = service;
    }

    static boolean isIntegrated() {
        return UuidManager.provider != ServiceProvider.NotIntegration;
    }

    /**
     * UUID Initのエントリポイント。
     */
    public static void initUuid(final Context context, final String dvc) {
        updateUuid(context, dvc, true);
    }

    private static void refreshCachedUuids(Context context){
        cachedAllUuids = UuidProvider.getUuidFromProviders(context);
    }
}
