package action;

import android.app.Activity;

import app.launch.MemberFlow;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;

/**
 * The web page's au ID login link ("device:auidlogin"): signs in with au ID through the certification, as the
 * drawer's login does.
 */
public class BalloonItem implements ActionHandlerBridge.IActionRequest {

    private final Activity activity;

    public BalloonItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        MemberFlow.openIdCertification(activity);
        return true;
    }
}
