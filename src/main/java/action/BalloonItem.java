package action;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.local.navitimedrive.ui.activity.ActionHandlerBridge;
import com.sysazo.util.member.MemberStateManager;

/**
 * The web page's au ID login link ("device:auidlogin"): signs in with au ID; a new token refreshes
 * the member state, a failure is shown as a toast.
 */
public class BalloonItem implements ActionHandlerBridge.IActionRequest {

    private final Activity activity;

    public BalloonItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onAction(ActionHandlerBridge bridge) {
        AuIdManager.obtainInstance(activity).login(activity, new AuIdManager.AuthListener() {
            @Override
            public void onGetToken() {
                MemberStateManager.refreshMemberState(activity);
            }

            @Override
            public void onFailure(String title, String errorMessage) {
                String text = TextUtils.isEmpty(errorMessage) ? title : errorMessage;
                if (!TextUtils.isEmpty(text)) {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLogout() {
            }
        });
        return true;
    }
}
