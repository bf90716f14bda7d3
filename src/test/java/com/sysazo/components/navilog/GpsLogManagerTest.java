/*
 * Checks that GPS fixes reach the log content provider under one header per log, and that stored
 * logs are either cleared, kept or posted and then deleted. setUp registers GpsLogProvider under
 * the package name plus ".navilog" so that the NTGPSLogDataAccess calls in each test read and
 * write through it. fixAt builds a record for a given GPS time. awaitStoredCount polls the store
 * because the service writes on its own thread. Two tests post over HTTP: one to a local
 * HttpServer on a free port, and one to a port with no listener, so that its failure path runs.
 */
package com.sysazo.components.navilog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult.ONROUTE_STATE;
import com.sysazo.components.sensor.gps.NTGPSData;
import com.sysazo.provider.GpsLogProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fixes go into the GPS log database through its content provider, one header per log.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsLogManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(GpsLogProvider.class).create(context.getPackageName() + ".navilog");
    }

    private static GpsLogRecord fixAt(long time) {
        // The raw GPS point differs from the matched position set below, so a record's sensor and
        // matched coordinates can be told apart.
        NTGPSData gps = new NTGPSData(new NTGeoLocation(128452449, 503161650));
        gps.setTime(time);
        NTPositioningData data = new NTPositioningData();
        data.setPosition(128452000, 503161000);
        data.setOrgGpsData(gps);
        // No route store or route id is given, altitude is 0 and the last flag is false; each test
        // only varies the GPS time and, where needed, the log type.
        return NTGPSLogInformationUtils.buildLogData(null, null, ONROUTE_STATE.ONROUTE_STATUS_MMVALID_ONROUTE, data, 0, false);
    }

    /** The logger thread of the service writes asynchronously. */
    private int awaitStoredCount(int expected) throws InterruptedException {
        // Polls at most 1500 times with 20 ms sleeps, about 30 s in all; the count is assigned
        // inside the loop condition so that the last value read is returned, and a failed
        // assertEquals shows how many rows actually arrived.
        int count = 0;
        for (int i = 0; i < 1500 && (count = NTGPSLogDataAccess.countData(context)) < expected; i++) {
            Thread.sleep(20);
        }
        return count;
    }

    @Test
    public void fixesSentToTheServiceAreStoredUnderOneHeaderWithTheirSecondOffsets() throws Exception {
        // Only create() is driven, so the service is used directly without binding.
        NTGPSLogService service = Robolectric.buildService(NTGPSLogService.class).create().get();
        service.startGpsLogAndSending();
        // The logger thread turns logging on; until then a fix is dropped.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper is left alone; only the other loopers, including the one that runs
            // the logger, need their queued start-up tasks run.
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }

        // The two fixes are 3500 ms apart, so the second is stored at 3500 / 1000 = 3 whole
        // seconds after the header's start, as the assertions below show.
        service.sendSettings(fixAt(1700000000000L));
        service.sendSettings(fixAt(1700000003500L));

        assertEquals(2, awaitStoredCount(2));
        List<NTGPSLogHeader> headers = NTGPSLogDataAccess.queryHeaders(context);
        assertEquals(1, headers.size());
        // fixAt leaves logType unset, so MAP_CAR here is filled in on the service's path.
        assertEquals(NTGPSLogDefinition.LogType.MAP_CAR.getCode(), headers.get(0).getLogType());
        // Records are tied to their header by its start time stamp, not by a row id.
        List<NTGPSLogData> records = NTGPSLogDataAccess.queryDataByStartTime(context, headers.get(0).getStartTimeStamp());
        assertEquals(2, records.size());
        assertEquals(0, records.get(0).getTime());
        assertEquals(3, records.get(1).getTime());
    }

    @Test
    public void recordsWithoutAHeaderClearTheWholeStoreBeforeSending() {
        GpsLogManager manager = new GpsLogManager(context);
        manager.setEnabled(true);
        // Without setIntervalTime this manager writes only one fix, which is enough to create a
        // header at 1700000000000.
        GpsLogRecord fix = fixAt(1700000000000L);
        fix.logType = NTGPSLogDefinition.LogType.MAP_CAR;
        manager.recordLocation(fix);
        NTGPSLogData orphan = new NTGPSLogData();
        // This start time matches no header, so the row is an orphan.
        orphan.setStartTimeStamp(1600000000000L);
        NTGPSLogDataAccess.insertData(context, orphan);

        // One orphan is enough for sendLogs to send nothing and return false.
        assertFalse(manager.sendLogs());
        assertEquals(0, NTGPSLogDataAccess.countData(context));
        // An empty header table is reported as null, not as an empty list.
        assertNull(NTGPSLogDataAccess.queryHeaders(context));
    }

    @Test
    public void fixesLoggedAtEveryFixAreLoadedForSending() {
        GpsLogManager manager = new GpsLogManager(context);
        // Interval 0 writes every fix.
        manager.setIntervalTime(0);
        manager.setEnabled(true);
        // The fixes are only 500 ms apart, so both are stored only because the interval is 0.
        for (long time : new long[]{1700000000000L, 1700000000500L}) {
            GpsLogRecord fix = fixAt(time);
            fix.logType = NTGPSLogDefinition.LogType.MAP_CAR;
            manager.recordLocation(fix);
        }

        // No server address is set, so the loaded records are not posted and stay stored.
        assertFalse(manager.sendLogs());
        assertEquals(2, NTGPSLogDataAccess.countData(context));
        manager.release();
    }

    @Test
    public void storedFixesArePostedToTheLogServerAndDeletedOnceItAccepts() throws Exception {
        List<String> posts = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/navilog", exchange -> {
            int length = exchange.getRequestBody().readAllBytes().length;
            // Each request is logged as its method, raw query and body length, so one string shows
            // all three checks made below.
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + length);
            // The body length of 2 matches the two bytes written.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[]{'O', 'K'});
            }
        });
        server.start();
        GpsLogManager manager = new GpsLogManager(context);
        try {
            // The log server's address, as the service hands it on from the app's settings.
            manager.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/navilog");
            manager.setEnabled(true);
            for (long time : new long[]{1700000000000L, 1700000003500L}) {
                GpsLogRecord fix = fixAt(time);
                fix.logType = NTGPSLogDefinition.LogType.MAP_CAR;
                manager.recordLocation(fix);
            }
            assertEquals(2, NTGPSLogDataAccess.countData(context));

            // true means a batch was handed to the sender; the deletion happens later, after the
            // server answers.
            assertTrue(manager.sendLogs());
            for (int i = 0; i < 1500 && NTGPSLogDataAccess.countData(context) > 0; i++) {
                Thread.sleep(20);
                // The main looper is advanced on each pass as well, so callbacks posted there
                // after the post completes can run and delete the records.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Both records went out in a single request.
            assertEquals(1, posts.size());
            assertTrue(posts.get(0), posts.get(0).startsWith("POST os=android "));
            assertFalse(posts.get(0), posts.get(0).endsWith(" 0"));
            assertEquals(0, NTGPSLogDataAccess.countData(context));
        } finally {
            manager.release();
            server.stop(0);
        }
    }

    @Test
    public void aFailedPostKeepsTheSenderBusyUntilItsErrorIsHandled() throws Exception {
        // Async tasks run inline on the calling thread, so the failing post happens inside
        // sendChunks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HandlerThread worker = new HandlerThread("sender");
        worker.start();
        CountDownLatch busy = new CountDownLatch(1);
        // The first task on the worker blocks on the latch, so anything the sender posts to this
        // worker waits behind it.
        new Handler(worker.getLooper()).post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        GpsLogManager manager = new GpsLogManager(context);
        try {
            // Nothing listens on port 1, so the post fails.
            LogSender sender = new LogSender(context, new URL("http://127.0.0.1:1/navilog"), null, null, worker);
            // One chunk holding an empty header and one empty record is enough to start a post.
            sender.sendChunks(Collections.singletonList(new LogChunk(new NTGPSLogHeader(),
                    Collections.singletonList(new NTGPSLogData()), false)), manager);
            shadowOf(Looper.getMainLooper()).idle();

            // The error waits on the busy worker; a new batch started now would be cleared by it.
            assertTrue(sender.isSending());
            busy.countDown();
            // Once the worker is free, the queued error handling runs; the poll allows about 5 s
            // (250 × 20 ms).
            for (int i = 0; i < 250 && sender.isSending(); i++) {
                Thread.sleep(20);
            }
            assertFalse(sender.isSending());
        } finally {
            // Counting down again frees the worker if an assertion failed first; a latch already
            // at zero ignores it.
            busy.countDown();
            manager.release();
            worker.quit();
        }
    }
}
