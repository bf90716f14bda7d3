/*
 * Plugs the AdjustTracker helper into the app's plugin lifecycle. It initializes the tracker when
 * the Application is created, forwards activity pause and resume through the callbacks object from
 * getLayer, and can attach a JavaScript bridge to a WebView. The event, request and configure
 * callbacks do nothing, and both type queries return null.
 */
package analytics3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import analytics.AdjustTracker;
import analytics2.CustomDimensionData;
import app.map.layer.ActivityCallbacks;
import app.map.layer.MarkerLayerHolder;
import analytics.event.EventData;
import analytics.config.PluginConfig;

public class DefaultAnalyticsPlugin implements AppPlugin, MarkerLayerHolder {

    @Override
    public void onApplicationCreate(Application application) {
        AdjustTracker.initialize(application);
    }

    @Override
    public void onEvent(Context context, EventData event) {

    }

    @Override
    public void onContextReady(Context context) {

    }

    @Override
    public ActivityCallbacks getLayer() {
        // Each call builds a new callbacks object that overrides only pause and resume. Other
        // ActivityCallbacks methods keep whatever the type itself supplies.
        return new ActivityCallbacks() {

            @Override
            public void onActivityPaused(Activity activity) {
                AdjustTracker.onPause();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AdjustTracker.onResume();
            }
        };
    }

    @Override
    public Class<? extends CustomDimensionData> getRequestType() {
        return null;
    }

    @Override
    public void onRequest(CustomDimensionData value) {
    }

    @Override
    public Class<? extends EventData> getEventType() {
        return null;
    }

    @Override
    public void onConfigure(Context context, PluginConfig config) {

    }

    /**
     * This method is not an override, so a caller must hold this concrete type to wire a WebView.
     */
    public void trackWebView(WebView webView) {
        AdjustTracker.attachJsBridge(webView);
    }
}
