/*
 * Closes the browser screen by asking the bridge to close WebViewFragment, and returns the
 * bridge's result as the action's result.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.local.navitimedrive.ui.fragment.webview.WebViewFragment;

/**
 * ブラウザ画面を閉じる<br>
 */
class BackScreenAction implements ActionHandlerBridge.IActionRequest {

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        return bridge.execCloseByClassAction(WebViewFragment.class);
    }
}
