package action;

import android.app.Activity;

import app.launch.MemberFlow;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

/**
 * The web page's au ID logout link ("device:auidlogout"): signs out of au ID and tells the server (AuIdManager shows
 * the notice and refreshes the member state).
 */
public class AnnotationItem implements ActionHandlerBridge.IActionRequest {

    private final Activity activity;

    public AnnotationItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        MemberFlow.registerLogoutHandler(activity);
        return true;
    }
}
