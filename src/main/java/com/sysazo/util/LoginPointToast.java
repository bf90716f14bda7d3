/*
 * Builds centered, long-duration toasts for the login point feature from one shared layout. It
 * also reads and writes the feature's flags and point count in the "app_info" preferences through
 * SharedPrefsHelper. createPointToast and createLevelUpToast each inflate the layout, make one
 * section visible (the points view or the normal text view), fill in its text and pass the view to
 * createToast. Whether the feature is on at all comes from AppSettingStore, not from these
 * preferences.
 */
package com.sysazo.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.setting.AppSettingStore;

public class LoginPointToast {

    public static Toast createPointToast(final Context context, final int point) {
        // A null parent is used because the inflated view becomes the toast's own top-level view.
        final View layout = LayoutInflater.from(context).inflate(R.layout.loginpoint_toast_layout, null);
        final View pointLayout = layout.findViewById(R.id.login_point_get_point_view);
        pointLayout.setVisibility(View.VISIBLE);
        ((TextView) pointLayout.findViewById(R.id.login_point_get_point_point_text)).setText(String.valueOf(point));
        return createToast(context, layout);
    }

    public static Toast createLevelUpToast(final Context context) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.loginpoint_toast_layout, null);
        // findViewById on a view also checks the view's own id. Looking up the same id inside
        // pointLayout therefore returns pointLayout itself, which must be a TextView for the cast
        // to work.
        final View pointLayout = layout.findViewById(R.id.login_point_normal_text_view);
        pointLayout.setVisibility(View.VISIBLE);
        ((TextView) pointLayout.findViewById(R.id.login_point_normal_text_view)).setText(
                context.getString(R.string.login_point_level_up)
        );
        return createToast(context, layout);
    }

    private static Toast createToast(final Context context, final View layout) {
        Toast toast = new Toast(context);
        // A custom view set through setView with zero offsets stays centered on screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        return toast;
    }

    public static boolean isLoginPointEnabled(final Context context) {
        return new AppSettingStore(context).isLoginBonusEnabled();
    }

    public static int getLoginPoint(final Context context) {
        // -1 is returned when no point count has been stored yet.
        return SharedPrefsHelper.getIntPreference(
                context,
                "app_info",
                "pref_key_login_point_info_point",
                -1
        );
    }

    public static boolean isLoginPointGot(final Context context) {
        return SharedPrefsHelper.getBooleanPreference(
                context,
                "app_info",
                "pref_key_login_point_info_is_get",
                false
        );
    }

    /**
     * Only the "is_get" flag has a setter in this class; the level-up and term flags are only read
     * here.
     */
    public static void setLoginPointGot(final Context context, final boolean isGot) {
        SharedPrefsHelper.setBooleanPreference(
                context,
                "app_info",
                "pref_key_login_point_info_is_get",
                isGot
        );
    }

    /**
     * The default is false, so a flag counts as not yet set until true is stored.
     */
    public static boolean isLevelUpShown(final Context context) {
        return SharedPrefsHelper.getBooleanPreference(
                context,
                "app_info",
                "pref_key_login_point_info_is_level_up",
                false
        );
    }

    public static boolean isLoginPointTermShown(final Context context) {
        return SharedPrefsHelper.getBooleanPreference(
                context,
                "app_info",
                "pref_key_login_point_info_is_login_point_term",
                false
        );
    }
}
