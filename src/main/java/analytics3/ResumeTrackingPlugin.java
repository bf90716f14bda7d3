/*
 * Stores each LogEvent through FirehoseRecorder.saveRecord, and submits the stored records
 * whenever an activity resumes, using the ActivityCallbacks returned by getLayer. All other
 * AppPlugin callbacks are empty.
 */
package analytics3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import analytics.FirehoseRecorder;
import analytics.config.PluginConfig;
import analytics.event.EventData;
import analytics.event.LogEvent;
import analytics2.CustomDimensionData;
import app.map.layer.ActivityCallbacks;
import app.map.layer.MarkerLayerHolder;

/**
 * ログイベントを記録するプラグイン
 */
public class ResumeTrackingPlugin implements AppPlugin, MarkerLayerHolder {

    @Override
    public void onApplicationCreate(final Application application) {

    }

    @Override
    public void onContextReady(final Context context) {

    }

    @Override
    public void onEvent(final Context context, final EventData data) {
        if (!(data instanceof LogEvent)) {
            return;
        }

        final LogEvent value = (LogEvent) data;
        FirehoseRecorder.saveRecord(context, value);
    }

    @Override
    public Class<? extends EventData> getEventType() {
        return LogEvent.class;
    }

    @Override
    public void onRequest(final CustomDimensionData data) {

    }

    @Override
    public Class<? extends CustomDimensionData> getRequestType() {
        // Returns null because this plugin handles no requests, and onRequest does nothing.
        return null;
    }

    @Override
    public void onConfigure(final Context context, final PluginConfig data) {

    }

    @Override
    public ActivityCallbacks getLayer() {
        // Each call builds a new callbacks object that overrides only onActivityResumed, so
        // records are submitted on every resume, with the resumed activity as the context.
        return new ActivityCallbacks() {

            @Override
            public void onActivityResumed(final Activity activity) {
                FirehoseRecorder.submitRecords(activity);
            }
        };
    }
}
