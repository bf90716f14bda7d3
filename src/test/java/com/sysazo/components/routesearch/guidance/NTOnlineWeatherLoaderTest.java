/*
 * Checks that NTOnlineWeatherLoader asks for weather along a route and delivers the parsed
 * NTRouteWeatherInformation to its listener on the main thread. The first test runs against the
 * server started by ApiServer.start() at the URL ContentsUrl.WEATHER_GUIDE gives. The second uses
 * a local HttpServer whose body is whatever the answer field holds. load() sets the URL and an
 * empty request config, then polls and advances the main looper until an answer arrives or about
 * 30 s pass. @After methods stop both servers.
 */
package com.sysazo.components.routesearch.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import app.http.RequestConfig;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.url.ContentsUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Weather along the route is asked of the weather guide at the URL the navigation settings give it (the web API
 * stand-in) and its answer reaches the guidance as route weather information; an answer that doesn't fit what
 * was asked (here from a server of the test's own) is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class NTOnlineWeatherLoaderTest {

    /**
     * One area, code 13101, with one advisory (code 15) and one warning (code 3).
     */
    private static final String ALERT_ANSWER = "{\"results\":{\"weather_alert\":{\"items\":[{"
            + "\"address_code\":13101,\"address_name\":\"千代田区\",\"time\":\"2026-12-17T10:00:00+09:00\","
            + "\"advisory\":[{\"code\":15,\"name\":\"強風注意報\"}],"
            + "\"warning\":[{\"code\":3,\"name\":\"大雨警報\"}]}]}}}";

    private HttpServer server;
    /**
     * Tests may replace this before calling load; the handler reads it at request time.
     */
    private String answer = ALERT_ANSWER;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather", exchange -> {
            // The length sent is the UTF-8 byte count, not the character count, since the area and
            // alert names are multi-byte.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @After
    public void stopStandIn() {
        // Runs after every test, including the one that never calls ApiServer.start().
        ApiServer.stop();
    }

    private NTRouteWeatherInformation load(NTWeatherRequestParam param, String url) throws InterruptedException {
        List<NTRouteWeatherInformation> received = new ArrayList<>();
        NTOnlineWeatherLoader loader = new NTOnlineWeatherLoader(RuntimeEnvironment.getApplication());
        loader.setRequestURL(url);
        // A null base URL and no headers, so the request goes only to the URL set above.
        loader.setWebRequestConfig(new RequestConfig() {
            @Override
            public String getBaseUrl() {
                return null;
            }

            @Override
            public Map<String, String> getHeaders() {
                return Collections.emptyMap();
            }
        });
        loader.setOnlineWeatherListener(received::add);
        loader.load(param);
        // The answer comes back on the main thread once the network thread has it.
        for (int i = 0; i < 1500 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The loader is destroyed only after the wait, so a late answer can't reach the list.
        loader.onDestroy();
        // null means no answer arrived within the wait.
        return received.isEmpty() ? null : received.get(0);
    }

    private static NTWeatherRequestParam alertsAlong(NTGeoLocation... points) {
        NTWeatherRequestParam param = new NTWeatherRequestParam();
        // Only the alert part of the request is filled, which is why the destination weather reads
        // back as null.
        param.mAlert = new NTWeatherRequestParam.NTAlertRequestParam();
        param.mAlert.mPoints = points;
        return param;
    }

    @Test
    public void alertsAlongTheRouteArriveWithWarningsBeforeAdvisories() throws Exception {
        ApiServer.start();
        // Two points of the route in one area, one in another.
        NTRouteWeatherInformation info = load(alertsAlong(new NTGeoLocation(35.681236, 139.767125),
                new NTGeoLocation(35.6940, 139.7536), new NTGeoLocation(33.5897, 130.4207)),
                ContentsUrl.WEATHER_GUIDE.getUrl(RuntimeEnvironment.getApplication()));

        assertNotNull(info);
        assertNull(info.mDestinationWeather);
        NTRouteWeatherInformation.NTRouteAreaAlertInformation[] areas = info.mRouteAlert.mAlertAreas;
        // Three points fall into two areas, and each area appears once.
        assertEquals(2, areas.length);
        assertEquals("千代田区", areas[0].mAreaName);
        // The warning comes first, and the advisory with code 15 follows at index 1.
        assertEquals("大雨警報", areas[0].mAlerts[0].mAlertName);
        assertEquals(15, areas[0].mAlerts[1].mAlertCode);
        // The second area and its alert come from the ApiServer answer, not from ALERT_ANSWER.
        assertEquals(40130, areas[1].mAreaCode);
        assertEquals("大雨特別警報", areas[1].mAlerts[0].mAlertName);
    }

    @Test
    public void moreAlertAreasThanAskedForDropTheAlertPart() throws Exception {
        // The text replaced closes the warning array, the item, the items array and the three
        // outer objects; a second item with address code 1 is inserted before the items array
        // closes. That gives two areas for one requested point.
        answer = ALERT_ANSWER.replace("]}]}}}", "]},{\"address_code\":1,\"address_name\":\"x\"}]}}}");
        NTRouteWeatherInformation info = load(alertsAlong(new NTGeoLocation(35.681236, 139.767125)),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/weather");
        assertNotNull(info);
        // The rest of the answer is still delivered; only the alert part is dropped.
        assertNull(info.mRouteAlert);
    }
}
