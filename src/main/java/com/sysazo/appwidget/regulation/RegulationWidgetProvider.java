/*
 * Acts as the base provider shared by the three widget sizes. It clears stored state for deleted
 * widgets and, on each update, splits the IDs by whether an area has been stored. Unconfigured
 * widgets get an INIT_WIDGET_REGULATION broadcast to RegulationWidgetReceiver, which draws the
 * setup placeholder. Configured widgets go to RegulationWidgetService in one batch.
 */
package com.sysazo.appwidget.regulation;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

abstract class RegulationWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            RegulationWidgetPrefs.clearWidgetState(context, appWidgetId);
        }

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        final ArrayList<Integer> selectedAppWidgetIds = new ArrayList<>();
        for (int appWidgetId : appWidgetIds) {
            // Example: for IDs {3, 7} with an area stored only for 3, widget 7 gets the init
            // broadcast and the service receives {3}.
            final String areaName = RegulationWidgetPrefs.getAreaName(context, appWidgetId);

            if (TextUtils.isEmpty(areaName)) {
                final Intent broadcastIntent = new Intent(context.getApplicationContext(), RegulationWidgetReceiver.class);
                broadcastIntent.setAction("INIT_WIDGET_REGULATION");
                broadcastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                context.sendBroadcast(broadcastIntent);
            } else {
                selectedAppWidgetIds.add(appWidgetId);
            }
        }

        final int length = selectedAppWidgetIds.size();
        // When every ID lacked an area, the service is not started at all.
        if (length <= 0) return;

        final int[] targetAppWidgetIds = new int[length];
        for (int i = 0; i < length; i++) {
            targetAppWidgetIds[i] = selectedAppWidgetIds.get(i);
        }

        final Intent updateIntent = new Intent(context, RegulationWidgetService.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, targetAppWidgetIds);
        RegulationWidgetService.startUpdate(context, updateIntent);
    }
}
