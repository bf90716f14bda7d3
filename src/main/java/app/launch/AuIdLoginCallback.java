/*
 * Receives token results from AuIdManager for an AuIdTokenTask and posts each one to the task's UI
 * handler, so the follow-up runs on the handler's thread rather than on the requesting thread. A
 * failure shows an error dialog, a token refreshes member state, and a logout refreshes member
 * state and clears the stored auth.
 */
package app.launch;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.local.audrivegoogleplay.auth.AuIdManager;
import com.sysazo.util.member.MemberStateManager;

class AuIdLoginCallback implements AuIdManager.AuthListener {
    final AuIdTokenTask task;

    private static void logoutAndRefresh(FragmentActivity activity) {
        MemberStateManager.refreshMemberState(activity);
        AuIdManager.obtainInstance(activity).clearAuth(activity);
    }

    AuIdLoginCallback(AuIdTokenTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(String errorTitle, String errorMessage) {
        task.uiHandler.post(new TokenErrorDialogRunnable(this, errorTitle, errorMessage));
    }

    @Override
    public void onGetToken() {
        task.uiHandler.post(new TokenSuccessRunnable(this));
    }

    @Override
    public void onLogout() {
        task.uiHandler.post(() -> logoutAndRefresh(task.activity));
    }
}
