/*
 * Registers AppDataProvider under its authority before each test, then saves road history through
 * TrafficRoadHistoryDBAccessor's static methods. A road is keyed by name and area code. Saving the
 * same pair again updates its date, while the same name in another area is not found. Twenty roads
 * fill the history, so the twenty-first save removes the oldest by date. clearHistory empties the
 * history, and a blank area code makes save throw.
 */
package com.sysazo.contents.db.local.accessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.sysazo.contents.data.internal.traffic.RoadData;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.db.local.accessor.TrafficRoadHistoryDBAccessor.SaveResult;
import com.sysazo.provider.AppDataProvider;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The traffic road history is kept in the app's local database behind its content provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrafficRoadHistoryDBAccessorTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Robolectric resolves this authority only for providers set up this way, so the
        // registration has to run before any accessor call.
        Robolectric.setupContentProvider(AppDataProvider.class, "com.sysazo.local.audrive.gl.localdb");
    }

    /**
     * Every road gets the HIGHWAY type and an area name built from its code; only the name, code
     * and time vary.
     */
    private static RoadData road(String name, String area, long time) {
        RoadData data = new RoadData();
        data.setName(name);
        data.setAreaCode(area);
        data.setAreaName("Area " + area);
        data.setType(RoadType.HIGHWAY);
        data.setDate(new Date(time));
        return data;
    }

    @Test
    public void savingARoadStoresItAndSavingAgainUpdatesIt() {
        assertEquals(SaveResult.SUCCESS_INSERT, TrafficRoadHistoryDBAccessor.save(context, road("Road A", "13", 1000L)));
        // Same name and area with a later time gives an update, not a second row.
        assertEquals(SaveResult.SUCCESS_UPDATE, TrafficRoadHistoryDBAccessor.save(context, road("Road A", "13", 2000L)));

        RoadData found = TrafficRoadHistoryDBAccessor.findRoad(context, "Road A", "13");
        assertNotNull(found);
        // The stored date comes from the second save, 2000 rather than 1000.
        assertEquals(2000L, found.getDate().getTime());
        assertEquals(RoadType.HIGHWAY, found.getType());
        // The same road name in another area is another record.
        assertNull(TrafficRoadHistoryDBAccessor.findRoad(context, "Road A", "14"));
    }

    @Test
    public void theTwentyFirstRoadPushesOutTheOldestAndClearRemovesTheHistory() {
        // The times run from 1000 to 1019, so Road 0 is the oldest entry.
        for (int i = 0; i < 20; i++) {
            assertEquals(SaveResult.SUCCESS_INSERT, TrafficRoadHistoryDBAccessor.save(context, road("Road " + i, "13", 1000L + i)));
        }
        // Road 20 at time 5000 is the twenty-first entry, and the result reports that an old one
        // was deleted.
        assertEquals(SaveResult.SUCCESS_INSERT_AND_DELETE_OLD,
                TrafficRoadHistoryDBAccessor.save(context, road("Road 20", "13", 5000L)));
        // Road 0, at time 1000, is the one removed; Road 1 at 1001 is kept.
        assertNull(TrafficRoadHistoryDBAccessor.findRoad(context, "Road 0", "13"));
        assertNotNull(TrafficRoadHistoryDBAccessor.findRoad(context, "Road 1", "13"));

        // After clearing, even the most recently saved road is gone.
        assertEquals(SaveResult.SUCCESS_DELETE, TrafficRoadHistoryDBAccessor.clearHistory(context, false));
        assertNull(TrafficRoadHistoryDBAccessor.findRoad(context, "Road 20", "13"));
    }

    @Test(expected = RuntimeException.class)
    public void aRoadWithoutAreaCodeIsRejected() {
        // An empty area code; the expected RuntimeException must come from this save call.
        TrafficRoadHistoryDBAccessor.save(context, road("Road A", "", 1000L));
    }
}
