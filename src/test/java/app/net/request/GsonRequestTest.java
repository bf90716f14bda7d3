/*
 * Tests GsonRequest in two ways. First, it feeds hand-built NetworkResponse objects straight to
 * parseNetworkResponse. Second, it enqueues real requests against a JDK HttpServer and checks
 * which GsonListener callbacks arrive. The parsing tests cover gzip inflation, JSON decoding into
 * Sample, and how error, retry and non-JSON bodies are turned into error types. The enqueue test
 * must idle Robolectric's main looper by hand, because the listener callbacks are posted there.
 */
package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.sun.net.httpserver.HttpServer;
import com.sysazo.net.ContentsError;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.volley.RetryError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * A contents request goes over HTTP with the app's headers and its result reaches the listener on
 * the main thread; it decodes the JSON body into the asked type; error JSON, retry JSON and
 * bodies that are not JSON end as the matching errors.
 */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    /**
     * The field names match the keys of the JSON bodies used below, so decoding fills name and
     * count.
     */
    static class Sample {
        String name;
        int count;
    }

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * The URL is never fetched. The response is given status 200, not-modified false and a network
     * time of 0, so only the body and headers decide the outcome.
     */
    private Response<Sample> parse(byte[] body, Map<String, String> headers) {
        GsonRequest<Sample> request = GsonRequest.get(context, "http://localhost/sample", Sample.class);
        return request.parseNetworkResponse(new NetworkResponse(200, body, headers, false, 0));
    }

    /**
     * The map is a mutable HashMap so that gzipBodyIsInflatedFirst can add Content-Encoding to it.
     */
    private static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        return headers;
    }

    @Test
    public void gzipBodyIsInflatedFirst() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so the bytes are complete only after the try
        // block ends.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write("{\"name\":\"a\",\"count\":7}".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> headers = jsonHeaders();
        // Without this header the compressed bytes would be parsed as they are and would fail as
        // JSON.
        headers.put("Content-Encoding", "gzip");

        Response<Sample> response = parse(bytes.toByteArray(), headers);

        assertTrue(response.isSuccess());
        assertEquals(7, response.result.count);
    }

    @Test
    public void errorRetryAndNonJsonBodiesBecomeErrors() {
        // An "error" object turns a 200 response into a ContentsError, which carries the body's
        // code, here E1.
        Response<Sample> contentsError = parse(
                "{\"error\":{\"code\":\"E1\",\"message\":\"busy\"}}".getBytes(StandardCharsets.UTF_8), jsonHeaders());
        assertTrue(contentsError.error instanceof ContentsError);
        assertEquals("E1", ((ContentsError) contentsError.error).getContentsErrorValue().getCode());

        // A "retry" flag with a URL gives a RetryError instead of a decoded Sample.
        Response<Sample> retry = parse(
                "{\"retry\":\"true\",\"url\":\"http://localhost/again\"}".getBytes(StandardCharsets.UTF_8), jsonHeaders());
        assertTrue(retry.error instanceof RetryError);

        // A JSON Content-Type does not make the body JSON; markup still ends as a ParseError.
        Response<Sample> notJson = parse("<html></html>".getBytes(StandardCharsets.UTF_8), jsonHeaders());
        assertTrue(notJson.error instanceof ParseError);
    }

    @Test
    public void enqueuedRequestGoesOverHttpAndReachesItsListener() throws Exception {
        // Only the /sample handler records the x-nt-service header, so the list's size counts the
        // calls that reached it.
        final List<String> sentServices = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sample", exchange -> {
            sentServices.add(exchange.getRequestHeaders().getFirst("x-nt-service"));
            byte[] body = "{\"name\":\"a\",\"count\":5}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/down", exchange -> {
            // A length of -1 tells HttpServer there is no body, so the client sees a bare 503.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The callbacks run on the main looper, which the wait loop below idles on the test
            // thread.
            final List<String> events = new ArrayList<>();
            GsonRequest.GsonListener<Sample> listener = new GsonRequest.GsonListener<Sample>() {
                @Override public void onStartRequest() { events.add("start"); }
                @Override public void onComplete(Sample sample) { events.add("complete " + sample.count); }
                @Override public void onCancel() { events.add("cancel"); }
                @Override public void onContentsFail(ContentsErrorValue value) { events.add("contents"); }
                @Override public void onHttpFail(HttpErrorStatus status) { events.add("http"); }
            };

            GsonRequest<Sample> ok = GsonRequest.get(context, base + "/sample", Sample.class);
            ok.setListener(listener);
            ok.enqueue(context);
            GsonRequest<Sample> down = GsonRequest.get(context, base + "/down", Sample.class);
            down.setListener(listener);
            // Both requests are queued before any waiting, so their answers may come back in
            // either order.
            down.enqueue(context);

            long end = System.currentTimeMillis() + 30000;
            // Four events are expected: two starts, then one outcome for each request. Each pass
            // idles the main looper, because Robolectric runs posted callbacks only when it is
            // told to.
            while (events.size() < 4 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Both requests report their start before either outcome arrives.
            assertEquals(List.of("start", "start"), events.subList(0, 2));
            // containsAll allows for either order of completion, and the list text is shown if the
            // check fails.
            assertTrue(events.toString(), events.containsAll(List.of("complete 5", "http")));
            // Exactly one request reached /sample, and it carried the app's service header.
            assertEquals(List.of("android.drive"), sentServices);
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop(0);
        }
    }
}
