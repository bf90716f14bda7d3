/*
 * Posted to the UI handler after a token arrives; it refreshes member state using the requesting
 * activity.
 */
package app.launch;

import com.sysazo.util.member.MemberStateManager;

class TokenSuccessRunnable implements Runnable {
    final AuIdLoginCallback callback;

    TokenSuccessRunnable(AuIdLoginCallback authListener) {
        callback = authListener;
    }

    @Override
    public void run() {
        MemberStateManager.refreshMemberState(callback.task.activity);
    }
}
