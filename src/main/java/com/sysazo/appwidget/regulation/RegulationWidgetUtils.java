/*
 * Helpers for the regulation widgets: turning an address code into a short prefecture name, and
 * telling which provider, and so which size, an app widget id belongs to.
 */
package com.sysazo.appwidget.regulation;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;

import com.sysazo.consts.Prefecture;

public class RegulationWidgetUtils {

    /**
     * Each size carries the most icons it can show; the 1x1 size allows none.
     */
    public enum WidgetSize {
        SIZE_1_1(0),
        SIZE_2_1(4),
        SIZE_4_1(8);

        public final int iconMaxNum;

        WidgetSize(int maxNum) {
            this.iconMaxNum = maxNum;
        }
    }

    /**
     * Returns null when the address code matches no Prefecture. Otherwise it returns the localized
     * name with one trailing suffix character (one of the three tested) removed; for example, a
     * four-character name ending in one of them becomes three characters.
     */
    public static String getPrefectureName(Context context, String address) {
        String prefectureName = null;
        Prefecture prefecture = Prefecture.fromAddressCode(address);
        if (prefecture != null) {
            Resources res = context.getResources();
            prefectureName = prefecture.getName(res);
            if (prefectureName.endsWith("都") || prefectureName.endsWith("府") || prefectureName.endsWith("県")) {
                prefectureName = prefectureName.substring(0, prefectureName.length() - 1);
            }
        }
        return prefectureName;
    }

    /**
     * Returns null for an unknown id or for a provider class other than the three regulation
     * providers.
     */
    public static WidgetSize getWidgetSize(Context context, int appWidgetId) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
        if (info != null && info.provider != null) {
            final String className = info.provider.getClassName();
            if (RegulationWidgetProvider4_1.class.getName().equals(className)) {
                return WidgetSize.SIZE_4_1;

            } else if (RegulationWidgetProvider2_1.class.getName().equals(className)) {
                return WidgetSize.SIZE_2_1;

            } else if (RegulationWidgetProvider1_1.class.getName().equals(className)) {
                return WidgetSize.SIZE_1_1;
            }
        }
        return null;
    }

}
