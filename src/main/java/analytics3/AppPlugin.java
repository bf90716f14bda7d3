/*
 * Contract for an analytics plugin: it receives application and context lifecycle calls, events,
 * requests and configuration objects, and reports through getEventType and getRequestType which
 * event and request classes it handles.
 */
package analytics3;

import android.app.Application;
import android.content.Context;

import analytics.config.PluginConfig;
import analytics.event.EventData;
import analytics2.CustomDimensionData;

public interface AppPlugin {

    void onApplicationCreate(final Application application);

    void onContextReady(final Context context);

    Class<? extends EventData> getEventType();

    void onEvent(final Context context, final EventData data);

    Class<? extends CustomDimensionData> getRequestType();

    void onRequest(final CustomDimensionData data);

    void onConfigure(final Context context, final PluginConfig data);

}
