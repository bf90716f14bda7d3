package com.sysazo.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A map link shared from another app opens the matching screen: a place name becomes a keyword
 * search, a destination with coordinates a route search, and a point without data nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleMapsIntentParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String resolve(String uri) {
        return GoogleMapsIntentParser.resolveIntentUrl(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Test
    public void mapLinksBecomeAKeywordSearchOrARouteSearch() {
        assertEquals("/freeword/search?keyword=Tokyo%20Station", resolve("geo:0,0?q=Tokyo%20Station"));

        String route = resolve("https://maps.google.com/maps?saddr=35.6,139.7(Home)&daddr=35.68,139.76(Goal)");
        assertTrue(route, route.startsWith("/route/result?dLon="));
        assertTrue(route, route.contains("&dNm=Goal&oLon="));
        assertTrue(route, route.endsWith("&oNm=Home"));

        assertTrue(resolve("geo:35.68,139.76").startsWith("/showmap?lon="));
        // 0,0 counts as no position
        assertNull(resolve("geo:0,0"));

        // the navigation app's link puts its query straight after the scheme
        assertTrue(resolve("google.navigation:q=35.68,139.76").startsWith("/routemap?dLon="));
    }

    /** An encoded "&" in a place name stays in the name, of a keyword search as of a route's goal. */
    @Test
    public void anEncodedAmpersandStaysInThePlaceName() {
        assertEquals("/freeword/search?keyword=A%26B", resolve("geo:0,0?q=A%26B"));
        String route = resolve("https://maps.google.com/maps?daddr=35.68,139.76(A%26B)");
        assertTrue(route, route.endsWith("&dNm=A%26B"));
    }
}
