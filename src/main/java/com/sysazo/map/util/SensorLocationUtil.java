package com.sysazo.map.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

/**
 * 位置情報取得に必要な権限の確認を行うユーティリティ。
 */
public final class SensorLocationUtil {

    private SensorLocationUtil() {
    }

    /**
     * 指定の権限が許可されているか。
     *
     * @param context    コンテキスト
     * @param permission 権限名
     * @return 許可されていればtrue
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 位置情報の取得がアプリに許されているか。
     * Unlike hasPermission this also honours an app-op that the user turned off, so a granted
     * permission with location access revoked gives false.
     *
     * @param context コンテキスト
     * @return 取得できればtrue
     */
    public static boolean checkLocationPermission(Context context) {
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PermissionChecker.PERMISSION_GRANTED;
    }
}
