/*
 * Draws the regulation widgets and reacts to them through three broadcast actions, each naming one
 * widget ID. INIT_WIDGET_REGULATION draws a placeholder whose tap opens
 * RegulationWidgetConfigActivity. UPDATE_WIDGET_REGULATION draws the stored prefecture's name plus
 * icons from a RegulationWidgetViewData extra, and its tap sends LAUNCH_APP_REGULATION back here.
 * That action requests a fresh update and opens an auonenavi view URI for the area and today's
 * date. The layout follows the widget size from RegulationWidgetUtils, and RegulationWidgetPrefs
 * records per widget whether content (true) or the placeholder (false) is shown.
 */
package com.sysazo.appwidget.regulation;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sysazo.appwidget.regulation.RegulationWidgetUtils.WidgetSize;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.DateUtils;

import java.util.Date;

public class RegulationWidgetReceiver extends BroadcastReceiver {

    /**
     * The widget ID doubles as the request code. With the same action and target class, intents
     * that differ only in extras count as equal. Without distinct request codes, all widgets would
     * share one PendingIntent, and FLAG_UPDATE_CURRENT would give each of them the last widget's
     * address code.
     */
    static PendingIntent createLaunchPendingIntent(final Context context, final int appWidgetId,
                                                   final String addressCode) {
        final Intent intent = new Intent(context.getApplicationContext(), RegulationWidgetReceiver.class);
        intent.setAction("LAUNCH_APP_REGULATION");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("INTENT_PARAM_ADDRESS", addressCode);

        return PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Draws the setup placeholder for a widget that has no stored area.
     */
    static void updateInitialWidget(final Context context, final int appWidgetId) {
        final WidgetSize widgetSize = RegulationWidgetUtils.getWidgetSize(context, appWidgetId);
        // A null size returns here, before the switch, which would throw on a null enum. Nothing
        // is drawn or recorded.
        if (widgetSize == null) {
            return;
        }

        final RemoteViews remoteViews;

        // All sizes show the not-set text in the area label. The 2x1 and 4x1 layouts also hide the
        // icon row and show their own reset message instead.
        switch (widgetSize) {
            case SIZE_1_1:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_regulation_layout_1_1);
                remoteViews.setTextViewText(R.id.appwidget_regulation_area,
                        context.getString(R.string.appwidget_regulation_none_setting));
                break;
            case SIZE_2_1:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_regulation_layout_2_1);
                remoteViews.setTextViewText(R.id.appwidget_regulation_area,
                        context.getString(R.string.appwidget_regulation_none_setting));

                remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_none, View.VISIBLE);
                remoteViews.setTextViewText(R.id.appwidget_regulation_detail_none,
                        context.getString(R.string.appwidget_regulation_reset_2_1));
                break;
            case SIZE_4_1:
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_regulation_layout_4_1);
                remoteViews.setTextViewText(R.id.appwidget_regulation_area,
                        context.getString(R.string.appwidget_regulation_none_setting));

                remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_none, View.VISIBLE);
                remoteViews.setTextViewText(R.id.appwidget_regulation_detail_none,
                        context.getString(R.string.appwidget_regulation_reset_4_1));
                break;
            default:
                return;
        }

        // The config activity reads this extra and finishes at once without it. The request code
        // is again the widget ID, which keeps each widget's tap separate.
        final Intent intent = new Intent(context, RegulationWidgetConfigActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        remoteViews.setOnClickPendingIntent(R.id.appwidget_regulation, PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_IMMUTABLE));

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Replaces the widget's whole view with the placeholder before the flag is cleared below.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        // 表示するコンテンツが無いことを記録する
        RegulationWidgetPrefs.setViewed(context, appWidgetId, false);
    }

    /**
     * Requests a view update for this widget first, then opens the regulation info view.
     */
    static void launchRegulationInfo(final Intent intent, final Context context, final int appWidgetId) {
        // ウィジェットの表示更新を予約する
        final int[] widgetIds = {appWidgetId};
        final Intent serviceIntent = new Intent(context, RegulationWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        RegulationWidgetService.startUpdate(context, serviceIntent);

        final String date = DateUtils.formatDate(new Date(), DateUtils.DateFormat.DATE_SPLIT_HYPHEN);
        // The address code comes from the extra set in createLaunchPendingIntent.
        final String addressCode = intent.getStringExtra("INTENT_PARAM_ADDRESS");

        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("auonenavi");
        builder.authority("navidrive");
        builder.appendPath("/regulationinfo".replaceAll("/", ""));
        builder.appendQueryParameter("date", date);
        builder.appendQueryParameter("addressCode", addressCode);

        final Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a non-activity context, as a receiver's is, requires this
        // flag.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.setData(builder.build());
        context.startActivity(launchIntent);
    }

    /**
     * Builds the full view for a configured widget from the intent's serialized data. It returns
     * before drawing if the size or the area name cannot be resolved.
     */
    static void updateWidgetView(final Context context, final Intent intent, final int appWidgetId) {
        final WidgetSize widgetSize = RegulationWidgetUtils.getWidgetSize(context, appWidgetId);
        if (widgetSize == null) {
            return;
        }

        // The stored value is the prefecture code. When getPrefectureName gives an empty or null
        // name, the widget is left as it was and its viewed flag is unchanged.
        final String addressCode = RegulationWidgetPrefs.getAreaName(context, appWidgetId);
        final String areaName = RegulationWidgetUtils.getPrefectureName(context, addressCode);
        if (TextUtils.isEmpty(areaName)) {
            return;
        }

        // A missing extra gives null, which each builder treats the same as empty data.
        final RegulationWidgetViewData viewData =
                (RegulationWidgetViewData) intent.getSerializableExtra("INTENT_PARAM_REGULATION");

        final RemoteViews remoteViews;

        switch (widgetSize) {
            case SIZE_1_1:
                remoteViews = createSize1x1Views(context, areaName, viewData);
                break;
            case SIZE_2_1:
                remoteViews = createSize2x1Views(context, areaName, viewData);
                break;
            case SIZE_4_1:
                remoteViews = createSize4x1Views(context, areaName, viewData);
                break;
            default:
                return;
        }

        // A tap goes back to this receiver as LAUNCH_APP_REGULATION, carrying the code read above.
        remoteViews.setOnClickPendingIntent(R.id.appwidget_regulation,
                RegulationWidgetReceiver.createLaunchPendingIntent(context, appWidgetId, addressCode));

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        // 表示するコンテンツがあることを記録する
        RegulationWidgetPrefs.setViewed(context, appWidgetId, true);
    }

    static RemoteViews createSize1x1Views(final Context context, final String areaName,
                                          final RegulationWidgetViewData viewData) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_regulation_layout_1_1);
        remoteViews.setTextViewText(R.id.appwidget_regulation_area, areaName);

        // The 1x1 layout has only a single icon: the _g variant when there is nothing to show, and
        // the normal one otherwise.
        if ((viewData == null) || viewData.isEmpty()) {
            remoteViews.setImageViewResource(R.id.appwidget_regulation_1_1_detail_icon, R.drawable.appwidget_regulation_info_icon_g);
        } else {
            remoteViews.setImageViewResource(R.id.appwidget_regulation_1_1_detail_icon, R.drawable.appwidget_regulation_info_icon);
        }

        return remoteViews;
    }

    static RemoteViews createSize2x1Views(final Context context, final String areaName,
                                          final RegulationWidgetViewData viewData) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_regulation_layout_2_1);
        // The area label wraps the name in the 2x1 format string.
        remoteViews.setTextViewText(R.id.appwidget_regulation_area,
                context.getString(R.string.appwidget_regulation_area_2_1, areaName));

        if ((viewData == null) || viewData.isEmpty()) {
            // The container is emptied in both branches, so it holds only what this pass adds.
            remoteViews.removeAllViews(R.id.appwidget_regulation_detail_layout);
            remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_none, View.VISIBLE);
            remoteViews.setTextViewText(R.id.appwidget_regulation_detail_none,
                    context.getString(R.string.appwidget_regulation_detail_none_2_1));
        } else {
            remoteViews.removeAllViews(R.id.appwidget_regulation_detail_layout);
            remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_layout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_none, View.GONE);

            // When there are more icons than slots, the last slot shows the more icon instead.
            // Example: if iconMaxNum were 3, five icons would give icons 0 and 1 plus the more
            // icon, while three icons would all fit.
            final boolean overIcon = viewData.getIconNum() > WidgetSize.SIZE_2_1.iconMaxNum;

            // Exactly iconMaxNum slot views are added each time. A slot whose getIconResId is -1
            // keeps the layout's default image.
            for (int i = 0; i < WidgetSize.SIZE_2_1.iconMaxNum; ++i) {
                final int iconResId = viewData.getIconResId(i);

                final RemoteViews detailRemoteViews
                        = new RemoteViews(context.getPackageName(), R.layout.appwidget_regulation_detail_icon);

                if (!overIcon || i != WidgetSize.SIZE_2_1.iconMaxNum - 1) {
                    if (iconResId != -1) {
                        detailRemoteViews.setImageViewResource(R.id.appwidget_regulation_detail_icon, iconResId);
                    }
                } else {
                    detailRemoteViews.setImageViewResource(R.id.appwidget_regulation_detail_icon,
                            R.drawable.regulation_info_icon_more);
                }

                remoteViews.addView(R.id.appwidget_regulation_detail_layout, detailRemoteViews);
            }
        }

        return remoteViews;
    }

    /**
     * Follows the same steps as the 2x1 builder, using SIZE_4_1's slot count and the 4x1 layout
     * and strings.
     */
    static RemoteViews createSize4x1Views(final Context context, final String areaName,
                                          final RegulationWidgetViewData viewData) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_regulation_layout_4_1);
        remoteViews.setTextViewText(R.id.appwidget_regulation_area,
                context.getString(R.string.appwidget_regulation_area_4_1, areaName));

        if ((viewData == null) || viewData.isEmpty()) {
            remoteViews.removeAllViews(R.id.appwidget_regulation_detail_layout);
            remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_layout, View.GONE);
            remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_none, View.VISIBLE);
            remoteViews.setTextViewText(R.id.appwidget_regulation_detail_none,
                    context.getString(R.string.appwidget_regulation_detail_none_4_1));
        } else {
            remoteViews.removeAllViews(R.id.appwidget_regulation_detail_layout);
            remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_layout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.appwidget_regulation_detail_none, View.GONE);

            final boolean overIcon = viewData.getIconNum() > WidgetSize.SIZE_4_1.iconMaxNum;

            for (int i = 0; i < WidgetSize.SIZE_4_1.iconMaxNum; ++i) {
                final int iconResId = viewData.getIconResId(i);

                final RemoteViews detailRemoteViews
                        = new RemoteViews(context.getPackageName(), R.layout.appwidget_regulation_detail_icon);

                if (!overIcon || i != WidgetSize.SIZE_4_1.iconMaxNum - 1) {
                    if (iconResId != -1) {
                        detailRemoteViews.setImageViewResource(R.id.appwidget_regulation_detail_icon, iconResId);
                    }
                } else {
                    detailRemoteViews.setImageViewResource(R.id.appwidget_regulation_detail_icon,
                            R.drawable.regulation_info_icon_more);
                }

                remoteViews.addView(R.id.appwidget_regulation_detail_layout, detailRemoteViews);
            }
        }

        return remoteViews;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Intents without extras are dropped, because the widget ID is read from the extras.
        if ((intent == null) || (intent.getExtras() == null)) {
            return;
        }

        final String action = intent.getAction();
        final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // An absent ID falls back to INVALID_APPWIDGET_ID and stops here, as does a missing
        // action. Unknown actions fall through all the branches below.
        if (TextUtils.isEmpty(action) || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }

        if ("LAUNCH_APP_REGULATION".equals(action)) {
            launchRegulationInfo(intent, context, appWidgetId);
        } else if ("UPDATE_WIDGET_REGULATION".equals(action)) {
            updateWidgetView(context, intent, appWidgetId);
        } else if ("INIT_WIDGET_REGULATION".equals(action)) {
            updateInitialWidget(context, appWidgetId);
        }
    }
}
