/*
 * Stand-in for the Repro analytics SDK (io.repro.android.Repro), which no registry serves.
 * It keeps what the app hands it on this device only: the user id, the user profile and the
 * tracked events, readable in memory. Nothing is sent anywhere.
 */
package io.repro.android;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Repro {

    private static String appId;
    private static String userId;
    private static String pushRegistrationId;
    private static boolean pushEnabled;
    private static final Map<String, Object> profile = new LinkedHashMap<>();
    private static final List<String> events = new ArrayList<>();

    private Repro() {
    }

    public static synchronized void setup(Application application, String token) {
        appId = token;
    }

    public static synchronized void enablePushNotification() {
        pushEnabled = true;
    }

    public static synchronized void setPushRegistrationID(String registrationId) {
        pushRegistrationId = registrationId;
    }

    public static synchronized void setUserID(String id) {
        userId = id;
    }

    public static synchronized void setStringUserProfile(String key, String value) {
        profile.put(key, value);
    }

    public static synchronized void setIntUserProfile(String key, int value) {
        profile.put(key, value);
    }

    public static synchronized void setDoubleUserProfile(String key, double value) {
        profile.put(key, value);
    }

    public static synchronized void setDateUserProfile(String key, Date value) {
        profile.put(key, value);
    }

    /** Events are kept only after setup, as the SDK records nothing before it. */
    public static synchronized void track(String eventName) {
        if (appId != null && eventName != null) {
            events.add(eventName);
        }
    }

    /** Hands the page on to the app's own client; page events are not tracked here. */
    public static void startWebViewTracking(WebView webView, WebViewClient client) {
        if (webView != null && client != null) {
            webView.setWebViewClient(client);
        }
    }
}
