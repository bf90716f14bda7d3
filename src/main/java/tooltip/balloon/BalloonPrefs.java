/*
 * Stores per-type tooltip dismissal flags as booleans in one shared preferences file, keyed by the
 * type name.
 */
package tooltip.balloon;

import android.content.Context;

import com.sysazo.util.SharedPrefsHelper;

public class BalloonPrefs {

    static final String TOOLTIP_BALLOON_PREFERENCES = "ToolTipBalloon_pref";

    /**
     * Returns false for a type that has never been recorded.
     */
    public static boolean isDismissed(Context context, String typeName) {
        return SharedPrefsHelper.getBooleanPreference(context, TOOLTIP_BALLOON_PREFERENCES, typeName, false);
    }

    static void setDismissed(Context context, String typeName, boolean isDismissed) {
        SharedPrefsHelper.setBooleanPreference(context, TOOLTIP_BALLOON_PREFERENCES, typeName, isDismissed);
    }
}
