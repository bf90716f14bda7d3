/*
 * Opens a web view for a URL passed in the query and logs the launch from a notification to
 * analytics: value 0 when the call completes, and 1 when it throws.
 */
package app.action;

import androidx.annotation.NonNull;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

import analytics.AnalyticsHub;
import analytics.event.ActionLogEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewRequest implements ActionHandlerBridge.IActionRequest {

    private String url = null;

    public WebViewRequest(String[] queryStrings) {
        parseUrl(queryStrings);
    }

    private void parseUrl(String[] params) {
        if (params == null || params.length == 0) {
            return;
        }

        for (String p : params) {
            // The value is URL-decoded as UTF-8. A url entry without '=' is ignored, and a later
            // url entry replaces an earlier one.
            String[] param = p.split("=", 2);
            try {
                if (param[0].equals("url")) {
                    url = URLDecoder.decode(param[1], "UTF-8");
                }
            } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) {
            }
        }
    }


    @Override
    public boolean onAction(@NonNull ActionHandlerBridge actionBridge) {
        // Starts as true, so an exception still returns true after the failure event is logged;
        // otherwise the bridge's own result is returned.
        boolean result = true;
        try {
            result = actionBridge.execWebViewAction(null, url);
            AnalyticsHub.trackEvents(actionBridge.getContext(),
                    new ActionLogEvent.ActionLogEventBuilder("Push通知").setAction("Notificationから起動").setLabel(url).setValue(0L).build());
        } catch (Exception e) {
            // Webビューの呼び出しに失敗
            AnalyticsHub.trackEvents(actionBridge.getContext(),
                    new ActionLogEvent.ActionLogEventBuilder("Push通知").setAction("Notificationから起動").setLabel(url).setValue(1L).build());
        }
        return result;
    }
}
