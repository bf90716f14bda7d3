/*
 * Reads a mode parameter from the URI and asks the bridge to switch the map to it.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.net.Uri;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class ChangeMapModeAction implements ActionHandlerBridge.IActionRequest {

    String mapMode;

    ChangeMapModeAction(Uri action) {
        mapMode = action.getQueryParameter("mode");
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        // Without the parameter the bridge is never called and the action reports unhandled.
        if (mapMode == null) return false;
        return bridge.execMapMode(mapMode);
    }
}
