/*
 * Builds the web page screen twice under Robolectric through its own intent factory, then reads
 * the WebView shadow's last loaded URL to see what, if anything, each screen loaded.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.sysazo.local.audrive.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page screen opens the page that its launch intent names, and stays blank without one.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsThePageOfItsLaunchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "file:///android_asset/terms_policy_error.html";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createLaunchIntent(context, url)).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // The shadow records the URL given to the WebView's load call, so equality shows the
        // intent's URL reached the view.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewActivity blank = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createLaunchIntent(context, "")).setup().get();
        // Null rather than an empty string means no load call was made at all for the empty URL.
        assertNull(shadowOf((WebView) blank.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
