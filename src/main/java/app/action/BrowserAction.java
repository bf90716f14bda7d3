/*
 * Reads the url and isInternal query pairs when built, then on run asks the handler to open that
 * URL in a browser, either internal or not.
 */
package app.action;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BrowserAction implements ActionHandlerBridge.IActionRequest {

    private String url = null;
    private boolean internal = false;

    public BrowserAction(final String[] queries) {
        parseParams(queries);
    }

    private void parseParams(final String[] queries) {
        if (queries == null || queries.length == 0) {
            return;
        }

        for (String query : queries) {

            // Limit 2 splits only at the first '=', so url=a=b gives key url and value a=b.
            final String[] valueSplit = query.split("=", 0x02);

            if (valueSplit[0].equals("url")) {
                try {
                    // A bare url with no '=' throws out of bounds, which is caught and leaves url
                    // as it was; if url appears more than once, the last one wins.
                    url = URLDecoder.decode(valueSplit[1], "UTF-8");
                } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) {
                    // 何もしない
                }
            }

            if (valueSplit[0].equals("isInternal")) {
                internal = Boolean.parseBoolean(valueSplit[1]);
            }
        }
    }

    @Override
    public boolean onAction(final ActionHandlerBridge actionHandler) {
        try {
            return actionHandler.execShowBrowserAction(url, internal);
        } catch (Exception e) {
            return true;
        }
    }
}
