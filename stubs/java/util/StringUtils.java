// Stand-in for the string and device helpers of the au ID OIDC login library (LOLa), which no
// registry serves: written from the callers in app/auth and the oidc package, called members only.
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Map;

public final class StringUtils {

    /** Manifest meta-data naming the login server environment; "release" when absent. */
    static final String META_SERVER_ENV = "com.lanretix.android.lola.ServerEnv";
    /** Manifest meta-data naming the app-links host prefix; "" when absent. */
    static final String META_APP_LINKS_PREFIX = "com.lanretix.android.lola.AppLinksPrefix";

    private StringUtils() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isValid(String value) {
        return isNotEmpty(value);
    }

    /** Whether the device's preferred ABI is an x86 one, which the library does not support. */
    public static boolean isX86Device() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }

    public static String getServerEnv(Context context) {
        String value = getMetaData(context, META_SERVER_ENV);
        return value != null ? value : "release";
    }

    public static String getAppLinksPrefix(Context context) {
        String value = getMetaData(context, META_APP_LINKS_PREFIX);
        return value != null ? value : "";
    }

    public static String createUserAgent(String packageName) {
        return "LOLa (" + packageName + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The value for the key, or null when the map or the key is missing. */
    public static Object resolve(Map<String, ?> map, String key) {
        if (map == null || key == null) {
            return null;
        }
        return map.get(key);
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(name) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
