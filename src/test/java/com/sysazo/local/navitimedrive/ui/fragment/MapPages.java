package com.sysazo.local.navitimedrive.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.launch.AppUrls;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.activity.MapActivity;
import com.sysazo.util.CookieHelper;
import com.sysazo.util.member.MemberStateManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * Starts the map, lets its member check end (the web API stand-in answers "not a member" and sets the member
     * cookie so), then makes the user a member by the member cookie ({@link JobPages#member}), as a purchase would:
     * by test code alone.
     */
    public static MapActivity startMapAsMember() throws Exception {
        MapActivity map = startMapChecked();
        JobPages.member(RuntimeEnvironment.getApplication());
        return map;
    }

    /** Starts the map and lets its member check end (the web API stand-in answers "not a member"). */
    public static MapActivity startMapChecked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A member check whose answer never reached an earlier test's main looper stays "in flight" for good.
        Field pending = MemberStateManager.class.getDeclaredField("pendingRequest");
        pending.setAccessible(true);
        pending.set(null, null);
        boolean[] checked = {false};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checked[0] = true;
            }
        };
        IntentFilter filter = new IntentFilter("member_state_no_change");
        filter.addAction("member_state_failure");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        MapActivity map = startMap();
        waitFor(() -> checked[0]);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        return map;
    }

    /** Drops the member cookie that {@link #startMapAsMember} set. */
    public static void dropMember() {
        Context app = RuntimeEnvironment.getApplication();
        CookieHelper.getCookieManager(app).addCookie(AppUrls.getBaseUrl(app), "info=; max-age=0");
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

    /**
     * Taps the link of the current page's web page whose address starts with the prefix: the page is read from
     * the address its web view loaded, and the link is handed to the web view's client as a tap hands it.
     */
    public static void followLink(MapActivity map, String prefix) throws IOException {
        WebView web = PageViews.find(currentPage(map).requireView(), WebView.class);
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(html);
        if (!link.find()) {
            throw new AssertionError("no link " + prefix + " on " + shadowOf(web).getLastLoadedUrl());
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
        shadowOf(Looper.getMainLooper()).idle();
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
