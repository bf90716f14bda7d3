/*
 * Runs queued widget update work. For each widget id in the intent, it first broadcasts an empty
 * update if the widget has an area but is not yet marked viewed, then requests that day's
 * regulation info for the saved area. The request's FetchCallback later calls sendWidgetUpdate on
 * a separate thread. That method turns regulation type codes into distinct icon resource ids and
 * broadcasts them to RegulationWidgetReceiver. Widgets with no saved area are skipped by both
 * steps.
 */
package com.sysazo.appwidget.regulation;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.net.request.GsonRequest;

import com.sysazo.contents.data.gson.regulation.RegulationInfo;
import com.sysazo.contents.data.gson.regulation.RegulationInfoList;
import com.sysazo.contents.data.gson.regulation.RegulationType;
import com.sysazo.contents.url.builder.RegulationInfoUrlBuilder;
import com.sysazo.local.navitimedrive.ui.fragment.regulation.top.RegulationInfoIcon;
import com.sysazo.util.DateUtils;

import java.util.Date;
import java.util.List;

public class RegulationWidgetService extends JobIntentService {

    /**
     * Hands the intent to JobIntentService under this class's fixed job id; the intent is expected
     * to carry the widget ids as EXTRA_APPWIDGET_IDS.
     */
    protected static void startUpdate(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, RegulationWidgetService.class, 100, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int appWidgetId : appWidgetIds) {
                // The immediate update runs before the fetch is queued, so an unviewed widget is
                // redrawn without waiting for the network.
                updateWidgetIfUnviewed(appWidgetId);
                fetchRegulationInfo(appWidgetId);
            }
        }
    }

    private void fetchRegulationInfo(int widgetId) {
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        final String areaName = RegulationWidgetPrefs.getAreaName(getApplicationContext(), widgetId);
        if (TextUtils.isEmpty(areaName)) {
            return;
        }

        final RegulationInfoUrlBuilder builder = new RegulationInfoUrlBuilder(getApplicationContext());
        builder.setAddress(areaName);
        // The request asks for today's date, formatted with hyphen separators.
        builder.setDateString(DateUtils.formatDate(new Date(), DateUtils.DateFormat.DATE_SPLIT_HYPHEN));

        final GsonRequest request = GsonRequest.get(getApplicationContext(), builder.build(), RegulationInfoList.class);
        request.setListener(new FetchCallback(RegulationWidgetService.this, widgetId));
        request.enqueue(getApplicationContext());
    }

    private void updateWidgetIfUnviewed(int widgetId) {
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        final String prefectureName = RegulationWidgetPrefs.getAreaName(getApplicationContext(), widgetId);
        final boolean viewed = RegulationWidgetPrefs.isViewed(getApplicationContext(), widgetId);
        if (!TextUtils.isEmpty(prefectureName) && !viewed) {
            // Passing null sends the broadcast with no icon data.
            sendWidgetUpdate(widgetId, null);
        }
    }

    /**
     * Called both directly and from UpdateRunnable's thread. Codes with no icon are skipped and
     * RegulationWidgetViewData drops duplicates; for example, codes mapping to icons A, A and B
     * give [A, B].
     */
    final void sendWidgetUpdate(int widgetId, RegulationInfoList info) {
        final RegulationWidgetViewData viewData = new RegulationWidgetViewData();

        if (info != null) {
            for (RegulationInfo regulationItem : info.getItems()) {
                List<RegulationType> typeList = regulationItem.getTypes();
                if (typeList == null) {
                    continue;
                }
                for (RegulationType type : typeList) {
                    RegulationInfoIcon icon = RegulationInfoIcon.getIcon(type.getCode());
                    if (icon != null) {
                        viewData.addIconResId(icon.getImageResId());
                    }
                }
            }
        }

        final Intent intent = new Intent(getApplicationContext(), RegulationWidgetReceiver.class);
        intent.setAction("UPDATE_WIDGET_REGULATION");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The icon extra is left out when no icon was found, so the receiver gets the same intent
        // as for a null list.
        if (!viewData.isEmpty()) {
            intent.putExtra("INTENT_PARAM_REGULATION", viewData);
        }
        sendBroadcast(intent);
    }
}
