/*
 * Forwards a back-page request to the bridge, reporting false when no bridge is given.
 */
package com.sysazo.local.navitimedrive.ui.widget.webview

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge

class BackPageAction : ActionHandlerBridge.IActionRequest {
    override fun onAction(bridge: ActionHandlerBridge?): Boolean {
        return bridge?.execBackPageAction() ?: false
    }
}
