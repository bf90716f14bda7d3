package com.sysazo.contents.action.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Locally saved user data is posted to the server; the server's answer gives each sent row its
 * key, and the rows stop waiting to be sent. A failed post keeps them waiting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDataSyncerTest {

    @Before
    public void freshSingletons() throws Exception {
        // Process-wide singletons that keep the first context; each test's application gets its own.
        for (Class<?> type : new Class<?>[]{UserDataDBAccessor.class, UserDataSyncer.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static MySpot spot(String name) {
        MySpot spot = new MySpot();
        spot.name = name;
        spot.lat = 128_000_000;
        spot.lon = 503_000_000;
        return spot;
    }

    @Test
    public void theServersAnswerMarksThePostedSpotsAsSentAndAFailedPostKeepsThemWaiting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> statuses = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                statuses.add(intent.getIntExtra("my_data_synchronized_status", -1));
            }
        }, new IntentFilter("action_my_data_event_intent"), Context.RECEIVER_NOT_EXPORTED);
        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(context);
        accessor.saveMySpot(spot("Harbour"));

        UserDataSyncer syncer = UserDataSyncer.getInstance(context);
        syncer.sync(false);
        assertTrue(syncer.isSyncing());
        // the server's answer to the post
        JSONArray keys = new JSONArray().put(new JSONObject().put("key", "S1"));
        syncer.onComplete(new JSONObject().put("result", new JSONObject().put("editMySpotResultList", keys)));
        for (int i = 0; i < 600 && syncer.isSyncing(); i++) {
            Thread.sleep(50);
        }
        assertFalse(syncer.isSyncing());
        assertEquals(0, accessor.getSpotEntries().mJsonList.length());

        // no server here: the posts themselves fail
        accessor.saveMySpot(spot("Ferry"));
        syncer.sync(false);
        for (int i = 0; i < 600 && statuses.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList(0, 1, 1), statuses);
        assertFalse(syncer.isSyncing());
        assertEquals(1, accessor.getSpotEntries().mJsonList.length());
    }
}
