/*
 * Stores per-widget settings in one private SharedPreferences file, keying each entry by a prefix
 * plus the widget id; for example, widget 7 uses "area_7" and "viewed_7". Writers use commit(), so
 * each write blocks until it is stored and the setters report whether it succeeded.
 */
package com.sysazo.appwidget.regulation;

import android.content.Context;
import android.content.SharedPreferences;

public class RegulationWidgetPrefs {

    private static final String WIDGET_CONFIG_PREFERENCE = "regulation_widget_config";

    private static final String KEY_AREA = "area_";

    private static final String KEY_VIEWED = "viewed_";

    /**
     * Returns null when no area has been saved for this widget id.
     */
    static String getAreaName(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences(WIDGET_CONFIG_PREFERENCE, Context.MODE_PRIVATE);
        return prefs.getString(KEY_AREA + widgetId, null);
    }

    /**
     * Defaults to false, so a widget with no saved flag counts as not yet viewed.
     */
    static boolean isViewed(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences(WIDGET_CONFIG_PREFERENCE, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_VIEWED + widgetId, false);
    }

    /**
     * Removes both keys for the widget in a single edit; unlike the setters, it discards the
     * commit result.
     */
    static void clearWidgetState(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences(WIDGET_CONFIG_PREFERENCE, Context.MODE_PRIVATE);
        prefs.edit().remove(KEY_VIEWED + widgetId)
                .remove(KEY_AREA +  widgetId)
                .commit();
    }

    static boolean saveAreaName(Context context, int widgetId, String prefectureName) {
        SharedPreferences prefs = context.getSharedPreferences(WIDGET_CONFIG_PREFERENCE, Context.MODE_PRIVATE);
        return prefs.edit().putString(KEY_AREA + widgetId, prefectureName)
                .commit();
    }

    static boolean setViewed(Context context, int widgetId, boolean viewed) {
        SharedPreferences prefs = context.getSharedPreferences(WIDGET_CONFIG_PREFERENCE, Context.MODE_PRIVATE);
        return prefs.edit().putBoolean(KEY_VIEWED + widgetId, viewed)
                .commit();
    }
}
