/*
 * Opens the notification settings screen through the bridge and returns the bridge's result, using
 * no URI data.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class ShowSettingNotify implements ActionHandlerBridge.IActionRequest {

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        return bridge.execNotifySettingAction();
    }
}
