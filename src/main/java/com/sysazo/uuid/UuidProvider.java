/*
 * Reads and writes UUIDs through content providers whose authority is a package name joined to the
 * current ServiceProvider's database name. getUuidFromProviders gathers them from every installed
 * package with the com.sysazo prefix; the other two methods reach only this app's own provider.
 */
package com.sysazo.uuid;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class UuidProvider {

    /**
     * Returns "" when integration is off. Otherwise it returns the comma-joined UUIDs from every
     * installed com.sysazo package, this app included.
     */
    public static String getUuidFromProviders(Context context) {
        if (!UuidManager.isIntegrated()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        List<ApplicationInfo> appInfos = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : appInfos) {
            if (appInfo.packageName.startsWith("com.sysazo")) {
                try {
                    final String URI = "content://" + appInfo.packageName + "." + UuidManager.provider.getDbName() + "/";
                    // A package whose provider refuses access throws SecurityException and is
                    // skipped. A null cursor, as when no such provider exists, is skipped too.
                    Cursor cursor = context.getContentResolver().query(Uri.parse(URI), null, null, null, null);
                    if (cursor != null) {
                        UuidInfo uuidInfo = new UuidInfo(cursor);
                        // Empty UUIDs are left out, so the result has no empty entries: two
                        // packages holding a and b give "a,b".
                        if (!TextUtils.isEmpty(uuidInfo.uuid)) {
                            result.append(uuidInfo.uuid);
                            result.append(",");
                        }
                        cursor.close();
                    }
                } catch (SecurityException ignore) {
                }
            }
        }
        // Drops the trailing comma left by the loop.
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    public static String getUuidFromOwnProvider(Context context) {
        final String URI = "content://" + context.getPackageName()
                + "." + UuidManager.provider.getDbName() + "/";
        final Cursor cursor = context.getContentResolver().query(Uri.parse(URI), null, null, null, null);
        if (cursor != null) {
            final UuidInfo uuidInfo = new UuidInfo(cursor);
            cursor.close();
            // Returns null when the provider gives no cursor or an empty UUID, which resolveUuid
            // treats as nothing stored.
            if (!TextUtils.isEmpty(uuidInfo.uuid)) {
                return uuidInfo.uuid;
            }
        }
        return null;
    }

    public static void saveUuidToProvider(Context context, String uuid) {
        final ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        final String uri = "content://"
                + context.getPackageName() + "." + UuidManager.provider.getDbName() + "/";
        Uri target = Uri.parse(uri);
        // Clears the target before inserting so the new value is not added beside an older one.
        context.getContentResolver().delete(target, null, null);
        context.getContentResolver().insert(target, values);
    }
}
