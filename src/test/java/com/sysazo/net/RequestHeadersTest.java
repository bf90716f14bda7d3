/*
 * Saves a home to the user-data DB and reads the header map that RequestHeaders builds, first the
 * default set and then the user-agent variant. A second test stores a cookie with the same name
 * for the production base URL and for an outside host, and checks which request URL gets it copied
 * into the ntcookie header.
 */
package com.sysazo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sysazo.contents.db.userdata.UserDataDBAccessor;
import com.sysazo.property.url.AppUrlDefinition;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cookies.CookieStore;

/**
 * Every request to the app's web API carries the common headers: what the user registered,
 * the au login state, but no location without positioning data; the service cookie goes only
 * to the service domains (the hosts that the URL sets point at).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestHeadersTest {

    /**
     * Every call shares the Robolectric application context, so data saved in one step is what the
     * next step reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void apiHeadersTellTheRegisteredHomeAndTheLoginStateButNoLocation() {
        // Saving a home is what turns x-up-register-home to true.
        UserDataDBAccessor.getInstance(context).saveMyHome("Home", 503_000_000, 128_000_000, "", "");

        Map<String, String> headers = RequestHeaders.getHeaders(context);

        assertEquals("android", headers.get("x-nt-platform"));
        assertEquals("drive", headers.get("x-up-product"));
        assertEquals("true", headers.get("x-up-register-home"));
        // No login was made, so the login flag reads 0 and the token header is present but empty.
        assertEquals("0", headers.get("x-up-lola-logged-in"));
        assertEquals("", headers.get("x-up-auone-token"));
        // No positioning data exists here, so no latitude header is sent; the default set has no
        // user-agent either.
        assertFalse(headers.containsKey("x-up-devcap-latitude"));
        assertFalse(headers.containsKey("user-agent"));

        Map<String, String> withAgent = RequestHeaders.getHeaders(context, true);
        // The user-agent variant is a different header set: it adds an agent starting with
        // UP.Browser/ and leaves out the platform and cookie headers.
        assertTrue(withAgent.get("user-agent").startsWith("UP.Browser/"));
        assertFalse(withAgent.containsKey("x-nt-platform"));
        assertFalse(withAgent.containsKey("ntcookie"));
    }

    @Test
    public void theServiceCookieGoesOnlyToTheServiceDomains() {
        CookieStore store = new CookieStore(context);
        String base = AppUrlDefinition.PRO.getAppUrls().getBaseUrl();
        // Both hosts get the same cookie name with different values, so the value in the header
        // shows which host's cookie was taken.
        store.setCookie(base, "nt", "abc", "forever");
        store.setCookie("https://elsewhere.example/", "nt", "xyz", "forever");
        Map<String, String> service = new HashMap<>();
        Map<String, String> other = new HashMap<>();

        // A path under the base URL still receives the cookie stored for the base URL.
        RequestHeaders.putCookieFromStore(store, base + "mocha/spot/list", service);
        RequestHeaders.putCookieFromStore(store, "https://elsewhere.example/", other);

        assertEquals("nt=abc", service.get("ntcookie"));
        // The outside host gets no ntcookie even though the store holds an nt cookie for it.
        assertNull(other.get("ntcookie"));
    }
}
