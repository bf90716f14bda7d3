/*
 * Runs the map data updater against two local servers: ApiServer, which the app's own request
 * settings point at, and a JDK HttpServer on a free port that answers fixed zips at chosen paths.
 * Each test builds an MFormatUpdater over the cache directory and one RequestConfig, then reads
 * its version or calls requestUpdate without any other setup. The version check therefore starts
 * once the updater exists. Tests learn that it has finished either by polling getVersion or
 * through the latch that a served answer releases.
 */
package app.mformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import apiserver.ApiServer;

import app.http.RequestConfig;

import com.sysazo.local.navitimedrive.ui.fragment.JobPages;
import com.sysazo.navi.inheritance.DriveLibraSetting;

/**
 * The map data updater's version check, as the positioning starts it with the navigation's request settings: the
 * zipped VERSION_T entry of the web API stand-in sets the map data version; an answer in another layout leaves it
 * unset; a map data download that gets no answer leaves the updater free for the next request.
 */
@RunWith(RobolectricTestRunner.class)
public class MFormatUpdaterTest {

    /**
     * Robolectric's application context; its cache directory is the folder the updater is given in
     * updater(RequestConfig).
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Created afresh for each test in startServers and stopped in stopServers.
     */
    private HttpServer server;
    /**
     * JUnit makes a new instance for each test, so each test gets an unreleased latch; serve's
     * handler counts it down after it has written a body.
     */
    private final CountDownLatch answered = new CountDownLatch(1);

    /**
     * The archive is built in memory with exactly one entry. The try block closes the stream,
     * which writes the zip's closing records, before toByteArray reads the bytes; reading them
     * inside the block would give a cut-off archive.
     */
    private static byte[] zip(String entryName, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * The body length is known up front, so the response is sent with a fixed length. The latch is
     * released only after the stream closes, so a waiting test knows the whole answer left the
     * server.
     */
    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            answered.countDown();
        });
    }

    @Before
    public void startServers() throws Exception {
        ApiServer.start();
        // Port 0 lets the system choose a free port; updater(path) reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The zip holds a well-formed version in an entry named MESH_T instead of VERSION_T, so a
        // valid version after this answer would mean the entry name was not checked.
        serve("/other", zip("MESH_T", "{\"M-Format_Version\":\"0001-06001-ZEN_-1301-02-03\"}"));
        server.start();
    }

    @After
    public void stopServers() {
        server.stop(0);
        ApiServer.stop();
    }

    /**
     * The base URL is the local server plus the path, and the header map is empty, so the request
     * can only reach what serve registered at that path.
     */
    private MFormatUpdater updater(String path) {
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return updater(new RequestConfig() {
            @Override
            public String getBaseUrl() {
                return base;
            }

            @Override
            public Map<String, String> getHeaders() {
                return new HashMap<>();
            }
        });
    }

    private MFormatUpdater updater(RequestConfig request) {
        return new MFormatUpdater(context, context.getCacheDir().getPath(), 1024, request);
    }

    /**
     * Polls every 20 ms for up to 30 s and returns quietly on timeout, leaving the assertions that
     * follow to report the failure.
     */
    private static void waitForVersion(MFormatUpdater updater) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!updater.getVersion().isValid() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theServersVersionBecomesTheMapDataVersion() throws Exception {
        // The web request settings built by DriveLibraSetting send the check to ApiServer rather
        // than to the local HttpServer.
        MFormatUpdater updater = updater(new DriveLibraSetting(context, false).getWebRequestConfig());
        waitForVersion(updater);

        assertEquals("0001-06001-ZEN_-1301-02-03", updater.getVersion().getText());
        // The major number is the fourth dash-separated field of the text: in
        // "0001-06001-ZEN_-1301-02-03" that field is 1301.
        assertEquals(1301, updater.getVersion().getMajor());
    }

    @Test
    public void answerWithoutVersionEntryLeavesTheVersionUnset() throws Exception {
        MFormatUpdater updater = updater("/other");
        // The latch only shows that the answer was sent. The extra 300 ms gives the updater time
        // to read it, so the assertion does not pass merely because the answer has not been
        // handled yet.
        answered.await(30, TimeUnit.SECONDS);
        Thread.sleep(300);

        assertFalse(updater.getVersion().isValid());
    }

    @Test
    public void aFailedDownloadLetsTheNextRequestStart() throws Exception {
        // Nothing is served at this path, so the map data download gets no answer.
        MFormatUpdater updater = updater("/missing");
        assertTrue(updater.requestUpdate(new long[]{12}));

        // A one-element array lets the lambda store the result, because a local captured by a
        // lambda cannot be reassigned.
        boolean[] again = {false};
        // The assignment's value is the lambda's result, so again[0] keeps what the last
        // requestUpdate call returned and can still be checked once waitFor returns.
        JobPages.waitFor(() -> again[0] = updater.requestUpdate(new long[]{12}));
        assertTrue(again[0]);
    }
}
