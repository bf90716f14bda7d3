package com.sysazo.contents.db.userdata;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.internal.userdata.MySpot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * My spots are kept in the user data database and queued for the sync with the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDataDBAccessorTest {

    @Before
    public void freshDatabase() throws Exception {
        // The accessor is a process-wide singleton; each test's application gets its own database.
        java.lang.reflect.Field instance = UserDataDBAccessor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static MySpot spot(String name, int lat, int lon) {
        MySpot spot = new MySpot();
        spot.name = name;
        spot.lat = lat;
        spot.lon = lon;
        return spot;
    }

    @Test
    public void mySpotsAreSavedOnceIntoTheFirstFolderAndListedNearestFirst() {
        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(RuntimeEnvironment.getApplication());

        MySpot far = spot("Joe's Cafe", 128_000_000, 503_000_000);
        assertEquals(UserDataDBAccessor.Result.SUCCESS, accessor.saveMySpot(far));
        far.note = "again";
        // Same name and place: the row is overwritten, not added.
        assertEquals(UserDataDBAccessor.Result.SUCCESS, accessor.saveMySpot(far));
        assertEquals(UserDataDBAccessor.Result.SUCCESS, accessor.saveMySpot(spot("Near", 128_400_000, 503_400_000)));

        ArrayList<MySpot> spots = accessor.getMySpots();
        assertEquals(2, spots.size());
        assertEquals(1, accessor.getFolders(false).size());
        assertEquals("01", spots.get(0).folderId);
        // Both rows wait to be sent to the server.
        assertEquals(2, accessor.getSpotEntries().mJsonList.length());

        ArrayList<ContentValues> byDistance = accessor.getSpotValues("01", MySpotConsts.SortType.DISTANCE,
                new NTGeoLocation(128_410_000, 503_410_000));
        assertEquals("Near", byDistance.get(0).getAsString("NAME"));
        assertEquals("Joe's Cafe", byDistance.get(1).getAsString("NAME"));
    }

    @Test
    public void aDeletedSpotWaitingToBeSentIsNotFoundByName() throws Exception {
        UserDataDBAccessor accessor = UserDataDBAccessor.getInstance(RuntimeEnvironment.getApplication());
        MySpot cafe = spot("Joe's Cafe", 128_000_000, 503_000_000);
        assertEquals(UserDataDBAccessor.Result.SUCCESS, accessor.saveMySpot(cafe));
        // The server has taken the spot under a key, so deleting it only marks the row until the next sync.
        accessor.updateSpotKeys(accessor.getSpotEntries(), new JSONArray("[{\"key\":\"k1\"}]"));
        accessor.deleteById("MY_SPOT_T", accessor.findSpotId(cafe));

        assertEquals(0, accessor.searchSpotsByName("Cafe").size());
    }
}
