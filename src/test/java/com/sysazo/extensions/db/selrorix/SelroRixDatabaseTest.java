/*
 * Inserts three headers with times 1000, 2000 and 3000 through SelroRixRepository, blocking on
 * each call. It then reads at most two, deletes that many, and reads again with a larger limit.
 * The two oldest come back first, and after the delete only the 3000 header is left.
 */
package com.sysazo.extensions.db.selrorix;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.tracking.SelroRixRepository;
import valrorio.SelroRixHeader;

/**
 * The driving diagnosis keeps its positioning log headers in the app_positioning_log database
 * and sends them oldest first: a sent batch is removed from the front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelroRixDatabaseTest {

    private static SelroRixHeader header(long time) {
        // Only the time varies between headers built here.
        return new SelroRixHeader(time, 1, "1.0", "model", "drive", 0);
    }

    @Test
    public void headersComeBackOldestFirstAndASentBatchIsRemovedFromTheFront() {
        SelroRixRepository repository = new SelroRixRepository(RuntimeEnvironment.getApplication());
        for (long time = 1000; time <= 3000; time += 1000) {
            // blockingAwait finishes each insert before the next starts, so the insertion order
            // matches the time order.
            repository.insertHeader(header(time)).blockingAwait();
        }

        List<SelroRixHeader> firstTwo = repository.observeHeaders(2).blockingGet();
        assertEquals(header(1000), firstTwo.get(0));
        assertEquals(header(2000), firstTwo.get(1));
        assertEquals(2, firstTwo.size());

        // Deletes by count, here two, rather than by the headers listed.
        repository.deleteHeaders(firstTwo.size()).blockingAwait();

        // 30 is more than the rows left, so every remaining header is returned.
        List<SelroRixHeader> rest = repository.observeHeaders(30).blockingGet();
        assertEquals(1, rest.size());
        assertEquals(header(3000), rest.get(0));
    }
}
