/*
 * Registers two recording plugins, one for ActionLogEvent and one for LogEvent, in the
 * application's shared plugin list. One event of each kind then goes through
 * AnalyticsHub.trackEvents, and the test checks that each plugin received exactly its own event,
 * as the same instance. The plugins are taken out after each test because the list is reached
 * statically and would otherwise outlive the test.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.sysazo.app.DriveApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import analytics.config.PluginConfig;
import analytics.event.ActionLogEvent;
import analytics.event.EventData;
import analytics.event.GoogleAnalyticsEvent;
import analytics.event.LogEvent;
import analytics2.CustomDimensionData;
import analytics3.AppPlugin;

/**
 * Events go to the analytics plugins by their exact class: a plugin gets only the events of its
 * type, also when the event was made with another builder name.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHubTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Keeps every event it is handed and declares one event class; its other callbacks do nothing
     * and it asks for no custom dimensions.
     */
    private static class RecordingPlugin implements AppPlugin {
        final List<EventData> events = new ArrayList<>();
        private final Class<? extends EventData> type;

        RecordingPlugin(Class<? extends EventData> type) {
            this.type = type;
        }

        @Override public void onApplicationCreate(Application application) { }
        @Override public void onContextReady(Context context) { }
        @Override public Class<? extends EventData> getEventType() { return type; }
        @Override public void onEvent(Context context, EventData data) { events.add(data); }
        @Override public Class<? extends CustomDimensionData> getRequestType() { return null; }
        @Override public void onRequest(CustomDimensionData data) { }
        @Override public void onConfigure(Context context, PluginConfig data) { }
    }

    private final RecordingPlugin clicks = new RecordingPlugin(ActionLogEvent.class);
    private final RecordingPlugin logs = new RecordingPlugin(LogEvent.class);

    @After
    public void removePlugins() {
        // Removal runs even when an assertion fails, so a failed run leaves no plugin behind to
        // receive later tests' events.
        DriveApplication.getSdkListeners().remove(clicks);
        DriveApplication.getSdkListeners().remove(logs);
    }

    @Test
    public void eachPluginGetsOnlyItsEventType() {
        DriveApplication.getSdkListeners().add(clicks);
        DriveApplication.getSdkListeners().add(logs);

        // Made with the Google Analytics builder yet expected at the ActionLogEvent plugin, so the
        // hub must route it to that plugin.
        EventData click = new GoogleAnalyticsEvent.Builder("group").setAction("create").build();
        EventData log = new LogEvent.LogEventBuilder("stream", "{}").build();
        AnalyticsHub.trackEvents(context, click, log);

        // A count of one also shows that neither plugin saw the other's event.
        assertEquals(1, clicks.events.size());
        assertSame(click, clicks.events.get(0));
        assertEquals(1, logs.events.size());
        assertSame(log, logs.events.get(0));
    }
}
