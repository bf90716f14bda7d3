/*
 * Reads a numeric theme id from the URI and asks the bridge to apply it.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview;

import android.net.Uri;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class ChangeAppThemeAction implements ActionHandlerBridge.IActionRequest {

    int mCustomizeId;

    ChangeAppThemeAction(Uri action) {
        try {
            String type = action.getQueryParameter("theme");
            // A missing parameter also throws NumberFormatException, so both missing and
            // non-numeric values fall back to 0.
            mCustomizeId = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            mCustomizeId = 0;
        }
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        return bridge.execChangeAppTheme(mCustomizeId);
    }
}
