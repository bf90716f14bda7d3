/*
 * Action that asks the handler to go back to the top map screen and returns the handler's result;
 * IntentActionFactory picks it when a path contains BACK_TO_TOP_PATH.
 */
package app.action;

import android.content.Context;

import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

public class BackToTopAction implements ActionHandlerBridge.IActionRequest
{
    protected Context context;
    public static String BACK_TO_TOP_PATH = "/backToTop";
    BackToTopAction(Context context) {
        this.context = context;
    }

    @Override
    public boolean onAction(ActionHandlerBridge actionHandler) {
        return actionHandler.execTopMapAction();
    }
}
