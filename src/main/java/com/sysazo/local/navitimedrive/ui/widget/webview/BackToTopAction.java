/*
 * Asks the bridge to go back to the top screen, and returns its result as whether the request was
 * handled.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

class BackToTopAction implements ActionHandlerBridge.IActionRequest {

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        return bridge.execGoTopAction();
    }
}
