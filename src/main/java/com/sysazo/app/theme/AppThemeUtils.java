/*
 * Maps a persisted integer key to a theme and hands out that theme's style, drawables and resource
 * IDs. setAppTheme and setThemeByKey store the key and apply the style to the given context. Every
 * getter reads the key back through getCurrentTheme on each call, so nothing is cached and a
 * change shows up on the next call. In each AppTheme row, -1 marks an entry the theme lacks, and
 * an unknown or unset key resolves to DEFAULT.
 */
package com.sysazo.app.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.SharedPrefsHelper;

public class AppThemeUtils {

    /**
     * Stores theme.key under the same "config" and "app_theme" names that getCurrentTheme reads,
     * then applies the style to this context only. A null context makes the call a no-op, and
     * theme must be non-null because its fields are read directly.
     */
    public static void setAppTheme(final Context context, final AppTheme theme) {
        if (context == null) {
            return;
        }

        SharedPrefsHelper.setIntPreference(context, "config", "app_theme", theme.key);
        context.setTheme(theme.themeStyleId);
    }

    @Nullable
    public static Drawable getAppThemeDrawable(final Context context) {
        // Returns null when the theme has no app color (-1). For DEFAULT the ID is a color
        // resource, which getDrawable loads as a drawable.
        return getCurrentTheme(context).appThemeColor == -1
               ? null
               : context.getResources().getDrawable(getCurrentTheme(context).appThemeColor);
    }

    @Nullable
    public static Drawable getFreewordSearchAreaDrawable(final Context context) {
        // DEFAULT has -1 here, so with DEFAULT this returns null and callers must handle that.
        return getCurrentTheme(context).freewordSearchAreaResId == -1
               ? null
               : context.getResources().getDrawable(getCurrentTheme(context).freewordSearchAreaResId);
    }

    private static AppTheme getCurrentTheme(final Context context) {
        // The default of 0 applies when no key has been stored, and it matches DEFAULT's key.
        return findThemeByKey(SharedPrefsHelper.getIntPreference(context, "config", "app_theme", 0));
    }

    /**
     * The first constant with a matching key wins, so keys must be unique. Example: a stored key
     * of 5 matches nothing and yields DEFAULT, the same result as key 0.
     */
    private static AppTheme findThemeByKey(final int key) {
        for (AppTheme theme : AppTheme.values()) {
            if (theme.key == key) {
                return theme;
            }
        }
        return AppTheme.DEFAULT;
    }

    /**
     * With DEFAULT the toolbar ID is -1, so the result comes from getAppThemeDrawable, which is
     * the app_contents_bg_default color. Null is possible only for a theme that lacks both
     * entries.
     */
    public static Drawable getToolbarDrawable(final Context context) {
        int toolbarDrawableId = getCurrentTheme(context).toolbarDrawbleId;
        if (toolbarDrawableId == -1) {
            return getAppThemeDrawable(context);
        }
        return context.getResources().getDrawable(toolbarDrawableId);
    }

    public static void setThemeByKey(final Context context, final int key) {
        if (context == null) {
            return;
        }
        setAppTheme(context, findThemeByKey(key));
    }

    public static Drawable getToolbarBackground(final Context context) {
        return getToolbarDrawable(context);
    }

    /** A footer button takes the theme's footer background. */
    public static Drawable getButtonBackground(final Context context) {
        return getFooterLayoutDrawable(context);
    }

    public static int getThemeStyleId(final Context context) {
        return getCurrentTheme(context).themeStyleId;
    }

    public static int getCheckboxResId(final Context context) {
        return getCurrentTheme(context).checkboxResId;
    }

    public static Drawable getFooterLayoutDrawable(final Context context) {
        // There is no -1 check here or in the spot-detail header and traffic-acquisition-time
        // getters, so every theme must supply real IDs for these three.
        return context.getResources().getDrawable(getCurrentTheme(context).footerLayoutDrawableId);
    }

    public static int getTabIndicatorColorEarlyResId(final Context context) {
        return getCurrentTheme(context).tabIndicatorColorEarlyResId;
    }

    public static int getTabIndicatorColorLateResId(final Context context) {
        return getCurrentTheme(context).tabIndicatorColorLateResId;
    }

    public static int getSeekBarResId(final Context context) {
        return getCurrentTheme(context).seekBarResId;
    }

    public static Drawable getSpotDetailHeaderDrawable(final Context context) {
        return context.getResources().getDrawable(getCurrentTheme(context).spotDetailHeaderResId);
    }

    public static int getSwitchResId(final Context context) {
        return getCurrentTheme(context).switchResId;
    }

    public static Drawable getTrafficAcquisitionTimeDrawable(final Context context) {
        return context.getResources().getDrawable(getCurrentTheme(context).trafficAcquisitionTimeResId);
    }

    /**
     * Returns false for DEFAULT, even though getToolbarDrawable still returns a drawable through
     * its fallback.
     */
    public static boolean hasToolbarDrawable(final Context context) {
        return getCurrentTheme(context).toolbarDrawbleId != -1;
    }

    /**
     * Holds one constant per theme: a key that must be unique for persistence, then the style and
     * resource IDs in constructor order, with -1 for an absent entry. The outer class reads the
     * private fields directly, which the nesting allows.
     */
    public enum AppTheme {

        DEFAULT(
                0,
                R.style.AppTheme,
                -1,
                R.color.app_contents_bg_default,
                R.color.app_contents_bg_default,
                R.drawable.drawer_title_background,
                R.drawable.selector_green_bg,
                R.layout.widget_default_check_box,
                R.layout.widget_default_switch_layout,
                R.layout.widget_default_seekbar,
                -1,
                R.color.app_contents_bg_transparent,
                R.color.app_contents_spot_title_bg,
                R.color.route_result_tab_diff_time_early_text_color,
                R.color.route_result_tab_diff_time_late_text_color
        ),

        /**
         * New themes go before this semicolon. Each passes all fifteen int values by position, so
         * a swapped pair still compiles.
         */
        ;

        private int key;
        private int themeStyleId;
        private int toolbarDrawbleId;
        private int appThemeColor;
        private int drawerTitle;
        private int drawerTitleImageDrawable;
        private int footerLayoutDrawableId;
        private int checkboxResId;
        private int switchResId;
        private int seekBarResId;
        private int freewordSearchAreaResId;
        private int trafficAcquisitionTimeResId;
        private int spotDetailHeaderResId;
        private int tabIndicatorColorEarlyResId;
        private int tabIndicatorColorLateResId;

        AppTheme(int key,
                 int themeStyleId,
                 int toolbarDrawbleId,
                 int appThemeColor,
                 int drawerTitle,
                 int drawerTitleImageDrawable,
                 int footerLayoutDrawableId,
                 int checkboxResId,
                 int switchResId,
                 int seekBarResId,
                 int freewordSearchAreaResId,
                 int trafficAcquisitionTimeResId,
                 int spotDetailHeaderResId,
                 int tabIndicatorColorEarlyResId,
                 int tabIndicatorColorLateResId) {
            this.key = key;
            this.themeStyleId = themeStyleId;
            this.toolbarDrawbleId = toolbarDrawbleId;
            this.appThemeColor = appThemeColor;
            this.drawerTitle = drawerTitle;
            this.drawerTitleImageDrawable = drawerTitleImageDrawable;
            this.footerLayoutDrawableId = footerLayoutDrawableId;
            this.checkboxResId = checkboxResId;
            this.switchResId = switchResId;
            this.seekBarResId = seekBarResId;
            this.freewordSearchAreaResId = freewordSearchAreaResId;
            this.trafficAcquisitionTimeResId = trafficAcquisitionTimeResId;
            this.spotDetailHeaderResId = spotDetailHeaderResId;
            this.tabIndicatorColorEarlyResId = tabIndicatorColorEarlyResId;
            this.tabIndicatorColorLateResId = tabIndicatorColorLateResId;
        }
    }

}
