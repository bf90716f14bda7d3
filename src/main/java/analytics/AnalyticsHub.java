/*
 * Fans events, screen configuration and custom dimension values out to the plugin list returned by
 * DriveApplication.getSdkListeners(). Each item goes only to plugins whose getEventType or
 * getRequestType is exactly the item's runtime class. Configuration goes through a single worker
 * thread, and the other calls run on the caller's thread. In most loops an exception from any
 * plugin is swallowed and also ends the loop, so the remaining plugins miss that call.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysazo.analytics.google.CustomDimension;
import com.sysazo.app.DriveApplication;
import com.sysazo.util.CookieHelper;
import com.sysazo.util.SharedPrefsHelper;
import com.sysazo.util.member.MemberAnalyticsUtils;
import com.sysazo.util.member.MemberStateManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import analytics2.CustomDimensionData;
import analytics2.CustomDimensionValue;
import analytics2.NamedValue;
import analytics3.AppPlugin;
import analytics3.DefaultAnalyticsPlugin;
import analytics3.DiagnosticsPlugin;
import analytics3.GoogleAnalyticsPlugin;
import app.map.layer.MarkerLayerHolder;
import analytics.config.PluginConfig;
import analytics.event.ActionLogEvent;
import analytics.event.EventData;

public final class AnalyticsHub {

    /**
     * Runs the dispatches one at a time, in the order dispatchAsync was called.
     */
    private static final ExecutorService dispatcher = Executors.newSingleThreadExecutor();

    /**
     * Runs on the dispatcher thread and calls onConfigure on each plugin in list order.
     */
    private static void dispatchAll(Context context, PluginConfig config) {
        try {
            for (AppPlugin listener : DriveApplication.getSdkListeners()) {
                listener.onConfigure(context, config);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Gives each plugin the application context through onContextReady.
     */
    public static void initTrackers(Context applicationContext) {
        try {
            for (AppPlugin listener : DriveApplication.getSdkListeners()) {
                listener.onContextReady(applicationContext);
            }
        } catch (Exception e) {

        }
    }

    public static void trackEvents(Context context, EventData... eventDatas) {
        try {
            for (AppPlugin listener : DriveApplication.getSdkListeners()) {
                for (EventData data : eventDatas) {
                    // The match uses equals on Class objects, so an instance of a subclass of the
                    // plugin's event type is not delivered to that plugin.
                    if (data.getClass().equals(listener.getEventType())) {
                        listener.onEvent(context, data);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /** Same as {@link #trackEvents}. */
    public static void send(Context context, EventData... eventDatas) {
        trackEvents(context, eventDatas);
    }

    /** Same as {@link #trackEvents}; the screen configuration goes through dispatchAsync. */
    public static void dispatchAll(Context context, EventData... eventDatas) {
        trackEvents(context, eventDatas);
    }

    public static void dispatchAsync(final Context context, final PluginConfig config) {
        // Context and config are captured now and used later on the worker thread, so
        // configurations are applied in the order of the calls.
        dispatcher.execute(() -> dispatchAll(context, config));
    }

    /**
     * Sends up to four values: the info dimension and course name only when member info is
     * non-empty, then the payment type, then the registration status. An exception at any step
     * skips the steps after it.
     */
    public static void sendMemberDimensions(Context context) {
        try {
            String dimension = MemberAnalyticsUtils.getMemberInfo(context);
            if (!TextUtils.isEmpty(dimension)) {
                sendCustomDimensions(
                        new CustomDimensionValue(CustomDimension.INFO, dimension)
                        , new NamedValue("会員ステータス", MemberAnalyticsUtils.getCourseName(context))
                );
            }
            // Payment type is always sent: the access code if it is non-empty, otherwise "FREE".
            final String accessCode = CookieHelper.getAccessCode(context);
            if (!TextUtils.isEmpty(accessCode)) {
                sendCustomDimensions(new CustomDimensionValue(CustomDimension.PAYMENT_TYPE, accessCode));
            } else {
                sendCustomDimensions(new CustomDimensionValue(CustomDimension.PAYMENT_TYPE, "FREE"));
            }
            boolean isMember = MemberStateManager.isMember(context);
            sendCustomDimensions(new NamedValue("登録ステータス", isMember ? "会員" : "非会員"));
        } catch (Exception ignored) {

        }
    }

    /**
     * Reaches only GoogleAnalyticsPlugin instances and has no try/catch, so plugin exceptions
     * reach the caller.
     */
    public static void sendRegistCancel(Context context, String regist, String cancel) {
        for (AppPlugin listener : DriveApplication.getSdkListeners()) {
            if (listener instanceof GoogleAnalyticsPlugin) {
                GoogleAnalyticsPlugin p = (GoogleAnalyticsPlugin) listener;
                String sRegist = "00000000";
                String sCancel = "00000000";
                String sFirst = SharedPrefsHelper.getStringPreference(context, "COMMON_INFO", "firstDate", "00000000");
                if (!TextUtils.isEmpty(regist)) {
                    sRegist = regist;
                }
                if (!TextUtils.isEmpty(cancel)) {
                    sCancel = cancel;
                }
                // Joins the first date, registration and cancel values with underscores. A missing
                // part becomes "00000000", so regist empty and cancel "X" give sFirst +
                // "_00000000_X".
                String value1 = sFirst + "_" + sRegist + "_" + sCancel;

                p.onRequest(
                        new CustomDimensionValue(CustomDimension.REGIST_CANCEL, value1)
                );
                // After the dimension, a non-interaction ActionLogEvent with category and action
                // "dummy" goes to the same plugin.
                p.onEvent(context, new ActionLogEvent.ActionLogEventBuilder("dummy").setAction("dummy").setNonInteraction(true).build());
            }
        }
    }

    public static void sendCustomDimensions(CustomDimensionData... dimensions) {
        try {
            for (AppPlugin listener : DriveApplication.getSdkListeners()) {
                for (CustomDimensionData dimension : dimensions) {
                    if (dimension.getClass().equals(listener.getRequestType())) {
                        listener.onRequest(dimension);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A plugin that is both a DefaultAnalyticsPlugin and a DiagnosticsPlugin takes only the first
     * branch. Other plugins are skipped.
     */
    public static void attachWebView(WebView webView, WebViewClient client) {
        for (AppPlugin listener : DriveApplication.getSdkListeners()) {
            if (listener instanceof DefaultAnalyticsPlugin) {
                ((DefaultAnalyticsPlugin) listener).trackWebView(webView);
            } else if (listener instanceof DiagnosticsPlugin) {
                ((DiagnosticsPlugin) listener).attachWebViewClient(webView, client);
            }
        }
    }

    /**
     * Handles plugins in argument order. Each gets onApplicationCreate before it is appended to
     * sdkListeners.
     */
    public static void registerTrackers(Application application, List<AppPlugin> sdkListeners, AppPlugin... plugins) {
        for (AppPlugin plugin : plugins) {
            plugin.onApplicationCreate(application);
            sdkListeners.add(plugin);
            // Plugins that are MarkerLayerHolder also register their layer for activity lifecycle
            // callbacks on the application.
            if (plugin instanceof MarkerLayerHolder) {
                MarkerLayerHolder listener = (MarkerLayerHolder) plugin;
                application.registerActivityLifecycleCallbacks(listener.getLayer());
            }
        }
    }
}
