/*
 * Forwards app data to ReproTracker. On application creation it sets up the tracker, push
 * notifications and the user id. When a context is ready it sends the notification setting and the
 * app version as profile values. ReportEvent names and DialogFragmentClickListener screen names
 * become tracked events, and NamedValue requests become typed profile values through dispatchItem.
 * Any other event, request or config type is ignored.
 */
package analytics3;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import analytics.ReproTracker;
import analytics.config.DialogFragmentClickListener;
import analytics.config.PluginConfig;
import analytics.event.EventData;
import analytics.event.ReportEvent;
import analytics2.CustomDimensionData;
import analytics2.NamedValue;
import com.sysazo.setting.AppSettingStore;

/**
 * 診断連携プラグイン
 */
public class DiagnosticsPlugin implements AppPlugin {

    /**
     * Picks the ReproTracker profile setter from the runtime class of the value; a ValueSource of
     * any other subtype is dropped without effect, so a new subtype needs its own branch here.
     */
    private void dispatchItem(final NamedValue data) {
        final NamedValue.ValueSource value = data.getValue();
        if (value instanceof NamedValue.IntValue) {
            ReproTracker.setIntProfile(data.getName(), ((NamedValue.IntValue) value).getValue());
        } else if (value instanceof NamedValue.StringValue) {
            ReproTracker.setStringProfile(data.getName(), ((NamedValue.StringValue) value).getValue());
        } else if (value instanceof NamedValue.DoubleValue) {
            ReproTracker.setDoubleProfile(data.getName(), ((NamedValue.DoubleValue) value).getValue());
        } else if (value instanceof NamedValue.DateValue) {
            ReproTracker.setDateProfile(data.getName(), ((NamedValue.DateValue) value).getValue());
        }
    }

    @Override
    public void onApplicationCreate(final Application application) {
        ReproTracker.setup(application);
        ReproTracker.enablePushNotification();
        ReproTracker.setUserId(application);
    }

    @Override
    public void onContextReady(final Context context) {
        final AppSettingStore store = new AppSettingStore(context);
        // The app-side notification flag is sent as the string "on" or "off", not as a boolean.
        final String notificationSetting = store.isNotificationEnabled() ? "on" : "off";
        dispatchItem(new NamedValue("プッシュ許諾(アプリ側)", notificationSetting));

        final String appVersion = "6.32.1";
        dispatchItem(new NamedValue("アプリVer", appVersion));
    }

    @Override
    public void onEvent(final Context context, final EventData data) {
        // Events of other classes are ignored, in line with the ReportEvent class returned by
        // getEventType.
        if (!(data instanceof ReportEvent)) {
            return;
        }

        final ReportEvent value = (ReportEvent) data;
        ReproTracker.trackEvent(value.getEventName());
    }

    @Override
    public Class<? extends EventData> getEventType() {
        return ReportEvent.class;
    }

    @Override
    public void onRequest(final CustomDimensionData data) {
        // Only NamedValue requests are handled, matching getRequestType; their value type then
        // decides which profile setter is used.
        if (!(data instanceof NamedValue)) {
            return;
        }

        final NamedValue value = (NamedValue) data;
        dispatchItem(value);
    }

    @Override
    public Class<? extends CustomDimensionData> getRequestType() {
        return NamedValue.class;
    }

    @Override
    public void onConfigure(final Context context, final PluginConfig data) {
        // Only configs that are DialogFragmentClickListener produce an event, named after their
        // screen name; other configs do nothing.
        if (data instanceof DialogFragmentClickListener) {
            final DialogFragmentClickListener listener = (DialogFragmentClickListener) data;
            ReproTracker.trackEvent(listener.getReproScreenName());
        }
    }

    /**
     * Not part of AppPlugin, so callers need the concrete DiagnosticsPlugin type to hand a web
     * view and its client to ReproTracker.
     */
    public void attachWebViewClient(final WebView webView, final WebViewClient client) {
        ReproTracker.trackWebView(webView, client);
    }
}
