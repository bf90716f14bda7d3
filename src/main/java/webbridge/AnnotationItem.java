package webbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * The JavaScript bridge that AdjustTracker.attachJsBridge adds to a WebView: page scripts report
 * Adjust events through it.
 */
public class AnnotationItem {

    /** Sends the Adjust event of this token; an empty token is ignored. */
    @JavascriptInterface
    public void trackEvent(String eventToken) {
        if (TextUtils.isEmpty(eventToken)) {
            return;
        }
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }
}
