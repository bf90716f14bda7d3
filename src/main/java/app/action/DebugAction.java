package app.action;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

/**
 * Opens the debug (test) page: the "/debug" link.
 */
public class DebugAction implements ActionHandlerBridge.IActionRequest
{
    @Override
    public boolean onAction(ActionHandlerBridge actionHandler) {
        return actionHandler.execDebugPageAction();
    }
}
