/*
 * Saves one spot through UserDataDBAccessor and starts a sync with no server to reach. It then
 * waits for the sync status broadcast. The status extra reads 1, the syncer has stopped syncing,
 * and the spot is still among the entries to be sent. Both singletons are cleared by reflection
 * before each test, so they are built with that test's application.
 */
package com.sysazo.contents.action.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.contents.db.userdata.UserDataDBAccessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Locally saved user data is posted to the server (see UserDataJobsTest for the sync against the web
 * API stand-in); a failed post keeps the rows waiting to be sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDataSyncerTest {

    @Before
    public void freshSingletons() throws Exception {
        // Process-wide singletons that keep the first context; each test's application gets its own.
        for (Class<?> type : new Class<?>[]{UserDataDBAccessor.class, UserDataSyncer.class}) {
            // The field is read by reflection, so a rename of instance in either class breaks this
            // setup at run time.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Every spot built here has the same coordinates; only the name differs.
     */
    private static MySpot spot(String name) {
        MySpot spot = new MySpot();
        spot.name = name;
        spot.lat = 128_000_000;
        spot.lon = 503_000_000;
        return spot;
    }

    @Test
    public void aFailedPostKeepsTheSpotsWaitingToBeSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> statuses = new ArrayList<>();
        // Registered before the sync starts so the status broadcast cannot be missed. A broadcast
        // without the status extra would be recorded as -1.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                statuses.add(intent.getIntExtra("my_data_synchronized_status", -1));
            }
        }, new IntentFilter("action_my_data_event_intent"), Context.RECEIVER_NOT_EXPORTED);
        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(context);
        accessor.saveMySpot(spot("Ferry"));

        // no server here: the post fails
        UserDataSyncer syncer = UserDataSyncer.getInstance(context);
        syncer.sync(false);
        // Polls up to 600 times at 50 ms, about 30 seconds in all. Each round idles the main
        // looper so broadcasts reach the receiver. The loop ends once a status has arrived and
        // syncing has stopped.
        for (int i = 0; i < 600 && (statuses.isEmpty() || syncer.isSyncing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Integer.valueOf(1), statuses.get(0));
        assertFalse(syncer.isSyncing());
        // The failed post leaves the one saved spot queued.
        assertEquals(1, accessor.getSpotEntries().mJsonList.length());
    }
}
