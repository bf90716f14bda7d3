/*
 * Asks the bridge to exit and returns its result as whether the request was handled.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

class ExitAction implements ActionHandlerBridge.IActionRequest {

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        return bridge.execExitAction();
    }

}
