package app.url;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the key of the server environment chosen on the test screen (AppUrls.changeEnvironment).
 */
public final class AppUrlStore {

    private static final String PREF_NAME = "app_url";
    private static final String KEY_ENVIRONMENT = "environment";

    private AppUrlStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveEnvironment(Context context, String environment) {
        prefs(context).edit().putString(KEY_ENVIRONMENT, environment).apply();
    }

    /** The saved key, or null when none was saved. */
    public static String loadEnvironment(Context context) {
        return prefs(context).getString(KEY_ENVIRONMENT, null);
    }
}
