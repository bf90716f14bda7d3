package install;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * When the app was installed and first started, as "yyyyMMddHHmm" in the device's time zone.
 * The first start is recorded by {@link #init(Application)} on the app's first run.
 */
public final class InstallInfoProvider {

    private static final String PREF_NAME = "install_info";
    private static final String KEY_FIRST_LAUNCH = "first_launch_date";
    private static final String FORMAT = "yyyyMMddHHmm";

    private InstallInfoProvider() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String format(long millis) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date(millis));
    }

    /** Records the first start; later starts keep the first one. */
    public static void init(Application application) {
        SharedPreferences prefs = prefs(application);
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            prefs.edit().putString(KEY_FIRST_LAUNCH, format(System.currentTimeMillis())).apply();
        }
    }

    /** The install time of this package, or "" when the package manager does not know it. */
    public static String getInstallDate(Context context) {
        try {
            long installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return installed > 0 ? format(installed) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The first start recorded by init, or "" before it. */
    public static String getFirstLaunchDate(Context context) {
        return prefs(context).getString(KEY_FIRST_LAUNCH, "");
    }

    /** Install time and first start, joined by "_", sent with each request for analysis. */
    public static String getInstallInfo(Context context) {
        return getInstallDate(context) + "_" + getFirstLaunchDate(context);
    }
}
