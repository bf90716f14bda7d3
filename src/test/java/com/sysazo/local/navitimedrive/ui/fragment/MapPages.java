package com.sysazo.local.navitimedrive.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import start.Device;

/**
 * Test support: the started map screen whose handlers open the pages, its current page, and a
 * contents server on the app's own address (the production URL set names localhost:8080).
 */
public final class MapPages {

    private MapPages() {
    }

    public static MapActivity startMap() {
        Device.setUp(RuntimeEnvironment.getApplication());
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return map;
    }

    public static Fragment currentPage(MapActivity map) {
        shadowOf(Looper.getMainLooper()).idle();
        return map.getSupportFragmentManager().findFragmentById(R.id.contents_frame);
    }

    /** Runs the main looper until the condition holds (answers of the contents server arrive there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers each request with the JSON that the function gives for its path and query (null: 404). */
    public static HttpServer serve(Function<String, String> jsonByPathAndQuery) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", exchange -> {
            String json = jsonByPathAndQuery.apply(exchange.getRequestURI().toString());
            byte[] body = (json != null ? json : "").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(json != null ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
