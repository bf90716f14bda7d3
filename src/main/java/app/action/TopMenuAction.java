/*
 * Holds a URL given when built; on run, a null or empty URL opens the top menu, and any other URL
 * goes to the handler's web view with null as the first argument.
 */
package app.action;

import android.text.TextUtils;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class TopMenuAction implements ActionHandlerBridge.IActionRequest {

    private String url;

    public TopMenuAction(final String url) {
        this.url = url;
    }

    @Override
    public boolean onAction(final ActionHandlerBridge actionHandler) {

        if (TextUtils.isEmpty(url)) {
            return actionHandler.execTopMenuAction();
        } else {
            return actionHandler.execWebViewAction(null, url);
        }
    }
}
